package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.OntoException;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MqlUtil;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Query;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DAuManager implements IDAuManager
{
    private boolean mbIsUpdatingFromAdmin = false ;
    // Set through the TXO_DisableUUIDcheck environment variable: disables the UUID lookup.
    //
    private boolean mbDisableUUIDcheck = (System.getenv("TXO_DisableUUIDcheck") != null) ;  

    private String msDeleteAbsentLog = "" ;

    private boolean mbUseMapUUID = (System.getenv("TXO_NoUseMapUUID")==null) ;
    private Map<String,String>  mMapUUID           = new HashMap<String,String>() ;

    private Map<String,String> mMapCreateInstName = new HashMap<String,String>() ;
    private Map<String,String> mMapEntityPackage  = new HashMap<String,String>() ;
    private Map<String,String> mMapEntitySpecializable  = new HashMap<String,String>() ;
    private Map<String,String> mMapSpecializationPackages  = new HashMap<String,String>() ;
    private Map<String,List<String>> mMapUseNames  = new HashMap<String,List<String>>() ;

    protected DAuUtilities mUtil ;

    private long mTotalTimeToImport = 0 ;
    
    /**
     * Return an arrayList of string resulting of the splitting
     * of the path argument. The separator used is the '/'
     * @param path
     * @return
     */
    public static ArrayList<String> splitIRPCAttrName(String path)
    {
        ArrayList<String> listRes = new ArrayList<String>() ;
        String[] temp = path.split("/") ;
        for (int i=0; i<temp.length ; i++)
        {
            if (!temp[i].isEmpty())
                listRes.add(temp[i]);
        }
        return listRes ;
    }

    /**
     * Remove blank character from name
     * @param name
     * @return
     */
    public static String removeBlankFromString(String name, boolean removeSlash)
    {
        String newName = "" ;
        StringTokenizer st = new StringTokenizer(name, " ") ;

        while (st.hasMoreTokens())
        {
            String token = st.nextToken() ;
            newName += token ;
        }

        // The character '/' is forbidden in the name of an ontoloy element.
        // Replace the '/' by the '@' character.
        //
        if (removeSlash)
            newName = newName.replaceAll("/", "@") ;

        return newName ;
    }

    /**
     * Remove duplicated packages form the list.
     * @param list
     */
    public static void removeDuplicatedPackages(Context context, ArrayList<IDAuPackage> list)
    {
        final Set<String> values = new HashSet<String>() ;
        DAuPackage pkg = null ;

        Iterator iter = list.iterator() ;
        while (iter.hasNext())
        {
            pkg = (DAuPackage)(IDAuPackage)iter.next() ;
            if (!values.add(pkg.getName()))
                iter.remove() ;
        }
    }

    /**
     * Remove duplicated types form the list.
     * @param list
     */
    public static void removeDuplicatedTypes(Context context, ArrayList<IDAuType> list)
    {
        final Set<String> values = new HashSet<String>() ;
        IDAuType type = null ;

        Iterator iter = list.iterator() ;
        while (iter.hasNext())
        {
            type = (IDAuType)iter.next() ;
            if (!values.add(type.getName(context)))
                iter.remove() ;
        }
    }

    /**
     * Remove duplicated strings form the list.
     * @param list
     */
    public static void removeDuplicatedStrings(List<String> list)
    {
        Set<String> values = new HashSet<String>() ;
        String sValue = "" ;
        Iterator iter = list.iterator() ;
        while (iter.hasNext())
        {
            sValue = (String)iter.next() ;
            if (!values.add(sValue))
                iter.remove() ;
        }
    }

    /**
     * Returns the package name of the type 'typeDirectoryName' directly from
     * The Administration module. The name corresponds to the 'hidden', internal
     * name of the package.
     * @param context
     * @param typeDirectoryName
     * @return
     */
    public static String getAdminTypePackage(Context context, String typeDirectoryName)
    {
        String packageName = null ;
        
        if (typeDirectoryName != null)
        {
            try
            {
                String command = "print type $1 select $2 dump" ;
                packageName = MqlUtil.mqlCommand(context, command, typeDirectoryName, "package") ;

            } catch (Exception ex){ex.printStackTrace();}
        }

        return packageName ;
    }

    /**
     * Use the map mMapUseNames to compute the list of use package names stored on the
     * administration side.
     * @param context
     * @param shortName
     * @return
     * @throws Exception
     */
    public List<String> getAdminUseNames(Context context, String shortName) throws Exception   
    {
        List<String> names = mMapUseNames.get(shortName) ;
        if ( names==null )
            throw new Exception(DAuUtilities.getErrorLabel() + "'" + shortName + "' package is unknown.") ;

        return names ;
    }

    /**
     * Use the map mMapSpecializationPackages to return the specialization package value stored on the
     * administration side.
     * @param context
     * @param shortName
     * @return
     * @throws Exception
     */
    public String getAdminSpecializationPackage(Context context, String shortName) throws Exception   
    {

        return mMapSpecializationPackages.get(shortName) ;
    }
    
    
    
    /**
     * Use the map mMapCreateInstName to return the Create Instance Name associated
     * to the 'entityName' argument.
     * @param context
     * @param entityName
     * @return
     * @throws Exception
     */
    public String getAdminCreateInstName(Context context, String entityName) throws Exception
    {
        String adminValue = "" ;

        adminValue = mMapCreateInstName.get(entityName) ;
        if (adminValue == null)
            adminValue = "" ;

        return adminValue ;
    }

    /**
     * Return the package associated to the entity stored in the mMapEntityPackage Map.
     * @param context
     * @param entityName
     * @return
     */
    public String getAdminEntityPackage(Context context, String entityName)
    {
        return mMapEntityPackage.get(entityName) ;
    }

    /**
     * Add the pair ('entityName', 'packageName') to mMapEntityPackage.
     * @param context
     * @param entityName
     * @param packageName
     */
    public void addMapEntityPackage(Context context, String entityName, String packageName)
    {
        mMapEntityPackage.put(entityName, packageName) ;
    }

    /**
     * Return the specializable value associated to the entity stored in the mMapEntitySpecializable Map.
     * @param context
     * @param entityName
     * @return
     */
    public String getAdminEntitySpecializable(Context context, String entityName)
    {
        return mMapEntitySpecializable.get(entityName) ;
    }

    /**
     * Add the pair ('entityName', 'Specializable Param') to mMapEntitySpecializable.
     * @param context
     * @param entityName
     * @param value
     */
    public void addMapEntitySpecializable(Context context, String entityName, String value)
    {
        mMapEntitySpecializable.put(entityName, value);
    }
    
    /**
     * Add the pair (name, "1") to mMapSpecializationPackages.
     * @param name
     */
    public void addMapSpecializationPackages(String name)
    {
        mMapSpecializationPackages.put(name,"1");
    }
    
    // Basic directory entities of the administration
    //
    static protected final Map<String,Integer>	_Basics ;
    
    // Returns true if the passed String is a basic directory entity in the administration
    //
    static public boolean isBasic(Context context, String namePurged)
    {
        boolean bRes = false ;
        if (_Basics.get(namePurged) != null)
            bRes = true ;

        return bRes ;
    }
    
    // Returns true if the passed String is a forbidden attribute in the administration
    //
    static public boolean isBasicOrForbidden(Context context, String namePurged)
    {
        boolean bRes = false ;
        if (namePurged != null) {
            if ( namePurged.equals("modified") )
            	bRes = true;
        }
        return bRes ;
    }
    
    /**
     * Returns the value of a property of an object given by its type in Admin (directory entity or attribute) 
     * and its full name.
     * Throws an Exception when a problem occurs, in case of the called function throws it, or of an
     * invalid attribute name.
     * @param context the ENOVIA context.
     * @param typeName the type of the desired object in Admin
     * @param fullName the full name of the desired object to search
     * @param property the property desired
     * @throws MatrixException
     */
    static public String getAdminProperty(Context context, String typeName, String fullName, String property) throws MatrixException
    {
        String smValue = "" ;
        // No need to search for property of data-processing directory entity or those for which the
        // property is not existing
    	if ( isBasicOrForbidden(context,fullName) )
    		return smValue;
    	
        boolean attrCheckDone = false ;
        
        // First check if the object exists using its full name
        if (typeName == null || typeName.isEmpty() || fullName == null || fullName.isEmpty())
        {
            return smValue ;
        }
        
        String smQuery0 ;        
        String typeQuerySelect  = "list " + typeName ;

        if (typeName.equals("attribute"))
        {
            String[] aName = fullName.split("\\.") ;
            if (aName.length == 2)
            {
                // Check that the attribute exists in its owner
                String smQuery = typeQuerySelect + " $1 where $2" ;

                try
                {
                    smQuery0 = MqlUtil.mqlCommand(context, smQuery, aName[1], "owner==\"" + aName[0] + "\"") ;
                    if (smQuery0 == null || smQuery0.isEmpty())
                    {
                        return smValue ;
                    } else
                        attrCheckDone = true ;
                }
                catch (FrameworkException fe)
                {
                    smQuery0 = "" ;
                    fe.printStackTrace() ;
                    throw new MatrixException("getAdminProperty: " + fe) ;
                }
            } else if (aName.length == 1)
            {
            	if ( isBasic(context,fullName) )
            		return smValue;
            	throw new MatrixException("getAdminProperty: invalid attribute name '" + fullName + "'") ;
            } else
            {
                throw new MatrixException("getAdminProperty: invalid attribute name '" + fullName + "'") ;
            }
        } else
        {
            smQuery0 = typeQuerySelect + " $1" ;
            try
            {
                smQuery0 = MqlUtil.mqlCommand(context, smQuery0, fullName) ;
            }
            catch (FrameworkException fe)
            {
                smQuery0 = "" ;
                fe.printStackTrace() ;
                throw new MatrixException("getAdminProperty: " + fe) ;
            }
        }

        if (attrCheckDone || (smQuery0 != null && !smQuery0.isEmpty()))
        {
    		// Check the desired property associated to the type.
    		//
			String smQuery = "print " + typeName + " $1"
			               + " select $2 dump" ;
			
			try
			{
				smValue = MqlUtil.mqlCommand(context, smQuery, fullName, "property[" + property + "].value") ;
				if ( smValue==null )
					smValue="";
			}
			catch (Exception e) {smValue = "" ; e.printStackTrace() ;}
        }

        return smValue ;
    }
    
    static public String getServerLastModified(Context context, String typeName, String fullName) throws MatrixException
    {
    	return getAdminProperty(context,typeName,fullName,lastModifiedPropertyName());
    }
    
    /**
     * This function returns the 'Full Name' of the Enovia directory entity 
     * based on the "short name" uniq identifier stored as a property.
     * 
     * @param context the Enovia context
     * @param entityName: the type of the target element. It must be of the
     *                    following: package, interface, type, attribute, uniquekey or relationship.
     * @param shortName: the short name identifier (a.k.a target name)  
     * @return the value found as a string. Empty string if no objet was found.
     */
    public String getAdminObjectByUUID(Context context, String entityName, String shortName)
    {
        String adminValue = "" ;
        String smQuery = "" ;

        if (mbDisableUUIDcheck)
            return adminValue ;
            
        if (mbUseMapUUID)
        {
            adminValue = mMapUUID.get(shortName) ;
            if (adminValue == null)
                adminValue = "" ;
        } else
        {
            if (entityName == null || entityName.isEmpty() || shortName == null || shortName.isEmpty())
                return adminValue ;
             
            String entityTypeQuerySelect = "list " + entityName.toLowerCase() ;
    
            // The entity type is either package, interface or attribute: direct query on the UUID property.
            //
            if (entityName.equalsIgnoreCase("package") || entityName.equalsIgnoreCase("interface")
                    || entityName.equalsIgnoreCase("attribute"))
            {
                smQuery = entityTypeQuerySelect + " * where property[UUID].value==\"" + shortName + "\";" ;
                try
                {
                    adminValue = MqlUtil.mqlCommand(context, false, smQuery, true) ;
                } catch (FrameworkException ex){ adminValue = "" ; ex.printStackTrace();}
            }
            // The entity type is either type, uniquekey or relationship: search the UUID in the listed properties.
            //
            else if (entityName.equalsIgnoreCase("type") || entityName.equalsIgnoreCase("uniquekey")
                    || entityName.equalsIgnoreCase("relationship"))
            {
                smQuery = entityTypeQuerySelect + " * select property[UUID] name dump;" ;
                try
                {
                    String queryResult = MqlUtil.mqlCommand(context, false, smQuery, true) ;
                    if (queryResult != null && !queryResult.isEmpty())
                    {
                        String separatorLine = System.getProperty("line.separator") ;
                        StringTokenizer st = new StringTokenizer(queryResult, separatorLine) ;
                        ArrayList <String> typeList = new ArrayList<String>();
                        StringTokenizer stLine = null ;

                        while (st.hasMoreTokens())
                            typeList.add(st.nextToken()) ;

                        for (String s: typeList ) {
                            if (s.startsWith("UUID ") && s.contains(shortName))
                            {
                                stLine = new StringTokenizer(s, ",") ;
                                if (stLine.hasMoreTokens())
                                {
                                    stLine.nextToken() ;
                                    if (stLine.hasMoreTokens())
                                        return stLine.nextToken() ;
                                }
                            }
                        }
                    }
                } catch (FrameworkException ex){ adminValue = "" ; ex.printStackTrace();}
            }
        }

        return adminValue ;
    }

    // Map for UUID
    public boolean addMapUUID(String pShortForKey, String pFullNameForKey)
    {
        boolean bIsAdded = false ;

        if (mbUseMapUUID && pShortForKey != null && !pShortForKey.isEmpty() && pFullNameForKey != null
                && !pFullNameForKey.isEmpty())
        {
            mMapUUID.put(pShortForKey, pFullNameForKey) ;
            bIsAdded = true ;
        }

        return bIsAdded ;
    }

    /**
     * Add the pair ('type', 'CreateInstName') to mMapCreateInstName.
     * 
     * @param type
     *            the shortname of the Custo'type
     * @param name
     *            the value of CreateInstName corresponding to this Custo type.
     */
    public boolean addMapCreateInstName(String type, String name)
    {
        boolean bIsAdded = false ;

        if (type != null && !type.isEmpty() && name != null && !name.isEmpty())
        {
            mMapCreateInstName.put(type, name) ;
            bIsAdded = true ;
        }
        return bIsAdded ;
    }

    public void checkAccessCustoProduct(Context context, String suiteName) throws matrix.util.MatrixException
    {
        checkMigrationStatus(context);
        if( suiteName != null) {
            if( suiteName.equals("DMA") )
                    suiteName =  "X3DMOCU_AP";
            else if( suiteName.equals("KWD") )
                    suiteName =  "X3DMOCU_AP";
        }
        FrameworkLicenseUtil.checkLicenseReserved(context, suiteName, null);
    }

    private void checkMigrationStatus(Context context) throws matrix.util.MatrixException {

        StringList selectDualCriteria = new StringList();
        selectDualCriteria.add("attribute[VPLMsys/MigrationStatus]");

        Query query = new Query();
        query.open(context);
        query.setVaultPattern("vplm");
        query.setBusinessObjectType("VPLMDataMigration");
        String where = "name == KWDDMANoNameMapping";
        query.setWhereExpression(where);
        query.setExpandType(true);
        BusinessObjectWithSelectList migobjects = query.selectTmp(context, selectDualCriteria);

        BusinessObjectWithSelect magobject = null;
        if (migobjects.size() == 1)
            magobject = (BusinessObjectWithSelect) migobjects.getElement(0);

        if( magobject != null ) {
            String migStatus = magobject.getSelectData("attribute[VPLMsys/MigrationStatus]");
            if( !migStatus.equals("FINISHED"))
                throw new matrix.util.MatrixException("The Migration NoNameMapping is not Finished or not Done!");
        }
        else
            throw new matrix.util.MatrixException("The Migration NoNameMapping is not Finished or not Done!");
        return ;
    }

    /**
     * Throws an OntoException (error code 8) when a package with the given prefix and name
     * already exists in the administration, or when an ontology with this name already
     * uses this prefix.
     *
     * @param context the Enovia context
     * @param useVplmPrefix true if the administration name starts with 'VPLMpac/'
     * @param prefix the prefix of the package
     * @param packageName the name of the package
     * @throws Exception
     */
    public void checkPackageExistence(Context context, boolean useVplmPrefix, String prefix, String packageName) throws Exception
    {
        if (packageName == null || packageName.isEmpty())
            throw new OntoException("Manager: Invalid package name.") ;

        String adminName = prefix + packageName ;
        if (useVplmPrefix)
            adminName = "VPLMpac/" + adminName ;

        String command = "list package $1 select $2 dump" ;
        String result = null ;
        try
        {
            result = MqlUtil.mqlCommand(context, command, adminName, "name") ;
        } catch (Exception ex){ex.printStackTrace();}

        if (result != null && !result.isEmpty())
        {
            OntoException oe = new OntoException(DAuUtilities.getSpecializationStringResource(context,
                    "emxDataSpecialization.ErrMsg.CreatePackage", packageName)) ;
            oe.setErrorCode(8) ;
            throw oe ;
        }

        IOntoOntology ontology = getOntologyManager().retrieveOntology(context, packageName, null, "vplm") ;
        if (ontology != null)
        {
            String ontologyPrefix = ontology.getDynamicPropertyManager(context)
                    .getDynamicPropertyValue(context, "PREFIX") ;
            if (ontologyPrefix != null && ontologyPrefix.equals(prefix))
            {
                OntoException oe = new OntoException(DAuUtilities.getSpecializationStringResource(context,
                        "emxDataSpecialization.ErrMsg.CreatePackage", packageName)) ;
                oe.setErrorCode(8) ;
                throw oe ;
            }
        }
    }

    /**
     * Tells if 'prefix' can be used as a prefix of an
     * element coming from the dictionary. The following conditions must be
     * verified, so that the method returns 'true':
     * - The 'prefix' must be non-null and non-empty.
     * - Is not equal to '_DS'.
     * - Is not equal to '???'.
     *
     * @param prefix
     * @return boolean
     */
    public boolean canUsePrefix(String prefix)
    {
       boolean result = false ;
       if (prefix != null && !prefix.isEmpty() &&
           !prefix.equals("_DS") && !prefix.equals("???"))
       {
           result = true ;
       }

       return result ;
    }
    
    // Returns the parents ontologies of an IOntoOntology
    //  
    static public ArrayList getOntologyParents(Context context, IOntoOntology ontology, int searchDepth)
    {
        ArrayList referencedOntologyArray = null ;

        if (ontology != null)
        {
            try
            {
                referencedOntologyArray = ontology.getReferencedOntologies(context, searchDepth) ;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return referencedOntologyArray ;
    }

    /**
     * Ask the user for the export folder and return the name of this folder
     * 
     * @return
     */
    public String getExportFolder()
    {
        String folderName = null ;

        JFileChooser fc = new JFileChooser() ;
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY) ;
        int returnVal = fc.showDialog(null, "Select") ;
        if (JFileChooser.APPROVE_OPTION == returnVal)
        {
            File f = fc.getSelectedFile() ;
            try
            {
                folderName = f.getCanonicalPath() ;
            }
            catch (Exception e)
            {
                folderName = null ;
            }
        }

        return folderName ;
    }

    /**
     * Delete the given directory
     * 
     * @throws Exception
     */
    public void deleteFolder(String folderName) throws Exception
    {
        mUtil.deleteDirectory(folderName) ;
    }

    /**
     * Create the zip file 'zipFileName' containing all the files specified by their name.
     * 
     * @param arrayOfZipedFiles
     *            : the name of all files
     * @param zipFileName
     *            : the name of the zip file
     * @throws Exception
     */
    public void createZip(ArrayList<String> arrayOfZipedFiles, String zipFileName) throws Exception
    {
        mUtil.createZip(arrayOfZipedFiles, zipFileName) ;
    }

    public void createZip(String zipDirNameWoTerminalSlash, String absoluteZipFileName, boolean doNotTakeDirectory) throws Exception
    {
        mUtil.createZip(zipDirNameWoTerminalSlash, absoluteZipFileName, doNotTakeDirectory) ;
    }

    /**
     * Create a zip file which includes all files specified in parameter. It return the
     * created zip file under the form of a bytes array.
     * 
     * @param list
     *            : list of files which will be zipped.
     * @return
     * @throws Exception
     */
    public byte[] createZip(ArrayList<String> list) throws Exception
    {
       return mUtil.createZip(list) ;
    }

    /**
     * Create the zip used to export the NLS files.
     * 
     * @param workingFolderPathWoTerminalSlash
     * @return
     * @throws Exception
     */
    public byte[] createZipForNLS(Context context, String workingFolderPathWoTerminalSlash) throws Exception
    {
        return mUtil.createZipForNLS(context, workingFolderPathWoTerminalSlash) ;
    }
    
    static public String getCustoTmpDir()
    {
        String tmpDirPath = System.getProperty("java.io.tmpdir") ;
        String fileSeparator = System.getProperty("file.separator") ;
        
        if (!tmpDirPath.endsWith(fileSeparator))
            tmpDirPath += fileSeparator ;

        String xChangeDirPath = tmpDirPath + "DicoAuthorXChange" ;
        File xchangeDir = new File(xChangeDirPath) ;
        if (xchangeDir.exists())
        {
            tmpDirPath = xChangeDirPath + fileSeparator ;
        } else
        {
            if (xchangeDir.mkdir())
                tmpDirPath = xChangeDirPath + fileSeparator ;
        }

        return tmpDirPath ;
    }

    // Return true if the DMA is in "Update from Admin" mode
    public boolean isUpdatingFromAdmin() { return mbIsUpdatingFromAdmin ; }

    /**
     * Imports all files (".metadata.xml" and ".i18n.properties")
     * included in a given ".zip" file.
     * @param context the Enovia context
     * @param importFileName the name of the ".zip"
     * @param includeName second name passed to the files extraction
     * @param is the stream of the ".zip"
     * @param mode the extraction mode
     * @param destroy passed to the files extraction
     * @return the import report message
     * @throws Exception
     */
    public String importFiles(Context context, String importFileName, String includeName, InputStream is, int mode, boolean destroy)
            throws Exception
    {
        DAuCustoDictionary.POLICY(context) ;

        ArrayList<String> metadataFile = mUtil.importFiles(importFileName, includeName, is, mode, destroy);

        String filesNumber = Integer.toString(metadataFile.size());
        Map impResult = importFiles(context,metadataFile);

        // Message report about import
        ArrayList<String> a = new ArrayList<String>();
        int nbImports =((Integer)impResult.get("metadata")).intValue();
        a.add(Integer.toString(nbImports));
        a.add(((Integer)impResult.get("i18n")).toString());
        a.add(filesNumber);
        String sMsg = DAuUtilities.getPackagesMngtStringResource(context, "emxPackagesManagement.Msg.ImportMessage",a);

        // Update index only if something has been imported.
        ArrayList<String> importedPackages = getImportedPackages();
        if (!importedPackages.isEmpty())
        {
            Date start = new Date() ;
            boolean bHasToInitCommit = context.commitWithCheck() ;
            Date commit = new Date() ;
            String sDate = commit.toString() ;
            long ellapsedCommit  = commit.getTime() - start.getTime() ;

            System.out.println(commit.toString() + ": >> Commit with Check : '" + bHasToInitCommit + "' in " + DAuUtilities.ellapsedTime(ellapsedCommit)) ;
            System.out.println(sDate + ": >>> " + nbImports + " package(s) imported in " + DAuUtilities.ellapsedTime(getTotalTimeToImport() + ellapsedCommit)) ;
            System.out.println(sDate + ": >> Updating indexes ...") ;
            Date startIndex = new Date() ;
            UpdateIndexForPackages(context, "Import") ;
            Date endIndex = new Date() ;
            String sDateIndex = endIndex.toString() ;
            System.out.println(sDateIndex + ": >> Updating indexes ended") ;
            System.out.println(sDateIndex + ": >>> Time to update indexes: " + DAuUtilities.ellapsedTime(startIndex, endIndex)) ;

            if (!context.isTransactionActive())
                context.start(true) ;
        }

        return sMsg;
    }

    /**
     * Real implementation of importFiles() used to import .metadata.xml and
     * .i18n.properties files.
     */
    public Map<String, Integer> importFiles(Context context, ArrayList<String> absoluteFileNames) throws Exception
    {
        if (!(Boolean) JPO.invoke(context, "emxPackagesMngtProgram", null, "isImportAvailable", null, Boolean.class))
            throw new OntoException("CustoDataTool need DMA Licence to works") ;

        ArrayList<String> metadataFileNames = new ArrayList<String>() ;
        HashMap<String, String> i18nFileNames = new HashMap<String, String>() ;
        
        Map<String, Integer> result = new HashMap<String, Integer>() ;

        // Separates the metadata and the I18n file names
        for (String absoluteFileName : absoluteFileNames)
        {
            String fileName = getShortName(absoluteFileName) ;
            String smExtension = "" ;
            String namePlusExtension = "" ;
            String[] tokens = fileName.split("\\.") ;
            if (tokens.length != 2)
                throw new Exception(DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.TooManyFileExt", fileName));
            else
            {
                namePlusExtension = tokens[0] ;
                smExtension = tokens[1] ;
            }

            if (smExtension.startsWith("i18n"))
            {
                // Only pick I18n files which have a prefix w.r.t. none
                if (namePlusExtension.contains("_"))
                {
                    String namePart = namePlusExtension.substring(0,namePlusExtension.indexOf("_"));
                    if (namePart.startsWith(("emxFrameworkStringResource")))
                    	i18nFileNames.put(namePlusExtension, absoluteFileName) ;
                    else
                    {
                        String smMessage = DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.ErrMsg.BadName", namePart);
                        throw new Exception(smMessage);
                    }
                }
                else
                    System.out.println("Default properties file will not be parsed"); 
            }
            else if (smExtension.startsWith("metadata"))
                metadataFileNames.add(absoluteFileName) ;
            else if (smExtension.contains("log"))
                System.out.println("Log file form export in zip file : "+fileName);
            else
            {
            	System.out.println("file extension will not be treat :"+smExtension);
            }
        }

        // Import metadata files, then I18n files.
        int metadataCount = importFilesMetadata(context, metadataFileNames) ;
        int i18nCount = importFilesProperties(context, i18nFileNames) ;

        result.put("metadata",metadataCount) ; result.put("i18n",i18nCount) ;
        return result ;
    }

    /**
     * Imports the given metadata files one package at a time, records the imported
     * packages and the uniqueness keys which have to be activated.
     * @param listOfMetadataFileNames :
     *            list of file to import. These files are <tt>metadata.xml</tt>
     *            files.
     * @return numbers of imported packages
     * @throws Exception
     */
    private int importFilesMetadata(Context context, ArrayList<String> listOfMetadataFileNames) throws Exception
    {
        resetDeleteAbsentLog() ;
      
        init(context);
        
        int hasToRecordTypes = 4 ;
        String entityName = null ;
        String typeName = null ;
        String instanceName = null ;
        int importCount = 0 ;
        int importTotal = listOfMetadataFileNames.size() ;

        try
        {
            Date startImport ;
            
            for (String importZippedFile : listOfMetadataFileNames)
            {
                importCount++ ;
                String packageName = getShortName(importZippedFile) ;
                System.out.println(new Date().toString() + ": >> Importing " + importCount + "/" + importTotal + " '" + packageName + "' ...") ;
                
                startImport = new Date() ;
              
                DAuPackageVolatile x3dPackage = DAuPackageVolatile.createDAuPackageVolatile(context, this, "???", "", hasToRecordTypes, entityName, typeName, instanceName, importZippedFile) ;
                
                Date parse = new Date() ;
  
                System.out.println("    Time to parse '" + packageName + "': " + (parse.getTime() - startImport.getTime()) + " ms") ;
                
                x3dPackage.publish(context, 1) ;
                List<IDAuUniquenessKey> lstKeys = x3dPackage.getUniquenessKeys(context);
                for( IDAuUniquenessKey key : lstKeys){
                	if(!key.checkUniqueKeyIsEnabled(context))
                		this.addUniquekeyToActivate(key.getName()) ;
                }
                
                Date deploy = new Date() ;
                System.out.println("    Time to deploy '" + packageName + "': " + (deploy.getTime() - parse.getTime()) + " ms") ;
                
                addImportedPackage( x3dPackage.getName());
                
                mTotalTimeToImport += deploy.getTime() - startImport.getTime() ;
                
                System.out.println(deploy.toString() + ": >> Time to import '" + packageName + "': " + DAuUtilities.ellapsedTime(startImport, deploy)) ;
                System.out.println(deploy.toString() + ": >>> Elapsed time to import " +  importCount + " package(s): " + DAuUtilities.ellapsedTime(mTotalTimeToImport) + "\n") ;
            }
        } finally {
        	writeToFile("DeleteAbsent", msDeleteAbsentLog);
        }
        return importCount;
    }

    private void init( Context context) throws Exception
    {
        initMapUUID(context) ;
        initMapEntityName(context) ;
        initMapUseNames(context) ;
        initMapCreateInstName(context) ;
        initMapSpecializationPackages(context);
        Date deployB = new Date() ;
        System.out.println(deployB.toString() + ": >>> Total time to initialize " + DAuUtilities.ellapsedTime(getTotalTimeToInit()) + "\n") ;
    }
}
