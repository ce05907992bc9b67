package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.OntoException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.MatrixException;

public class DAuPackage extends DAuObject implements IDAuPackage, IPLMDictionaryPublicPackageSerializableItf 
{
	protected static IDAuDictionaryTracer _packageTracer = new DAuDictionaryTracer("DAuManagerPackageAccess");
	/**
	 * Computed once when the class loads, so raising a tracer level afterwards does not turn on
	 * the entry and exit traces or the depth counting.
	 */
	protected static boolean _bTrace = DAuPackage._packageTracer.isTracing(1) || DAuPackage._ontologyTracer.isTracing(1);
	protected IOntoOntology mIOntology;
	protected String mLastModified = "";
	protected IPLMDictionaryPublicItf mDico;
	protected boolean mIsUpdatingFromAdmin = false;

	public void setDescription(Context context, String newDescription) throws OntoException
	{
		String tabs ="";

		if(_bTrace)
		{
			// Every method increments this shared depth on entry and must decrement it on every
			// exit path, including just before a throw. Otherwise the indentation of later traces
			// drifts.
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++) tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.setDescription");
		}
		if (_packageTracer.isTracing(2))	_packageTracer.trace(2, tabs + "|Replace the " +  mIOntology.getOntologyName(context) + " DAuPackage Description by " + newDescription + " using onology");
		try
		{			
			// Update onto
			mIOntology.setDescription(context, newDescription);
		}	
		catch(Exception e) 
		{
			if(bTraceException) e.printStackTrace();
			if(_bTrace)
			{
				_packageTracer.trace(1, tabs+"<DAuPackage.setDescription");
				DAuCustoDictionary.nDepthPack--;
			}
			// The depth counter is restored above before this wrap, so a failed update leaves
			// trace indentation balanced.
			throw new OntoException("Could not set package Description : "+ e);
		}    	

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+"<DAuPackage.setDescription");
			DAuCustoDictionary.nDepthPack--;
		}
	}

	@Override
	public String getPrefix(Context context)
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getPrefix");
		}

		String prefix="";


		try
		{
			if (mPrefix != null && ! mPrefix.isEmpty())
			{
				prefix = mPrefix;
			}
			// Not in the local repo
			else
			{
				
				if(mIOntology!=null)
				{
                    IOntoDynamicPropertyManager dynaProperties = mIOntology.getDynamicPropertyManager(context);
					// At trace level 2 the PREFIX property is read twice, once for the message and
					// once for the value.
					if (_packageTracer.isTracing(2))	_packageTracer.trace(2, tabs +  "|Get the prefix " + dynaProperties.getDynamicPropertyValue(context, "PREFIX") + " of the DAuPackage " + getName(context) + " using onotlogy property");
					prefix = dynaProperties.getDynamicPropertyValue(context, "PREFIX");

					// Cache the value to avoid further calls
					mPrefix = prefix;					
				}
			}

			// Prefixes "_DS" and "???" are reported as empty to callers, but mPrefix keeps the raw
			// value. Any exception in this block, including one from the ontology lookup, is
			// swallowed and the method returns whatever prefix held at that point.
			if (mPrefix.equals("_DS") || mPrefix.equals("???"))
				prefix = "";
		}
		catch(Exception e)
		{
			if(bTraceException) e.printStackTrace();		
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+"<DAuPackage.getPrefix");
			DAuCustoDictionary.nDepthPack--;
		}

		return prefix;
	}

	@Override
	public String getIRPCCusto(Context context)
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getIRPCCusto");
		}

		String irpcCusto="";

		try
		{
			if (mIRPCCusto != null && ! mIRPCCusto.isEmpty())
			{
				irpcCusto = mIRPCCusto;
			}
		}
		catch(Exception e)
		{
			// Reached only through a runtime exception. The method never consults the ontology, so
			// an unset mIRPCCusto always gives "".
			irpcCusto="";
			if(bTraceException) e.printStackTrace();		
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+"<DAuPackage.getIRPCCusto");
			DAuCustoDictionary.nDepthPack--;
		}

		return irpcCusto;
	}

	@Override
	public String getLastModified(Context context)
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getLastModified");
		}

		String lastModified=	"";
		try
		{
			if (mLastModified != null && ! mLastModified.isEmpty())
			{
				lastModified = mLastModified;
			}
			// Get it remotely
			else 
			{
				if (mIOntology != null)
				{
					// A failure here is swallowed and "" is returned. An empty result is not
					// cached, so the next call asks the ontology again.
					lastModified = mIOntology.getDynamicPropertyManager(context).getDynamicPropertyValue(context,"LAST_MODIFIED");
					if (_packageTracer.isTracing(4))	_packageTracer.trace(4, tabs + "|Get the last modified " + lastModified + " of the DAuPackage " + getName(context) + " using onotlogy dynamic property");

					// Cache the value to avoid further calls
					mLastModified = lastModified;
				}	
			}
		}
		catch(Exception e)
		{
			if(bTraceException) e.printStackTrace();
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+"<DAuPackage.getLastModified");
			DAuCustoDictionary.nDepthPack--;
		}

		return lastModified;
	}

	public void setLastModified(Context context, String lastModified) throws Exception
	{
		// Store the last modified date if it changed
		if (lastModified != null && ! lastModified.isEmpty() && ! lastModified.equals(mLastModified))
		{
			// The cached field is updated before the ontology write, so if the write throws, this
			// object still reports the new value. Null, empty and unchanged values are ignored and
			// cause no write.
			mLastModified = lastModified;
			if(mIOntology!=null)
			{
                IOntoDynamicPropertyManager dynaProperty = mIOntology.getDynamicPropertyManager(context);
				dynaProperty.setDynamicPropertyValue(context, "LAST_MODIFIED", lastModified);
			}
		}
	}


	@Override
	public boolean isIRPCCusto(Context context)
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.isIRPCCusto");
		}
		boolean bIrpcCusto= false;

		String irpcCusto = getIRPCCusto(context);

		// The comparison is exact and case-sensitive, so only "TRUE" counts and "true" gives
		// false.
		if (irpcCusto != null && irpcCusto.equals("TRUE")) bIrpcCusto = true;

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+"<DAuPackage.isIRPCCusto");
			DAuCustoDictionary.nDepthPack--;
		}
		return bIrpcCusto;
	}

	public boolean isTopPackage(Context context) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			// These traces carry no tab prefix, unlike most methods here.
			_packageTracer.trace(1, "+DAuPackage.isTopPackage");
		}

		boolean bTopPack =  false;
		try
		{
			if (_packageTracer.isTracing(2))	_packageTracer.trace(2,"|get the IPLM Pack : "+mName+" from dictionary");

			IPLMDictionaryPublicPackageItf iplmPack = mDico.getPackage(context,mName,true);

			if (_packageTracer.isTracing(3))	_packageTracer.trace(3,"|get the IPLM Pack "+mName+" type");
			// Only package type code 2 is treated as top. Any lookup failure, including a missing
			// package, surfaces as an OntoException.
			if(iplmPack.getPackageType(context) == 2 )
			{
				bTopPack = true;

			}
		}
		catch(Exception e)
		{ 
			if(bTraceException) e.printStackTrace();
			if(_bTrace)
			{
				_packageTracer.trace(1, "<DAuPackage.isTopPackage");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Cannot retrieve package type: "+ e);
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, "<DAuPackage.isTopPackage");
			DAuCustoDictionary.nDepthPack--;
		}

		return bTopPack;		
	}    


	public boolean isUpdatingFromAdmin()
	{
		return mIsUpdatingFromAdmin;
	}

	public boolean isPublic(Context context) throws MatrixException
	{
		boolean bDSPublicPack = false;
		
		// Without an ontology the package is reported as not public rather than failing. As in
		// isIRPCCusto, only the exact string "TRUE" counts.
		if (mIOntology != null)
		{
			String strDSPublic= mIOntology.getDynamicPropertyManager(context).getDynamicPropertyValue(context,"PACKAGE_DSPUBLIC");

			if (strDSPublic != null && strDSPublic.equals("TRUE") )
			{
				bDSPublicPack = true;
			}	
		}
		return bDSPublicPack;
	}

	@Override
	public String getNature(Context context)
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			// The trace labels say getType although the method is getNature.
			_packageTracer.trace(1, tabs+"+DAuPackage.getType");
		}

		Integer nType = null;

		if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3, tabs + "|Get the " + mName + " DAuPackage Type : " + mIOntology.getUsage(context) + " using ontology");
		// mIOntology must be set here, since this method has no null check, unlike getPrefix and
		// getLastModified.
		nType=mIOntology.getUsage(context);

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+"<DAuPackage.getType");
			DAuCustoDictionary.nDepthPack--;
		}

		return Integer.toString(nType);
	}

	@Override
	public DAuData getAllTypesOrExtensions(Context context)
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getAllTypesOrExtensions");
		}
		DAuData data=new DAuData();

		data.DATA_VALUE = 2208;

		try
		{

			// Each list is fetched on its own, so a failure leaves only that list null while the
			// other two are still filled.
			data.TYPELIST = getTypes(context);
		}
		catch(OntoException e)
		{
			data.TYPELIST=null;
			if(bTraceException) e.printStackTrace();
		}

		try
		{
			data.INSTANCELIST = getInstances(context);
		}
		catch(OntoException e)
		{
			data.INSTANCELIST=null;
			if(bTraceException) e.printStackTrace();
		}

		try
		{
			data.EXTENSIONLIST = getExtensions(context);
		}
		catch(OntoException e)
		{
			data.EXTENSIONLIST=null;
			if(bTraceException) e.printStackTrace();
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+"<DAuPackage.getAllTypesOrExtensions");
			DAuCustoDictionary.nDepthPack--;
		}

		return data;
	}

	public ArrayList getExtensibleTypes(Context context) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getExtensibleTypes");
		}
		ArrayList publicTypeList = new ArrayList();

		if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3,  tabs + "|Get all the package " + getName(context) + " Types");
		// A null type list yields an empty result. The first MatrixException from isExtensible
		// aborts the whole scan and is rethrown as OntoException.
		ArrayList typeList = getTypes(context);

		if (typeList != null)
		{	
			if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3,  tabs + "|Get extensible Types from the types list");

			Iterator it = typeList.iterator();
			while(it.hasNext())
			{
				IDAuType type = (IDAuType)it.next();
				try
				{
					if(type.isExtensible(context))
					{
						publicTypeList.add(type);
					}
				}
				catch(MatrixException e)
				{
					if(bTraceException) e.printStackTrace();
					if(_bTrace)
					{
						_packageTracer.trace(1,  tabs + "<DAuPackage.getExtensibleTypes");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException("Could not retrieve public types : "+e);
				}
			}	
		}

		if(_bTrace)
		{
			_packageTracer.trace(1,  tabs + "<DAuPackage.getExtensibleTypes");
			DAuCustoDictionary.nDepthPack--;
		}
		return publicTypeList;
	}

	public ArrayList getExtensibleInstances(Context context) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getExtensibleInstances");
		}
		ArrayList publicInstList = new ArrayList();

		if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3,  tabs + "|Get all the package " + getName(context) + " Instances");
		ArrayList instList = getInstances(context);

		if (instList != null)
		{	
			if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3,  tabs + "|Get extensible Instances from the instances list");

			Iterator it = instList.iterator();
			while(it.hasNext())
			{
				// Instances are checked through the same IDAuType.isExtensible test as types.
				// Failures are reported with the same "public types" message.
				IDAuType type = (IDAuType)it.next();
				try
				{
					if(type.isExtensible(context))
					{
						publicInstList.add(type);
					}
				}
				catch(MatrixException e)
				{
					if(bTraceException) e.printStackTrace();
					if(_bTrace)
					{
						_packageTracer.trace(1, tabs+ "<DAuPackage.getExtensibleInstances");
						DAuCustoDictionary.nDepthPack--;	
					}
					throw new OntoException("Could not retrieve public types : "+e);
				}
			}	
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+ "<DAuPackage.getExtensibleInstances");
			DAuCustoDictionary.nDepthPack--;
		}
		return publicInstList;
	}

	public IDAuExtension getExtension(Context context, String name) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getExtension");
		}

		IDAuExtension result = null;

		if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3,  tabs + "|Get all the extensions");
		ArrayList extensionList =getExtensions(context);

		if (extensionList != null)
		{
			Iterator iterator = null;

			if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3,  tabs + "|Get extension : "+ name+" from the extensions list");
			// The first extension whose name matches wins. A null name never matches, so null is
			// returned. The full extension list is rebuilt on every call.
			for (int i = 0; i < extensionList.size(); i++) {
				IDAuExtension extension=((IDAuExtension)extensionList.get(i));
				if (extension.getName(context).equals(name)) {
					result=extension;
					break;
				}
			}
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+ "<DAuPackage.getExtension");
			DAuCustoDictionary.nDepthPack--;
		}

		return result;
	}

	@Override
	public ArrayList getExtensions(Context context) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPAckage.getExtensions");
		}

		if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3,  tabs + "|Get all extensions");
		// Selector 2 serves extensions. getTypes uses 1 and getInstances uses 4 on the same
		// overload.
		ArrayList listData = getAllTypesOrExtensions(context,2);		

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+ "<DAuPAckage.getExtensions");
			DAuCustoDictionary.nDepthPack--;
		}

		return listData;
	}

	public IDAuType getType(Context context, String name) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, "+DAuPackage.getType");
		}

		IDAuType Type = null;

		if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3, tabs +  "|Get all the package " + getName(context) + " Types");
		ArrayList TypeListData = getTypes(context);		

		if (TypeListData != null)
		{
			Iterator iterator = null;

			if (_packageTracer.isTracing(3))  _packageTracer.trace(3, tabs +  "|Get Type : "+ name+" from the extensions list");

			// The first type with a matching name wins. The trace text mentions the extensions
			// list, but the search runs over types.
			for (int i = 0; i < TypeListData.size(); i++) {
				IDAuType type= ((IDAuType)TypeListData.get(i));
				if (type.getName(context).equals(name)) {
					Type=type;
					break;
				}
			}
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, "<DAuPackage.getType");
			DAuCustoDictionary.nDepthPack--;
		}

		return Type;
	}

	@Override
	public ArrayList getTypes(Context context) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getTypes");
		}

		ArrayList listData = getAllTypesOrExtensions(context,1);		

		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+ "<DAuPackage.getTypes");
			DAuCustoDictionary.nDepthPack--;
		}
		return listData;
	}

	public IDAuType getInstance(Context context, String name) throws OntoException
	{

		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, "+DAuPackage.getType");
		}

		IDAuType Instance = null;

		if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3, tabs +  "|Get all the package " + getName(context) + " Types");
		ArrayList InstanceListData = getInstances(context);		

		if (InstanceListData != null)
		{
			Iterator iterator = null;

			if (_packageTracer.isTracing(3))  _packageTracer.trace(3, tabs +  "|Get Type : "+ name+" from the extensions list");

			// This searches instances, although the trace labels and messages say Type.
			for (int i = 0; i < InstanceListData.size(); i++) {
				IDAuType instance= ((IDAuType)InstanceListData.get(i));
				if (instance.getName(context).equals(name)) {
					Instance=instance;
					break;
				}
			}
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, "<DAuPackage.getType");
			DAuCustoDictionary.nDepthPack--;
		}

		return Instance;
	}


	@Override
	public ArrayList getInstances(Context context) throws OntoException
	{
		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getInstances");
		}

		ArrayList listData = getAllTypesOrExtensions(context,4);		
		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+ "<DAuPackage.getInstances");
			DAuCustoDictionary.nDepthPack--;
		}
		return listData;
	}

	public ArrayList getInstanceNamesForType(Context context, IDAuType type)throws OntoException
	{

		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, tabs+"+DAuPackage.getInstanceNamesForType");
		}

		ArrayList ListIntancesNamesForType=new ArrayList();

		if (type != null)
		{

			// get the root instance names of the type
			String strPatternInstanceName = type.getRootInstanceName(context).replace(";","|");
			StringTokenizer stPattern = new StringTokenizer(strPatternInstanceName,"|");
			ArrayList	arTypePattern = new ArrayList();
			while (stPattern.hasMoreTokens()) {
				arTypePattern.add((String)stPattern.nextToken().trim());
			}

			// Go through the package instances list
			ArrayList listPackageInstances=new ArrayList();
			// The list is copied before iterating, so walking the parents below works on a private
			// list.
			listPackageInstances.addAll(getInstances(context));

			Iterator it = listPackageInstances.iterator();
			while (it.hasNext()) {
				IDAuType packageInstance = (IDAuType) it.next();
				IDAuType currentType = packageInstance;

				// An instance matches if it or any ancestor reached through getDirectParent has a
				// pattern name. The break adds each instance at most once, even if several
				// ancestors match.
				while (currentType != null) {
					// Test matching and store in a list
					if (arTypePattern.contains(currentType.getName(context))) {
						// The result holds the IDAuType instance objects, not their names.
						ListIntancesNamesForType.add(packageInstance);
						break;
					}
					// Get to parent
					currentType = currentType.getDirectParent(context);
				}

			}
		}						
		if(_bTrace)
		{
			_packageTracer.trace(1, tabs+ "<DAuPackage.getInstanceNamesForType");
			DAuCustoDictionary.nDepthPack--;
		}

		// A null type gives an empty list rather than an exception.
		return ListIntancesNamesForType; 

	}


	public ArrayList getSpecializableTypes(Context context) throws OntoException 	{
		ArrayList allSpecTypes = null;

		String tabs ="";

		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for(int i=0; i< DAuCustoDictionary.nDepthPack;i++)	tabs +="\t";

			_packageTracer.trace(1, "+DAuPackage.getSpecializableTypes");
		}


		try {
			if (_packageTracer.isTracing(3)) 	_packageTracer.trace(3, "|get specializable types using getSpecializableTpesOrExtensions");
			// Selector 1 asks getSpecializableTypesOrExtensions for types. Any exception from it
			// is rethrown as OntoException after the trace depth is restored.
			allSpecTypes=getSpecializableTypesOrExtensions(context,1);

		} catch (Exception e) {
			if(bTraceException) e.printStackTrace();		
			if(_bTrace)
			{
				_packageTracer.trace(1, "<DAuPackage.getSpecializableTypes");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not retrieve specializable Types : "+ e);
		}

		if(_bTrace)
		{
			_packageTracer.trace(1, "<DAuPackage.getSpecializableTypes");
			DAuCustoDictionary.nDepthPack--;
		}
		return allSpecTypes;
	}



}
