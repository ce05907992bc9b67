package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthorModeler.DAuUniquenessKey;
import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.ontology_itfs.OntoException;
import com.calnera.jsystem.util.UUID;
import java.util.ArrayList;

import matrix.db.Context;

/**
 * Builds MQL scripts for uniqueness keys. Each result carries separate create, disable, remove and
 * delete scripts for the caller to run.
 */
public class DAuComparator implements IDAuComparator {

	/**
	 * This prefix is prepended to raw key names in the field-modification methods.
	 */
	private String mPackagePrefix;
	/**
	 * When true, modified key names get "VPLMuk/" before the package prefix. For example, prefix
	 * "P_" and key "K" give "VPLMuk/P_K".
	 */
	private boolean mPackageIRPCCusto;
	private String newline;

	

	/**
	 * Generate Uniqueness Key
	 * @param context
	 * @param sukName
	 * @param ArrayListAddAttr
	 * @param ArrayListRemoveAttr
	 * @return
	 * @throws Exception
	 */
	private DAuComparatorResult generateMqlForUniquenessKey(Context context,
			 String sukName,
			 ArrayList<IDAuAttribute> ArrayListAddAttr,
			 ArrayList<IDAuAttribute> ArrayListRemoveAttr) throws Exception{

			// Builds MQL that changes the fields of an existing key. The remove script undoes the
			// create script. A null or empty name returns the result without setting its MQL
			// fields.
			DAuComparatorResult result = new DAuComparatorResult();

			String l_sCreation =  "";
			String l_sCreationSuk =  "";
			String l_sDisable =  "";
			String l_sRemove =  "";
			String l_sRemoveSuk =  "";
			String l_sDeletion =  "";
			String l_script =  "";


			if ( sukName!=null && !sukName.isEmpty() )
			{


				String sukConnNameRaw = sukName;
				sukName = mPackagePrefix + sukName;

				if ( mPackageIRPCCusto ){
					sukName = "VPLMuk/" + sukName;
				}

				DAuManager.removeBlankFromString(sukName, true);

				// Names containing spaces are wrapped in double quotes so the MQL command sees
				// them as one token.
				sukName = sukName.contains(" ") ? "\"" + sukName + "\"" : sukName;

				if(ArrayListRemoveAttr.size()>0){

					// Remove
					l_sDisable += "disable uniquekey " + sukConnNameRaw + ";" + newline;



					l_sCreation += "disable uniquekey " + sukName + ";" + newline;
	
					
					l_sCreation += "modify uniquekey " + sukName + " remove field ";
					l_sRemove +=   "modify uniquekey " + sukName + " add field ";
					for (IDAuAttribute attribute : (ArrayList<IDAuAttribute>) ArrayListRemoveAttr )
					{

						String attrName = ((DAuAttribute) attribute).getNameWithPrefix();


						// Basic attributes are listed by bare name. All other attributes are
						// wrapped as attribute[...].
						if (attribute.isBasic(context) )
						{
							// Natif
							l_sCreation += attrName + " ";
							l_sRemove += attrName + " ";

						} else
						{
							// Attribute
							l_sCreation += "attribute[" + attrName + "] ";
							l_sRemove += "attribute[" + attrName + "] ";

						}//isBasic
					}

					l_sCreation += ";";
					l_sCreation += newline;
					l_sRemove += ";";
					l_sRemove += newline;

				}

				if(ArrayListAddAttr.size()>0){

				  // Addition
					l_sCreationSuk += "modify uniquekey " + sukName + " add field ";
					l_sRemoveSuk += "modify uniquekey "   + sukName + " remove field ";
					for (IDAuAttribute attribute : (ArrayList<IDAuAttribute>) ArrayListAddAttr )
					{

						String attrName = ((DAuAttribute) attribute).getNameWithPrefix();

						if (attribute.isBasic(context) )
						{
							// Natif
							l_sCreationSuk += attrName + " ";
							l_sRemoveSuk += attrName + " ";

						} else
						{
							// Attribute
							l_sCreationSuk += "attribute[" + attrName + "] ";
							l_sRemoveSuk += "attribute[" + attrName + "] ";

						}//isBasic
					}					


					l_sCreationSuk += ";";
					// The create order is disable, then remove the old fields, then add the new
					// fields. Adds always come after removals when both lists are non-empty.
					l_sCreation += l_sCreationSuk+ newline;
					l_sRemoveSuk += ";";
					// The undo script is built in reverse order. It first removes the fields this
					// call added, then re-adds the fields it removed. Example: removing B and
					// adding A gives create "disable; remove field B; add field A" and remove
					// "remove field A; add field B".
					l_sRemove = l_sRemoveSuk + newline + l_sRemove;
				}


				result.MQLCREATE = l_sCreation;
				result.MQLDISABLE = l_sDisable;
				result.MQLREMOVE = l_sRemove;
				result.MQLDELETE = l_sDeletion;
			}// if ( sukName!=null && !sukName.isEmpty() )

			return result;
	}

	/**
	 * Generate Uniqueness Key
	 * @param context
	 * @param sukName
	 * @param ArrayListAddAttr
	 * @param ArrayListRemoveAttr
	 * @return
	 * @throws Exception
	 */
	private DAuComparatorResult generateMqlForUniquenessKeyLocal(Context context,
			 String sukName,
			 ArrayList<IDAuAttribute> ArrayListAddAttr,
			 ArrayList<IDAuAttribute> ArrayListRemoveAttr) throws Exception{

			// Same as the unqualified field-modification method, except that non-basic attribute
			// names are qualified with their owner name.
			DAuComparatorResult result = new DAuComparatorResult();

			String l_sCreation =  "";
			String l_sCreationSuk =  "";
			String l_sDisable =  "";
			String l_sRemove =  "";
			String l_sRemoveSuk =  "";
			String l_sDeletion =  "";
			String l_script =  "";


			if ( sukName!=null && !sukName.isEmpty() )
			{


				String sukConnNameRaw = sukName;
				sukName = mPackagePrefix + sukName;

				if ( mPackageIRPCCusto ){
					sukName = "VPLMuk/" + sukName;
				}

				DAuManager.removeBlankFromString(sukName, true);

				sukName = sukName.contains(" ") ? "\"" + sukName + "\"" : sukName;

				if(ArrayListRemoveAttr.size()>0){

					// Remove
					l_sDisable += "disable uniquekey " + sukConnNameRaw + ";" + newline;



					l_sCreation += "disable uniquekey " + sukName + ";" + newline;
	
					
					l_sCreation += "modify uniquekey " + sukName + " remove field ";
					l_sRemove +=   "modify uniquekey " + sukName + " add field ";
					for (IDAuAttribute attribute : (ArrayList<IDAuAttribute>) ArrayListRemoveAttr )
					{

						String attrName = ((DAuAttribute) attribute).getNameWithPrefix();


						if (attribute.isBasic(context) )
						{
							// Natif
							l_sCreation += attrName + " ";
							l_sRemove += attrName + " ";

						} else
						{
							// Attribute
							String l_OwnerInt = attribute.getOwnerName(true);
							// This local variant qualifies non-basic attributes with their owner
							// name, as "Owner.attr". Without an owner it keeps the prefixed name
							// alone.
							if(l_OwnerInt != null && !l_OwnerInt.isEmpty())
								attrName = l_OwnerInt + "." + attrName;
							l_sCreation += "attribute[" + attrName + "] ";
							l_sRemove += "attribute[" + attrName + "] ";

						}//isBasic
					}

					l_sCreation += ";";
					l_sCreation += newline;
					l_sRemove += ";";
					l_sRemove += newline;

				}

				if(ArrayListAddAttr.size()>0){

				  // Addition
					l_sCreationSuk += "modify uniquekey " + sukName + " add field ";
					l_sRemoveSuk += "modify uniquekey "   + sukName + " remove field ";
					for (IDAuAttribute attribute : (ArrayList<IDAuAttribute>) ArrayListAddAttr )
					{

						String attrName = ((DAuAttribute) attribute).getNameWithPrefix();

						if (attribute.isBasic(context) )
						{
							// Natif
							l_sCreationSuk += attrName + " ";
							l_sRemoveSuk += attrName + " ";

						} else
						{
							// Attribute
							String l_OwnerInt = attribute.getOwnerName(true);
							if(l_OwnerInt != null && !l_OwnerInt.isEmpty())
								attrName = l_OwnerInt + "." + attrName;

							l_sCreationSuk += "attribute[" + attrName + "] ";
							l_sRemoveSuk += "attribute[" + attrName + "] ";

						}//isBasic
					}					


					l_sCreationSuk += ";";
					l_sCreation += l_sCreationSuk+ newline;
					l_sRemoveSuk += ";";
					// The undo script is prepended here so that it reverses the create order, the
					// same as in the unqualified variant.
					l_sRemove = l_sRemoveSuk + newline + l_sRemove;
				}


				result.MQLCREATE = l_sCreation;
				result.MQLDISABLE = l_sDisable;
				result.MQLREMOVE = l_sRemove;
				result.MQLDELETE = l_sDeletion;
			}// if ( sukName!=null && !sukName.isEmpty() )

			return result;
	}




	
	/**
	 * Generate Uniqueness Key attributes
	 * 
	 * @param context
	 * @param suk
	 * @param caller
	 * @return
	 * @throws Exception
	 */
	private DAuComparatorResult generateMqlForUniquenessKey(Context context,
			IDAuUniquenessKey suk,IDAuPackage caller) throws Exception{

		// Builds the MQL that creates a key on its constrained type and optional interface,
		// registers its mapping property and adds it to the caller package. It also builds the
		// matching remove and delete scripts.
		DAuComparatorResult result = new DAuComparatorResult();

		String l_sCreation =  "";
		String l_sDisable =  "";
		String l_sRemove =  "";
		String l_sDeletion =  "";
		String l_script =  "";

		if(suk != null)
		{


			String sukName = ((DAuUniquenessKey) suk).getName();
			String sukNameNoBlanks = DAuManager.removeBlankFromString(sukName, true);

			sukName = sukName.contains(" ") ? "\"" + sukName + "\"" : sukName;

			l_script += "add uniquekey " + sukName;


			IDAuType type = suk.getConstrainedType(context);
			if (type == null)
			{
				// A key must have a constrained type, otherwise the add command cannot be formed.
				throw new OntoException("Missing type for UniquenessKey");
			}

			String typeName = ((DAuType) type).getName();
			typeName = typeName.contains(" ") ? "\"" + typeName + "\"" : typeName;

			
			// Instances and relations are constrained as relationships. Every other type is
			// constrained as a type.
			if(type.isAnInstance(context) || type.isARelation(context))
				l_script += " relationship " + typeName;
			else
				l_script += " type " + typeName;

			IDAuExtension ext = suk.getConstrainedExtension(context);
			if(ext != null)
			{
				//uk looks extended, reply with extension name
				String extName = ((DAuExtension)ext).getName();

				extName = extName.contains(" ") ? "\"" + extName + "\"" : extName;

				l_script += " interface " + extName;
			}
			l_script += " global";
			
			//add uniqueness key uuid support
			String suk_uuid = suk.getUUID(context);
			//if no uuid, generate it
			if(canUpdate(context) && (suk_uuid == null || suk_uuid.isEmpty()))
			{
				// This is a side effect: a new UUID is stored on the key itself, and only when
				// canUpdate allows it. Otherwise a key without a UUID gets no UUID property
				// clause.
				suk_uuid = UUID.getNewUUIDString();
				suk.setUUID(context, suk_uuid);
			}
			if(suk_uuid != null && !suk_uuid.isEmpty())
				l_script += " property UUID value \"" + suk_uuid + "\"";

			ArrayList attrs = suk.getConstrainedAttributes(context);
			// A key with more than 1000 constrained attributes is rejected before any script text
			// depends on them.
			if(attrs.size() > 1000)
			{
				String msg , detail, level;
				msg=detail=level ="";
				throw new Exception("UniquenessKey: Max number of columns exceeded.");
			}

			// With no constrained attributes the command has no field clause at all.
			if(attrs.size() > 0)
				l_script += " field ";


			int totalSize = 0;
			//for each attr
			for ( IDAuAttribute attribute : (ArrayList<IDAuAttribute>) attrs )
			{

				String attrName = ((DAuAttribute) attribute).getName();

				if (attribute.isBasic(context) )
				{
					// Natif
					l_script += attrName + " ";

				} else
				{
					// Attribute
					int myStrAttrSize = 0;
					if(attribute.isString(context)){
						String attrSize = attribute.getAttrInfos(context).getLength(context);
						if(attrSize != null && !attrSize.isEmpty())
						{
							// Integer.decode also accepts hex ("0x40") and leading-zero octal
							// ("0100" is 64), so the emitted size text and the summed value can
							// differ. A non-numeric length throws NumberFormatException.
							myStrAttrSize = Integer.decode(attrSize).intValue();
							totalSize += myStrAttrSize;
						}
						// string attributes with a known length get an explicit field size
						if(myStrAttrSize > 0)
							l_script += "attribute[" + attrName + "] size " + attrSize + " ";
						else
							l_script += "attribute[" + attrName + "] ";
					}
					else
						l_script += "attribute[" + attrName + "] ";

				}//isBasic
			}

			// Only string attributes with a declared length add to the total. Lengths 400, 400 and
			// 300 give 1100 and throw here, after the whole script has already been built.
			if(totalSize > 1000)
			{
				String msg , detail, level;
				msg=detail=level ="";
				throw new Exception("UniquenessKey: Max size exceeded.");
			}

			l_script += ";";
			l_script += newline;

			// Registers the key under a symbolic property uniquekey_<name without blanks> on the
			// schema mapping program.
			String CreatePropCmd = "mod program \"eServiceSchemaVariableMapping.tcl\" add property uniquekey_";
			CreatePropCmd += sukNameNoBlanks;
			CreatePropCmd += " to uniquekey ";
			CreatePropCmd += sukName;
			CreatePropCmd += ";";
			l_script += CreatePropCmd;


			l_script += newline;

			l_sCreation += l_script;

			String callerName = ((DAuPackage)caller).getName();
			callerName = callerName.contains(" ") ? "\"" + callerName + "\"" : callerName;

			l_sCreation += "modify package " + callerName +
					" add member" +
					" uniquekey " + sukName + ";" + newline;


			// The remove script only drops package membership. Deleting the key is kept in the
			// separate delete script.
			l_sRemove = "" + "modify package " + callerName +
					" remove member" +
					" uniquekey " + sukName + ";" + newline;

			// In the delete script the schema-mapping property is removed before the key itself is
			// deleted. The property name uses the blank-free key name, matching the name used at
			// creation.
			String deletePropCmd = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property uniquekey_";
			deletePropCmd += sukNameNoBlanks;
			deletePropCmd += " to uniquekey ";
			deletePropCmd += sukName;
			deletePropCmd += ";";
			deletePropCmd += newline;

			l_sDeletion = deletePropCmd;
			l_sDeletion += "delete uniquekey " + sukName + ";";
			l_sDeletion += newline;
		}//if(suk != null)

		// A null key yields all four scripts as empty strings.
		result.MQLCREATE = l_sCreation;
		result.MQLDISABLE = l_sDisable;
		result.MQLREMOVE = l_sRemove;
		result.MQLDELETE = l_sDeletion;

		return result;
	}
	
	/**
	 * Generate Uniqueness Key attributes
	 * 
	 * @param context
	 * @param suk
	 * @param caller
	 * @return
	 * @throws Exception
	 */
	private DAuComparatorResult generateMqlForUniquenessKeyLocal(Context context,
			IDAuUniquenessKey suk,IDAuPackage caller) throws Exception{

		// Creation variant whose non-basic fields are owner-qualified. The size and count limits
		// are the same as in the unqualified creation method.
		DAuComparatorResult result = new DAuComparatorResult();

		String l_sCreation =  "";
		String l_sDisable =  "";
		String l_sRemove =  "";
		String l_sDeletion =  "";
		String l_script =  "";

		if(suk != null)
		{


			String sukName = ((DAuUniquenessKey) suk).getName();
			String sukNameNoBlanks = DAuManager.removeBlankFromString(sukName, true);

			sukName = sukName.contains(" ") ? "\"" + sukName + "\"" : sukName;

			l_script += "add uniquekey " + sukName;


			IDAuType type = suk.getConstrainedType(context);
			if (type == null)
			{
				throw new OntoException("Missing type for UniquenessKey");
			}

			String typeName = ((DAuType) type).getName();
			typeName = typeName.contains(" ") ? "\"" + typeName + "\"" : typeName;

			
			if(type.isAnInstance(context) || type.isARelation(context))
				l_script += " relationship " + typeName;
			else
				l_script += " type " + typeName;

			IDAuExtension ext = suk.getConstrainedExtension(context);
			if(ext != null)
			{
				//uk looks extended, reply with extension name
				String extName = ((DAuExtension)ext).getName();

				extName = extName.contains(" ") ? "\"" + extName + "\"" : extName;

				l_script += " interface " + extName;
			}
			l_script += " global";
			
			//add uniqueness key uuid support
			String suk_uuid = suk.getUUID(context);
			//if no uuid, generate it
			if(canUpdate(context) && (suk_uuid == null || suk_uuid.isEmpty()))
			{
				suk_uuid = UUID.getNewUUIDString();
				suk.setUUID(context, suk_uuid);
			}
			if(suk_uuid != null && !suk_uuid.isEmpty())
				l_script += " property UUID value \"" + suk_uuid + "\"";

			ArrayList attrs = suk.getConstrainedAttributes(context);
			if(attrs.size() > 1000)
			{
				String msg , detail, level;
				msg=detail=level ="";
				throw new Exception("UniquenessKey: Max number of columns exceeded.");
			}

			if(attrs.size() > 0)
				l_script += " field ";


			int totalSize = 0;
			//for each attr
			for ( IDAuAttribute attribute : (ArrayList<IDAuAttribute>) attrs )
			{

				String attrName = ((DAuAttribute) attribute).getName();

				if (attribute.isBasic(context) )
				{
					// Natif
					l_script += attrName + " ";

				} else
				{
					// Attribute
					String l_OwnerInt = attribute.getOwnerName(true);
					// Non-basic attributes are qualified with their owner name, as "Owner.attr",
					// before the size clause is added. This is the only difference from the
					// unqualified creation method.
					if(l_OwnerInt != null && !l_OwnerInt.isEmpty())
						attrName = l_OwnerInt + "." + attrName;
					
					int myStrAttrSize = 0;
					if(attribute.isString(context)){
						String attrSize = attribute.getAttrInfos(context).getLength(context);
						if(attrSize != null && !attrSize.isEmpty())
						{
							myStrAttrSize = Integer.decode(attrSize).intValue();
							totalSize += myStrAttrSize;
						}
						// string attributes with a known length get an explicit field size
						if(myStrAttrSize > 0)
							l_script += "attribute[" + attrName + "] size " + attrSize + " ";
						else
							l_script += "attribute[" + attrName + "] ";
					}
					else
						l_script += "attribute[" + attrName + "] ";

				}//isBasic
			}

			if(totalSize > 1000)
			{
				String msg , detail, level;
				msg=detail=level ="";
				throw new Exception("UniquenessKey: Max size exceeded.");
			}

			l_script += ";";
			l_script += newline;

			String CreatePropCmd = "mod program \"eServiceSchemaVariableMapping.tcl\" add property uniquekey_";
			CreatePropCmd += sukNameNoBlanks;
			CreatePropCmd += " to uniquekey ";
			CreatePropCmd += sukName;
			CreatePropCmd += ";";
			l_script += CreatePropCmd;


			l_script += newline;

			l_sCreation += l_script;

			String callerName = ((DAuPackage)caller).getName();
			callerName = callerName.contains(" ") ? "\"" + callerName + "\"" : callerName;

			l_sCreation += "modify package " + callerName +
					" add member" +
					" uniquekey " + sukName + ";" + newline;


			l_sRemove = "" + "modify package " + callerName +
					" remove member" +
					" uniquekey " + sukName + ";" + newline;

			String deletePropCmd = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property uniquekey_";
			deletePropCmd += sukNameNoBlanks;
			deletePropCmd += " to uniquekey ";
			deletePropCmd += sukName;
			deletePropCmd += ";";
			deletePropCmd += newline;

			l_sDeletion = deletePropCmd;
			l_sDeletion += "delete uniquekey " + sukName + ";";
			l_sDeletion += newline;
		}//if(suk != null)

		result.MQLCREATE = l_sCreation;
		result.MQLDISABLE = l_sDisable;
		result.MQLREMOVE = l_sRemove;
		result.MQLDELETE = l_sDeletion;

		return result;
	}

}
