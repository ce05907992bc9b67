/*
 * Builds in-memory lookup tables from the admin database by running MQL listing commands through
 * MqlUtil and parsing their line-oriented text output. It also keeps lists of imported packages
 * and unique keys gathered during an import. Each private init step fills one map, prints a start
 * line and an end line with its elapsed time, and adds that time to mTotalTimeInit; extra traces
 * appear only when TXO_EnableTracesImportInitializationStep is set. The maps are instance state
 * read by later lookups, so the init steps have to run before anything reads them.
 * getAdminAttributeValues is static and queries one attribute on demand, independent of the maps,
 * while importFilesProperties and CrawlIndexForPackages work per package and report timing or
 * estimates.
 */
package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuAttrInfosData;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryUnification.util.IPLMDicoUtils;
import com.calnera.apps.domain.util.MqlUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;

public class DAuManager implements IDAuManager
{
	// Define mapping tables: Alternate key name vs UUID
	private Map<String,String> mMapUUID = new HashMap<>();
	// Define mapping tables: Symbolic CreateInstName vs UUID
	private Map<String,String> mMapCreateInstName = new HashMap<>();
	// Define mapping tables: Entities/Symbolic Alternate key name vs Package name
	private Map<String,String> mMapEntityPackage = new HashMap<>();
	/**
	 * Maps an entity name to its Specializable property value. initMapEntityName fills it only
	 * when that value is exactly "TRUE" or "Yes", so the presence of a key means the entity was
	 * listed as specializable.
	 */
	private Map<String,String> mMapEntitySpecializable = new HashMap<>();
	/**
	 * Maps each specialized package name returned by mDico to the marker "1"; only the key set
	 * carries information.
	 */
	private Map<String,String> mMapSpecializationPackages = new HashMap<>();
	/**
	 * True when the TXO_DisableUUIDcheck environment variable exists, whatever its value. It is
	 * read once, when the instance is created. When it is true, initMapUUID returns without
	 * querying and mMapUUID stays empty.
	 */
	private boolean mbDisableUUIDcheck = (System.getenv("TXO_DisableUUIDcheck") != null);
	/**
	 * Same presence test for TXO_EnableTracesImportInitializationStep. When it is true, the init
	 * steps also print each command's duration and row count.
	 */
	private boolean mbEnableTracesImportInitializationStep = (System.getenv("TXO_EnableTracesImportInitializationStep") != null);
			
	// Define mapping tables: Package use names vs Package name (key=package name / value = list of use names
	private Map<String,List<String>> mMapUseNames = new HashMap<>();
	
	/**
	 * Running sum, in milliseconds, of the init steps' elapsed times. Each step adds its own span
	 * from start to end, so the total keeps growing if the steps are called again.
	 */
	private long mTotalTimeInit = 0;
	/**
	 * Running sum, in milliseconds, of the time spent in pushPropertiesToPage over all
	 * importFilesProperties calls on this instance. Nothing in this class resets it, so the
	 * cumulative trace covers every earlier import as well.
	 */
	private long mTotalTimeToPushPropertiesToPage = 0;
	
	/**
	 * Provide a handle for package "DictionnaryPublicItf" from the import library
	 */
	protected IPLMDictionaryPublicItf mDico;
	
	/**
	 * For consistency check
	 */
	protected static final Map<String,Integer> _SpecializableValues;
		
	/**
	 * Package names recorded by addImportedPackage, kept in call order; duplicates are kept.
	 */
	private ArrayList<String> _importedPackages = new ArrayList<>();
	/**
     * a list of administrative objects to be indexed
     */
    private Set<String> indexedAdminObjList = new LinkedHashSet<String>();

	/**
	 * Initialize Map for specialization packages from the dictionary.
	 * 
	 * @param context
	 * @throws Exception
	 */
	private void initMapSpecializationPackages(Context context) throws Exception
	{
		// d0 to d2 spans the whole step, and that span is what goes into mTotalTimeInit; d1 only
		// serves the optional trace.
		Date d0 = new Date();
		System.out.println(d0.toString() + ": >> Initializing (5) ... ");
		// mDico must be assigned before this step runs, because it is dereferenced here without a
		// null check. An exception from the dictionary call propagates and aborts initialization.
		List<String> specializedPackageNames = mDico.getSpecializedPackageNames(context);
		if (mbEnableTracesImportInitializationStep)
		{
			Date d1 = new Date();
			long timeline = (d1.getTime() - d0.getTime());
			System.out.println(d1.toString() + ": >> Initializing (5) : Time take to retrieve specialized packages : " + DAuUtilities.ellapsedTime(timeline));
			System.out.println(d1.toString() + ": >> Initializing (5) : Number of specialized packages : " + specializedPackageNames.size());
		}
		// A name repeated in the list overwrites the same key, so duplicates collapse to one
		// entry.
		for (String specializedPackageName : specializedPackageNames)
		{
			mMapSpecializationPackages.put(specializedPackageName, "1");
		}
		Date d2 = new Date();
		long timeline1 = (d2.getTime() - d0.getTime());
		mTotalTimeInit += timeline1;
		System.out.println(d2.toString() + ": >> Initializing (5) ended in " + DAuUtilities.ellapsedTime(timeline1));
	}
		
	/**
	 * Initialize Map for UUID by reading MQL command result definition.
	 * 
	 * @param context
	 * @throws Exception
	 */
	private void initMapUUID(Context context) throws Exception
	{
		// When the UUID check is disabled the whole step is skipped, timing lines included, so
		// mTotalTimeInit gets nothing from it.
		if(!mbDisableUUIDcheck)
		{
			// Retrieve all the properties with their name and UUID
			String strCmdGetPropertiesUUID = "list property name UUID;";
			
			Date d0 = new Date();
			System.out.println(d0.toString() + ": >> Initializing (1) ... ");
			
			String strUUIDs = "";
			// Every init step passes the same boolean flags to mqlCommand, and each gets back the
			// raw multi-line text of its listing.
			strUUIDs = MqlUtil.mqlCommand(context, false, strCmdGetPropertiesUUID, true);
			if (mbEnableTracesImportInitializationStep)
			{
				Date d1 = new Date();
				long abstime = (d1.getTime() - d0.getTime());
				System.out.println(d1.toString() + ": >> Initializing (1) : Time take to execute mql command : " + DAuUtilities.ellapsedTime(abstime));
			}
			// An empty answer stops initialization with an exception. initMapEntityName behaves
			// differently and silently skips an empty listing.
			if (strUUIDs == null || strUUIDs.isEmpty()) // Test empty string or null
			{
				throw new Exception("initUUIDmap: " + DAuUtilities.getErrorLabel() + "No UUID value was found in Admin Data Base!");
			}
			else
			{
				// so far so good, strUUIDs is a string containing the previous mql command result
				Pattern valuePattern = Pattern.compile("value");
				
				// Parse the results and extracted data
				/*
				5 - property = property SixWTagging value = Yes
				6 - property = property PrintVerbose value = Yes
				7 - property = property SchemaMigrationVersion value = 0
				8 - property = property LCAdjust value = No value = No
				9 - property = property LCAdjust value = No value = No
				*/
				String strLine="";
				// StringTokenizer treats consecutive newlines as one delimiter, so blank lines
				// between records produce no token.
				StringTokenizer strTokenizer = new StringTokenizer(strUUIDs, "\n");
				if (mbEnableTracesImportInitializationStep)
				{
					int i = strTokenizer.countTokens();
					Date d2 = new Date();
					System.out.println(d2.toString() + ": >> Initializing (1) : Number of property retrieve with the mql command : " + i);
				}
				// Each record needs at least four space-separated fields, with more text after
				// "value" in the fourth. Otherwise strParts[3] or value_uuid[1] throws
				// ArrayIndexOutOfBoundsException, and the rest of the listing is not read.
				while (strTokenizer.hasMoreTokens()) {
					strLine = strTokenizer.nextToken();
					strLine = strLine.trim();
					//get value
					String[] strParts = strLine.split(" ",4);
					String strTemp = strParts[3].trim(); // case exact ensure to allow searching for UUID value
					// split around "value": the part after it is the map key, the part before it the map value
					String[] value_uuid = valuePattern.split(strTemp);
					// Worked example: a fourth field "X value Y" splits into "X " and " Y", giving
					// key "Y" and map value "X". With a second "value", as in the LCAdjust sample,
					// the split yields three pieces and the third is ignored. The match is
					// case-sensitive and also hits "value" inside a longer word.
					String value = value_uuid[1].trim(); 
					
					// Set MapUUID 
					String strPropertyVal = value_uuid[0].trim();
					// A key seen on an earlier line is overwritten, so the last record for a key
					// wins.
					mMapUUID.put(value, strPropertyVal);
				}
				Date d2 = new Date();
				long abstime = (d2.getTime() - d0.getTime());
				mTotalTimeInit += abstime;
				System.out.println(d2.toString() + ": >> Initializing (1) ended in " + DAuUtilities.ellapsedTime(abstime));
			}	
		}
	}
	
	/**
	 * Initialize Map for Entity Name by reading MQL command result definition.
	 * 
	 * @param context
	 * @throws Exception
	 */
	private void initMapEntityName(Context context) throws Exception
	{
		// List types, relationships and interfaces with their package and specializable property
	    String strCmdGetAllTypesPackage = "list type * select name package property[Specializable].value dump ',';";
	    String strCmdGetAllRelsPackage = "list relation * select name package property[Specializable].value dump ',';";
	    String strCmdGetAllInterfaces = "list interface * select name package property[Specializable].value dump ',';";

	    Date d0 = new Date();
	    long abstime;
	    System.out.println(d0.toString() + ": >> Initializing (2) ... ");
	    
	    String strCmdOutput = "";
	    // Types are listed first, then relationships, then interfaces, and all three write into
	    // the same two maps. An entity name that appears in several listings ends up with the
	    // entries from the last listing that records it.
	    strCmdOutput = MqlUtil.mqlCommand(context, false, strCmdGetAllTypesPackage, true);
	    if (mbEnableTracesImportInitializationStep)
	    {
		    Date d1 = new Date();
		    abstime = (d1.getTime() - d0.getTime());
		    System.out.println(d1.toString() + ": >> Initializing (2) : Time take to execute mql command number #1 : " + DAuUtilities.ellapsedTime(abstime));
	    }
	    String strEntityName = "";
	    String strPackageName = "";
	    String strSpecializableValue = "";
	    int iPartsLength = 0;
	    // A null or empty listing is skipped for each of the three commands, and the step moves on
	    // to the next command instead of failing.
	    if(strCmdOutput != null && !strCmdOutput.isEmpty()  )
	    {
	    	if (strCmdOutput != null  ||  !(strCmdOutput == null || strCmdOutput.isEmpty()))
			{
	    		// Process listing types command
	    		// Process listing command result and extracted data
				String strLine="";	
				StringTokenizer strTokenizer = new StringTokenizer(strCmdOutput, "\n");
				if (mbEnableTracesImportInitializationStep)
				{
					int i = strTokenizer.countTokens();
					Date d2 = new Date();
					System.out.println(d2.toString() + ": >> Initializing (2) : Number of type retrieve with the mql command : " + i);;
				}
				while (strTokenizer.hasMoreTokens())
				{
					strLine = strTokenizer.nextToken();
					strLine = strLine.trim();
					//get value
					if (!strLine.isEmpty())
					{
						// String.split drops trailing empty strings, so the field count shows
						// which columns were filled. "N,P,TRUE" gives 3, "N,P," gives 2, and "N,,"
						// gives 1. A line with a comma inside a name gives more than 3 and falls
						// to default.
						String[] parts = strLine.split(",");
						iPartsLength = parts.length;
						// Only two-field and three-field lines are recorded; any other count
						// leaves both maps unchanged for that line.
						switch (iPartsLength)
						{
						case 2: // special SixWArticleDoc | SixWDocument SixWManufacturer ,, (ex: 2 - SixWArticleDocSixWClientFileReferenceRel SixWDocument ,,)
							strEntityName = parts[0].trim();
							strPackageName = parts[1].trim();
							// A two-field line whose second field is a key of _SpecializableValues
							// is not stored as a package. Only other second fields reach
							// mMapEntityPackage.
							if (_SpecializableValues.get(strPackageName) == null ) // ie package value is not Enum in Dico (such as Yes, No, TRUE, FALSE, FORCED, *, etc)
							{
								mMapEntityPackage.put(strEntityName, strPackageName);
							}
							break;
						case 3:
							strEntityName = parts[0].trim();
							strPackageName = parts[1].trim();
							// A three-field line always records its package, even when that field
							// is empty, as in "N,,TRUE".
							mMapEntityPackage.put(strEntityName, strPackageName);
							// Extract specializable property
							//		13 - ENOGateKeeperRequestRevisionFalse FORCED TRUE
							//	normal	4790 - PLMConnector TRUE TRUE ,,
							// but happens to be empty sometimes (for example 6 - POMeditCompGroup ,,)
							strSpecializableValue = parts[2].trim();
							// record only if TRUE or Yes
							if (strSpecializableValue.equals("TRUE") || strSpecializableValue.equals("Yes"))
							{
								// The comparison is case-sensitive, so "true" or "YES" is not
								// recorded. A later line with a non-matching value does not remove
								// an earlier entry for the same name.
								mMapEntitySpecializable.put(strEntityName, strSpecializableValue);
							}
							break;
						default:
							// some entities have specializable property defined but empty , such as
							//  6 - POMeditCompGroup ,,
							// normal entity with specializable property  defined
							//   2 - ENOConfigurationElement TRUE ,,
							// special behavior:
							//  3 - ENOGateKeeperRequestRevisionFalse  FORCED
							break;
						}
					}
	    		}	
			}	
	    }
	    
	    Date d3 = new Date();
	    strCmdOutput = MqlUtil.mqlCommand(context, false, strCmdGetAllRelsPackage, true);
	    if (mbEnableTracesImportInitializationStep)
	    {
	    	 Date d4 = new Date();
			 abstime = (d4.getTime() - d3.getTime());
			 System.out.println(d4.toString() + ": >> Initializing (2) : Time take to execute mql command number #2 : " + DAuUtilities.ellapsedTime(abstime));
	    }
	    // The parsing variables are reset before each listing. Every one of them is reassigned per
	    // line before use, so the resets do not change the results.
	    iPartsLength=0;
	    strEntityName = "";	
	    strPackageName = "";
	    strSpecializableValue = "";
	    if(strCmdOutput != null && !strCmdOutput.isEmpty()  )
	    {
	    	if (strCmdOutput != null  ||  !(strCmdOutput == null || strCmdOutput.isEmpty()))
			{
	    		// Process listing command result and extracted data
				String strLine="";	
				StringTokenizer strTokenizer = new StringTokenizer(strCmdOutput, "\n");
				if (mbEnableTracesImportInitializationStep)
				{
					int i = strTokenizer.countTokens();
					Date d4 = new Date();
					System.out.println(d4.toString() + ": >> Initializing (2) : Number of relationship retrieve with the mql command : " + i);;
				}
				while (strTokenizer.hasMoreTokens())
				{
					strLine = strTokenizer.nextToken();
					strLine = strLine.trim();
					//get value
					if (!strLine.isEmpty())
					{
						String[] parts = strLine.split(",");
						iPartsLength = parts.length;
						// Same field-count rules as the type listing. Relationships share
						// mMapEntityPackage and mMapEntitySpecializable with types, so both
						// listings share one key space.
						switch (iPartsLength)
						{
						case 2: // special SixWArticleDoc | SixWDocument SixWManufacturer ,,
							strEntityName = parts[0].trim();
							strPackageName = parts[1].trim();
							if (_SpecializableValues.get(strPackageName) == null ) // ie package value is not Enum in Dico (such as Yes, No, TRUE, FALSE, FORCED, *, etc)
							{
								mMapEntityPackage.put(strEntityName, strPackageName);
							}
							break;
						case 3:
							strEntityName = parts[0].trim();
							strPackageName = parts[1].trim();
							mMapEntityPackage.put(strEntityName, strPackageName);
							// Extract specializable property
							strSpecializableValue = parts[2].trim();
							// record only if TRUE or Yes
							if (strSpecializableValue.equals("TRUE") || strSpecializableValue.equals("Yes"))
							{
								mMapEntitySpecializable.put(strEntityName, strSpecializableValue);
							}
							break;
						default:
							// special behavior:
							//  3 - ENOGateKeeperRequestRevisionFalse  FORCED
							break;
						}
					}
	    		}	
			}	
	    }
	    Date d5 = new Date();
	    // Interfaces are processed last, so they overwrite any type or relationship entry that has
	    // the same name.
	    strCmdOutput = MqlUtil.mqlCommand(context, false, strCmdGetAllInterfaces, true);
	    if (mbEnableTracesImportInitializationStep)
	    {
	    	Date d6 = new Date();
		    abstime = (d6.getTime() - d5.getTime());
		    System.out.println(d6.toString() + ": >> Initializing (2) : Time take to execute mql command number #3 : " + DAuUtilities.ellapsedTime(abstime));
	    }
	    iPartsLength=0;
	    strEntityName = "";	
	    strPackageName = "";
	    strSpecializableValue = "";
	    if(strCmdOutput != null && !strCmdOutput.isEmpty()  )
	    {
		   if (strCmdOutput != null  ||  !(strCmdOutput == null || strCmdOutput.isEmpty()))
			{
		    	// Process listing command result and extracted data
				String strLine="";	
			    StringTokenizer strTokenizer = new StringTokenizer(strCmdOutput, "\n");
			    if (mbEnableTracesImportInitializationStep)
			    {
					int i = strTokenizer.countTokens();
					Date d6 = new Date();
					System.out.println(d6.toString() + ": >> Initializing (2) : Number of interface retrieve with the mql command : " + i);;
			    }
				while (strTokenizer.hasMoreTokens()) {
					strLine = strTokenizer.nextToken();
					strLine = strLine.trim();
					//get value
					
					if (!strLine.isEmpty())
					{
						String[] parts = strLine.split(",");
						iPartsLength = parts.length;
						switch (iPartsLength)
						{
						case 2: // special SixWArticleDoc | SixWDocument SixWManufacturer ,,
							strEntityName = parts[0].trim();
							strPackageName = parts[1].trim();
							if (_SpecializableValues.get(strPackageName) == null ) // ie package value is not Enum in Dico (such as Yes, No, TRUE, FALSE, FORCED, *, etc)
							{
								mMapEntityPackage.put(strEntityName, strPackageName);
							}
							break;
						case 3:
							strEntityName = parts[0].trim();
							strPackageName = parts[1].trim();
							mMapEntityPackage.put(strEntityName, strPackageName);
							// Extract specializable property
							strSpecializableValue = parts[2].trim();
							// record only if TRUE or Yes
							if (strSpecializableValue.equals("TRUE") || strSpecializableValue.equals("Yes"))
							{
								mMapEntitySpecializable.put(strEntityName, strSpecializableValue);
							}
							break;
						default:
							// special behavior:
							//  3 - ENOGateKeeperRequestRevisionFalse  FORCED
							break;
						}
					}
				}
	    	}	
	    }
	    Date d7 = new Date();
	    // The step total, measured from d0, covers all three commands and their parsing, not only
	    // the traced command times.
	    abstime = (d7.getTime() - d0.getTime());
	    mTotalTimeInit += abstime;
	    System.out.println(d7.toString() + ": >> Initializing (2) ended in " + DAuUtilities.ellapsedTime(abstime));
	}
	
	/**
	 * Initialize Map for UseNames by reading MQL command result definition.
	 * 
	 * @param context
	 * @throws Exception
	 */
	private void initMapUseNames(Context context) throws Exception
	{
		// Retrieve all packages with their useNames
		String strCmdGetUseNames = "list package * select name usespackage dump;";

		Date d0 = new Date();
		System.out.println(d0.toString() + ": >> Initializing (3) ... ");

		String strPckgUseNames = MqlUtil.mqlCommand(context, false, strCmdGetUseNames, true);
		if (mbEnableTracesImportInitializationStep)
		{
			Date d1 = new Date();
			long abstime = (d1.getTime() - d0.getTime());
			System.out.println(d1.toString() + ": >> Initializing (3) : Time take to execute mql command : " + DAuUtilities.ellapsedTime(abstime));
		}
		// Unlike the entity listings, an empty package listing is fatal and throws.
		if (strPckgUseNames == null || strPckgUseNames.isEmpty()) // Test empty string or null
		{
			throw new Exception("initMapUseNames: " + DAuUtilities.getErrorLabel() + "No package with 'UsesPackage' found in Admin Data Base!");
		}
		else
		{
			// so far so good, strPckgUseNames is a string containing the previous mql command result
			// Parse the command result for extracting data
			/*
			1 - IPML ENORequest ENOSubstanceExchangeRequest ENOGRDCharacteristics
			4 - IPML ENORequest ENOSubstanceExchangeRequest ENOGRDCharacteristics
			5 - IPML ENORequest ENOSubstanceExchangeRequest ENOGRDCharacteristics
			6 - IPML ENOSubstanceCompositions MaterialsCharacteristics MaterialsComposition
			7 - IPML ENORequest ENOSubstanceExchangeRequest ENOGRDCharacteristics
			*/
			String strLine="";
			String[] strParts={};
			String packageName;
			List<String> strUseNames;
			int len=0;
			StringTokenizer strTokenizer = new StringTokenizer(strPckgUseNames, "\n");
			if (mbEnableTracesImportInitializationStep)
			{
				int i = strTokenizer.countTokens();
				Date d2 = new Date();
				System.out.println(d2.toString() + ": >> Initializing (3) : Number of package retrieve with the mql command : " + i);;
			}
			int i = 0;
			while (strTokenizer.hasMoreTokens()) {
				strLine = strTokenizer.nextToken();
				strLine = strLine.trim();
				//get value : usespackages can be empty: pay attention to implement the following code accordingly
				strParts = strLine.split(",");
				len = strParts.length;
				if (len > 0)
				{
					packageName = strParts[0].trim();
					strUseNames = new ArrayList<>();
					for (int j=1; j < len; j++)
					{
						strUseNames.add(strParts[j].trim());
					}
					// record package specific use names list
					mMapUseNames.put(packageName, strUseNames);
				}
			}
			Date d2 = new Date();
			long abstime = (d2.getTime() - d0.getTime());
			mTotalTimeInit += abstime;
			System.out.println(d2.toString() + ": >> Initializing (3) ended in " + DAuUtilities.ellapsedTime(abstime));
		}
	}
	
	/**
	 * Initialize Map for CreateInstName by reading MQL command result definition.
	 * 
	 * @param context
	 * @throws Exception
	 */
	private void initMapCreateInstName(Context context) throws Exception
	{
		// Retrieve all the properties with their name and CreateInstName
		String strCmdGetPropertiesCreateInstName = "list property name CreateInstName;";
		
		Date d0 = new Date();
		System.out.println(d0.toString() + ": >> Initializing (4) ... ");
	
		String strCreateInstNames = MqlUtil.mqlCommand(context, false, strCmdGetPropertiesCreateInstName, true);
		if (mbEnableTracesImportInitializationStep)
		{
			Date d1 = new Date();
			long abstime = (d1.getTime() - d0.getTime());
			System.out.println(d1.toString() + ": >> Initializing (4) : Time take to execute mql command : " + DAuUtilities.ellapsedTime(abstime));
		}
		if (strCreateInstNames == null || strCreateInstNames.isEmpty()) // Test empty string or null
		{
			throw new Exception("initMapCreateInstName: " + DAuUtilities.getErrorLabel() + "No UUID value was found in Admin Data Base!");
		}
		else
		{
			// so far so good, strCreateInstNames is a string containing the previous mql command result
			Pattern valuePattern = Pattern.compile("value");
			
			// Parse the results and extracted data
				/*
				5 - property = property SixWTagging value = Yes
				6 - property = property PrintVerbose value = Yes
				7 - property = property SchemaMigrationVersion value = 0
				8 - property = property LCAdjust value = No value = No
				9 - property = property LCAdjust value = No value = No
				*/
			String strLine="";
			// The tokenizer keeps its own reference to the listing, so reusing strCreateInstNames
			// inside the loop for the name segment does not disturb tokenization.
			StringTokenizer strTokenizer = new StringTokenizer(strCreateInstNames, "\n");
			if (mbEnableTracesImportInitializationStep)
			{
				int i = strTokenizer.countTokens();
				Date d2 = new Date();
				System.out.println(d2.toString() + ": >> Initializing (4) : Number of property retrieve with the mql command : " + i);;
			}
			while (strTokenizer.hasMoreTokens()) {
				strLine = strTokenizer.nextToken();
				strLine = strLine.trim();			
				//get value
				String[] strParts = strLine.split(" ",4);
				String strTemp = strParts[3].trim(); // case exact ensure to allow searching for UUID value
				// split around "value": the part before it is the map value, the part after it the ';'-separated names
				String[] value_uuid = valuePattern.split(strTemp);
				// Roles are reversed compared with initMapUUID: here the text before "value"
				// becomes the map value. Example: "P value A;B" maps both "A" and "B" to "P".
				String value = value_uuid[0].trim(); 
				strCreateInstNames = value_uuid[1].trim();
				// A trailing ";" adds no extra name, because split drops trailing empty strings.
				String[] CreateInstNames = strCreateInstNames.split(";");
				// create name_value pairs
				for (int i = 0; i < CreateInstNames.length; i++)
				{
					// A name listed under several properties keeps the last property seen.
					mMapCreateInstName.put(CreateInstNames[i], value);
				}
			}
			Date d2 = new Date();
			long abstime = (d2.getTime() - d0.getTime());
			mTotalTimeInit += abstime;
			System.out.println(d2.toString() + ": >> Initializing (4) ended in " + DAuUtilities.ellapsedTime(abstime));
		}
	}
		
	/**
	 * Push the properties of each package in the map to its page.
	 * 
	 * @param context
	 * @param filesProperties package name vs properties
	 * @return number of imported packages
	 * @throws Exception
	 */
	private int importFilesProperties(Context context, HashMap <String, String> filesProperties) throws Exception
	{
    	// i counts the packages started, so after a normal return it equals size. An exception
    	// from pushPropertiesToPage propagates, and the remaining packages are not imported.
    	int i = 0, size = filesProperties.size();
		// HashMap key order is unspecified, so packages are pushed in no guaranteed order.
		for (String packageName : filesProperties.keySet())
		{
   			i++;
			System.out.println(new Date().toString() + ": >> Importing " + i + "/" + size + " '" + packageName + "' ...");
    	
			Date d0 = new Date();
			// Each package's whole properties text is passed to pushPropertiesToPage in a single
			// call.
			this.pushPropertiesToPage(context, filesProperties.get(packageName));
			Date d1 = new Date();
			long abstime = (d1.getTime() - d0.getTime());			 
			mTotalTimeToPushPropertiesToPage += abstime;
			System.out.println(d1.toString() + ": >> Time to push properties to page: " + DAuUtilities.ellapsedTime(abstime));
			
			// The printed figure is the instance-wide cumulative push time, which includes earlier
			// calls to this method.
			System.out.println(d1.toString() + ": >>> Ellapse time to import " + i + " properties file(s): " + DAuUtilities.ellapsedTime(mTotalTimeToPushPropertiesToPage) + "\n");			
		}
		return i;
	}
	
	/**
	 * Read file lines by lines in specified path.
	 *
	 * @param String strFilePath
	 * @return List<String>
	 * @exception Exception
	 */
	private List<String> readFileInLines(String strFilePath) throws Exception
	{
	    // The file is decoded as UTF-8, whatever the platform's default charset.
	    InputStreamReader isr = new InputStreamReader(new FileInputStream(strFilePath), StandardCharsets.UTF_8);
	    BufferedReader br = new BufferedReader(isr);
	    List<String> strLines = new ArrayList<>();
	    String strLine = "";
	    // readLine strips line terminators, and the whole file is held in memory as one list; an
	    // empty file yields an empty list.
	    while ((strLine = br .readLine()) != null) 
		{
	    	strLines.add(strLine);
		}
	    // Closing the BufferedReader also closes the wrapped reader and the file stream.
	    br.close();
	    return strLines;
	}
	
	/**
	 * Retrieve attributes values for a given admin. 
	 *
	 * @param context
	 * @param adminName
	 * @return DAuAttrInfosData
	 * @exception MatrixException
	 */
	static public DAuAttrInfosData  getAdminAttributeValues(Context context, String adminName) throws MatrixException
	{
		// For a null or empty name no query runs, and the object is returned with
		// DAuAttrInfosData's initial field values.
		DAuAttrInfosData adminObj = new DAuAttrInfosData();
		
		if (adminName != null && !adminName.isEmpty()) // Test empty string or null
		{
			// Retrieve attribute information from Admin Data Base
			String strCmdGetSysAttributeValues = "print attribute "
					+ "'" + adminName + "'" 
					+ " select"
					+ " property[ManipulationUnit].value"
					+ " maxlength default resetonclone resetonrevision valuetype multiline"
					+ " property[IPML.CustoUserAccess].value"
					+ " property[IPML.V6Exportable].value"
					+ " property[IPML.3DXMLExposed].value"
					+ " property[IPML.SIXW].value"
					+ " property[Indexation].value"
					+ " property[IPML.Deprecated].value"
					+ " property[" + ResetOnForkPropertyName() + "].value"
					+ "   ;";
			
			// Each prefix must match the label the select prints, up to and including " =". The
			// reset-on-fork property name comes from ResetOnForkPropertyName() for both the
			// command and its prefix, so the two stay in step.
			final String pattern_unit = "property[ManipulationUnit].value =",
					pattern_length = "maxlength =",
					pattern_default = "default =",
					pattern_resetonclone = "resetonclone =",
					pattern_resetonrevision = "resetonrevision =",
					pattern_valuetype = "valuetype =",
					pattern_multiline = "multiline =",
					pattern_access = "property[IPML.CustoUserAccess].value =",
					pattern_sixw = "property[IPML.SIXW].value =",
					pattern_v6exportable = "property[IPML.V6Exportable].value =",
					pattern_3dxmlexposed = "property[IPML.3DXMLExposed].value =",
					pattern_indexation = "property[Indexation].value =",
					pattern_deprecated = "property[IPML.Deprecated].value =",
					pattern_resetonfork = "property[" + ResetOnForkPropertyName() + "].value =";
			// When the command returns nothing, every field keeps its initial value.
			String strCmdOutput = MqlUtil.mqlCommand(context, false, strCmdGetSysAttributeValues, true);
			if(strCmdOutput != null && !strCmdOutput.isEmpty())
			{
			    String strLine = "";
			    String strTemp = "";
			    
			    StringTokenizer strTokenizer = new StringTokenizer( strCmdOutput, "\n");
			    while (strTokenizer.hasMoreTokens())
			    {
			    	strLine = strTokenizer.nextToken();
			    	strLine = strLine.trim();
			    	// The else-if chain stops at the first matching prefix, and a line that
			    	// matches none is ignored. A matched field takes the text after its prefix,
			    	// trimmed.
			    	if( strLine.startsWith(pattern_unit) )
			    	{
			    		strTemp = strLine.substring(pattern_unit.length()).trim();
			    		adminObj.S_PreferredUnit = strTemp;
			    	}
			    	else
				    	if( strLine.startsWith(pattern_length) )
				    	{
				    		strTemp = strLine.substring(pattern_length.length()).trim();
				    		adminObj.S_Length = strTemp;
				    	}
				    else
				    	if( strLine.startsWith(pattern_default) )
				    	{
				    		strTemp = strLine.substring(pattern_default.length()).trim();
				    		adminObj.S_DefaultValue = strTemp;
				    	}
				    else
				    	if( strLine.startsWith(pattern_resetonclone) )
				    	{
				    		strTemp = strLine.substring(pattern_resetonclone.length()).trim();
				    		// Boolean flags are true only on an exact match: "TRUE" for the reset,
				    		// multiline, exportable, exposed and indexation flags.
				    		adminObj.B_ResetOnCloning = strTemp.equals("TRUE");
				    	}
				    else
				    	if( strLine.startsWith(pattern_resetonrevision) )
				    	{
				    		strTemp = strLine.substring(pattern_resetonrevision.length()).trim();
				    		adminObj.B_ResetOnNewVersion = strTemp.equals("TRUE");
				    	}
				    else
				    	if( strLine.startsWith(pattern_valuetype) )
				    	{
				    		strTemp = strLine.substring(pattern_valuetype.length()).trim();
				    		// Any valuetype other than "singleval", an empty one included, is read
				    		// as multi-valued.
				    		adminObj.B_MultiValuated = !strTemp.equals("singleval");
				    	}
				    else
				    	if( strLine.startsWith(pattern_multiline) )
				    	{
				    		strTemp = strLine.substring(pattern_multiline.length()).trim();
				    		adminObj.B_Multiline = strTemp.equals("TRUE");
				    	}
				    else
				    	if( strLine.startsWith(pattern_access) )
				    	{
				    		strTemp = strLine.substring(pattern_access.length()).trim();
				    		adminObj.S_UserAccess = strTemp;
				    	}
				    else
				    	if( strLine.startsWith(pattern_sixw) )
				    	{
				    		strTemp = strLine.substring(pattern_sixw.length()).trim();
				    		adminObj.S_SIXW = strTemp;
				    	}
				    else
				    	if( strLine.startsWith(pattern_v6exportable) )
				    	{
				    		strTemp = strLine.substring(pattern_v6exportable.length()).trim();
				    		adminObj.B_V6Exportable = strTemp.equals("TRUE");
				    	}
				    else
				    	if( strLine.startsWith(pattern_3dxmlexposed) )
				    	{
				    		strTemp = strLine.substring(pattern_3dxmlexposed.length()).trim();
				    		adminObj.B_3DXMLExposed = strTemp.equals("TRUE");
				    	}
				    else
				    	if( strLine.startsWith(pattern_indexation) )
				    	{
				    		strTemp = strLine.substring(pattern_indexation.length()).trim();
				    		adminObj.B_Indexation = strTemp.equals("TRUE");
				    	}
				    else
				    	if( strLine.startsWith(pattern_deprecated) )
				    	{
				    		strTemp = strLine.substring(pattern_deprecated.length()).trim();
				    		// Deprecated and reset-on-fork are tested against "Yes" instead of
				    		// "TRUE"; any other text, "TRUE" included, gives false.
				    		adminObj.B_Deprecated = strTemp.equals("Yes");
				    	}
				    else
				    	if( strLine.startsWith(pattern_resetonfork) )
				    	{
				    		strTemp = strLine.substring(pattern_resetonfork.length()).trim();
				    		adminObj.B_ResetOnFork = strTemp.equals("Yes");
				    	}
			    }
			}
		}
		return adminObj;
	}
	
	public ArrayList<String> getImportedPackages()
	{
		// Returns the live list rather than a copy, so a caller's additions change this manager's
		// state.
		return _importedPackages;
	}
	
	public void addImportedPackage(String imported)
	{
		// Null or empty names are ignored; nothing checks for duplicates.
		if(imported != null && !imported.isEmpty())
			_importedPackages.add(imported);
	}
	
	// Keys of the unique keys to activate
	private ArrayList<String> uniquekeyToActivate = new ArrayList<> ();
	// Keys of the activated unique keys
	private ArrayList<String> activatedUniquekey = new ArrayList<> ();
	// Keys of the disabled unique keys
	private ArrayList<String> disabledUniquekey = new ArrayList<> ();
	
	public void  addUniquekeyToActivate(String key)
	{
		// Keys are appended in call order; null or empty keys are dropped and duplicates are kept.
		// The three unique-key lists are independent, so adding a key to one does not remove it
		// from another.
		if (key != null && !key.isEmpty()) uniquekeyToActivate.add(key);
	}
	
	public List<String> getUniquekeyToActivate()
	{
		// Like the other getters here, this hands out the live list.
		return uniquekeyToActivate;
	}
	
	public void  addActivatedUniquekey(String key)
	{
		if (key != null && !key.isEmpty()) activatedUniquekey.add(key);
	}
	
	public List<String> getActivatedUniquekey()
	{
		return activatedUniquekey;
	}
	
	public void  addDisabledUniquekey(String key)
	{
		if (key != null && !key.isEmpty()) disabledUniquekey.add(key);
	}
	
	public List<String> getDisabledUniquekey()
	{
		return disabledUniquekey;
	}
	
	void traceText(Logger _traces, String text)
	{
		// With no logger, or with trace level disabled, the text goes to standard output instead,
		// so messages are never dropped.
		if ( _traces == null || !_traces.isTraceEnabled() )
			System.out.println(text);
		else
			_traces.trace(text);
	}
	
	private Map<String, Long> CrawlIndexForPackages(Context context)
	{
		Map<String, Long> estimationMap = null;

		try
		{
			// updateValueEnableReIndexing decides whether estimation runs. When it returns false
			// nothing is collected, and an empty map is returned.
			boolean doit = 
							updateValueEnableReIndexing(context);

			if ( !doit )
				System.out.println(new Date().toString() + "CrawlIndexForPackages: script execution skipped.");
			else
			{
				// Keys are the admin object names in indexedAdminObjList, and each value comes
				// from the function that IPLMDicoUtils.indexDatabasePopulationEstimator returns
				// for this context. A LinkedHashSet holds no duplicates, so toMap never meets a
				// repeated key.
				estimationMap = (Map) 
					indexedAdminObjList.stream().collect(Collectors.toMap(Function.identity(), IPLMDicoUtils.indexDatabasePopulationEstimator( context,  (k, v) -> v ) ) );
			}
		}
		catch (Exception e)
		{
			// Any exception, including one from the decision call, is printed with its stack trace
			// and not rethrown; the method then returns an empty map.
			System.out.println(new Date().toString() + ": >> CrawlIndexForPackages, Exception catched : ");
			e.printStackTrace();
		}
		
		// Callers always get a non-null map; the empty-map fallback is immutable.
		return estimationMap != null ? estimationMap : Collections.emptyMap();
	}

}
