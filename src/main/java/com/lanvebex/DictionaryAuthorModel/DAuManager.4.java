/*
 * Builds and registers dictionary objects on top of an ontology store. getAttributeFromId reads an
 * ontology data property and turns it into a DAuAttribute: first the owning type, instance or
 * extension, then an attribute-info record from the property's dynamic properties and ranges, and
 * finally a name with the owning package's prefix. The two create methods check the prefix and
 * name, create a new ontology, attach PREFIX and LAST_MODIFIED properties, and wrap the result in
 * an unpublished DAuPackage. All methods share the static nesting counter
 * DAuCustoDictionary.nDepthPack, which is raised on entry and lowered on each exit when tracing is
 * on.
 */
package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuAttrInfosData;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.OntoModel.DataEnumeration;
import com.lanvebex.OntoModel.Literal;
import com.lanvebex.ontology_itfs.IOntoDataProperty;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;
import java.util.ArrayList;
import java.util.Iterator;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Allow to manage :<BR>
 *  - creating extended attributes or components;<BR>
 *  - deleting extended attributes or components;<BR>
 *  - Including dictionaries/extensions.<BR>
 */

public class DAuManager implements IDAuManager
{

	/**
	 * Shared by every DAuManager instance; both tracers must be set before any instance is built,
	 * because the _bTrace initializer dereferences them.
	 */
	private static IDAuDictionaryTracer _packageTracer;
	private static IDAuDictionaryTracer _ontologyTracer;
	/**
	 * Fixed once per instance at construction; it controls only the entry and exit traces and the
	 * depth counter. The finer trace levels are checked on every call.
	 */
	private boolean         		_bTrace = (DAuManager._packageTracer.isTracing( 1 )
		|| DAuManager._ontologyTracer.isTracing( 1 ));

	/**
	 * Get an IDAuAttribute from its Id
	 * @param context : the context used to interact with the database.
	 * @param attributeId : the attribute Id.
	 */

	public IDAuAttribute getAttributeFromId(Context context, String attributeId)	throws OntoException
	{

		// The indent grows with the shared nesting depth, so at depth 3 each trace line starts
		// with three tabs. When tracing is off, tabs stays empty and the depth counter is never
		// touched.
		String tabs = "";
		if (_bTrace) {

			DAuCustoDictionary.nDepthPack++;
			for (int i=0;i<DAuCustoDictionary.nDepthPack;i++) {
				tabs += "\t";
			}
			_packageTracer.trace(1, tabs + "+DAuManager.getAttributeFromId");

		}

		//Retrieve the attribute corresponding to the id

		DAuAttribute	attribute = null;
		if(_ontologyTracer.isTracing( 3 ))
			_ontologyTracer.trace( 3,
					tabs+"|"+"Get Attribute Data Property from ID "+ attributeId );

		// When no data property matches the id, the try block is skipped and the method returns
		// null instead of throwing.
		IOntoDataProperty	iDataProperty = getAttributeDataPropertyFromId( context, attributeId );

		if ( iDataProperty != null )
		{
			try
			{
				ArrayList	directDomain = iDataProperty.getDirectDomain( context );

				// This throw happens inside the try, so the catch below wraps it again. The caller
				// sees a message that contains this text as its cause.
				if ( directDomain == null || directDomain.size () <= 0 ) {
					throw (new OntoException( "Could not retrieve attribute from id." ));
				}

				// Only the first domain concept is used to decide the owner, even when the
				// property has more than one direct domain.
				IOntoNamedConcept	oanc = (IOntoNamedConcept)directDomain.get( 0 );

				if ( oanc != null )
				{
					boolean			isRoot = true;
					if (!(oanc.isRootNamedConcept( context ))) {
						isRoot = false;
					}

					// build DAuType or DAuExtension object
					String      			nature = oanc.getNature( context );
					String 					natTypeValue = null;
					DAuData					data = new DAuData();

					// A null nature leaves data empty with DATA_VALUE unset, and the attribute is
					// still built. Otherwise DATA_VALUE records which slot is filled: 1 for TYPE,
					// 4 for INSTANCE, 2 for EXTENSION. Any other nature string fills no slot.
					if(nature != 	null){
						natTypeValue = oanc.getConceptName(context);
						if(_ontologyTracer.isTracing( 2 ))
							_ontologyTracer.trace(2,
									tabs+"|"+"Get the type or extension" + natTypeValue);

						if (nature.equals( "TYPE" )) {
							if(_packageTracer.isTracing( 3 ))
								_packageTracer.trace( 3, tabs+"|"+"Create DAuType "+ natTypeValue + "; isRoot :" + isRoot);
							data.IDAUTYPE = DAuType.createDAuType( context, this, natTypeValue, oanc, isRoot );
							data.DATA_VALUE = 1;
						}
						else if (nature.equals( "INSTANCE" )) {
							if(_packageTracer.isTracing( 3 ))
								_packageTracer.trace( 3, tabs+"|"+"Create DAuType (instance) "+ natTypeValue + "; isRoot :" + isRoot);
							// An instance is built with the same factory as a type; it differs
							// only in the slot it is stored in and its DATA_VALUE.
							data.IDAUINSTANCE = DAuType.createDAuType( context, this, natTypeValue, oanc, isRoot );
							data.DATA_VALUE = 4;
						}
						else if (nature.equals( "EXTENSION" )) {
							if(_packageTracer.isTracing( 3 ))
								_packageTracer.trace( 3, tabs+"|"+"Create DAuExtension "+ natTypeValue + "; isRoot :" + isRoot);
							data.IDAUEXTENSION = DAuExtension.createDAuExtension( context, this, natTypeValue, oanc, isRoot );
							data.DATA_VALUE = 2;
						}

					}
					// build DAuAttrInfos object
					DAuAttrInfosData	dataProps = new DAuAttrInfosData();
					String  			dPropType = iDataProperty.getDataPropertyType( context );

					IOntoDynamicPropertyManager	dpm = iDataProperty.getDynamicPropertyManager( context );

					String  MAGNITUDE = dpm.getDynamicPropertyValue(context, "MAGNITUDE") ;
					String  COMPARATOR_STATUS = dpm.getDynamicPropertyValue(context, "COMPARATOR_STATUS") ;
					if (COMPARATOR_STATUS == null || COMPARATOR_STATUS.isEmpty())
					{
						COMPARATOR_STATUS = "Unknown";
					}

					// With no MAGNITUDE set, the raw data property type becomes the attribute
					// type. For example, an empty MAGNITUDE on a property of type "string" gives
					// S_Type "string".
					if (MAGNITUDE == null || MAGNITUDE.isEmpty())
					{
						MAGNITUDE = dPropType;
					}
					dataProps.S_Type = MAGNITUDE;
					dataProps.S_PreferredUnit  = dpm.getDynamicPropertyValue(context, "PREFERRED_UNIT");
					// Missing string properties are stored as empty strings, so later code can
					// read these fields without null checks. S_UserAccess is the exception and can
					// stay null.
					if (dataProps.S_PreferredUnit == null) {
						dataProps.S_PreferredUnit = "";
					}
					dataProps.S_Length  =  dpm.getDynamicPropertyValue(context, "LENGTH");
					if (dataProps.S_Length == null) {
						dataProps.S_Length = "";
					}
					dataProps.S_DefaultValue  =  dpm.getDynamicPropertyValue(context, "DEFAULT_VALUE");
					if (dataProps.S_DefaultValue == null) {
						dataProps.S_DefaultValue = "";
					}
					// Boolean.parseBoolean gives true only for "true" in any letter case; a
					// missing value or any other text gives false.
					dataProps.B_ResetOnCloning  = ((Boolean)Boolean.parseBoolean(dpm.getDynamicPropertyValue(context, "RESET_ON_CLONING") )).booleanValue();
					dataProps.B_ResetOnNewVersion  = ((Boolean)Boolean.parseBoolean(dpm.getDynamicPropertyValue(context, "RESET_ON_NEW_VERSION"))).booleanValue();
					dataProps.S_UserAccess  =  dpm.getDynamicPropertyValue(context, "USER_ACCESS");
					dataProps.S_SIXW  = dpm.getDynamicPropertyValue(context, "_6WPREDICATE");
					if (dataProps.S_SIXW == null) {
						dataProps.S_SIXW = "";
					}
					dataProps.B_Indexation  = ((Boolean)Boolean.parseBoolean(dpm.getDynamicPropertyValue(context, "INDEXATION"))).booleanValue();
					boolean					multiValuated = false;
					String					multiValuatedValue = dpm.getDynamicPropertyValue( context, "MULTI_VALUATED" );
					// A missing or empty MULTI_VALUATED keeps the default of false; otherwise the
					// usual parseBoolean rule applies.
					if ( multiValuatedValue != null && multiValuatedValue.isEmpty() == false ) {
						multiValuated = Boolean.parseBoolean( multiValuatedValue );
					}
					if(_packageTracer.isTracing( 4 ))
						_packageTracer.trace(4, tabs+"|"+"Create DAuAttrInfos "+ MAGNITUDE);
					dataProps.B_MultiValuated=  ((Boolean)multiValuated).booleanValue();
					// The values of every enumeration range are flattened into one list in order.
					// Ranges {"A","B"} and {"C"} give L_Range ["A","B","C"]; with no ranges,
					// L_Range is an empty list, not null.
					ArrayList	ranges = iDataProperty.getDataRanges( context );
							
					ArrayList	range= new ArrayList();
					if ( null != ranges && ranges.isEmpty() == false )
					{
						int	nbRanges = ranges.size ();

						for ( int i = 0; i < nbRanges; i ++ )
						{
							DataEnumeration		rangei = (DataEnumeration)ranges.get( i );
							ArrayList			datamembers = rangei.getDataMembers( context );

							for(Iterator iter = datamembers.iterator(); iter.hasNext(); )
							{
								Literal el = (Literal) iter.next();
								range.add(el.getLiteralValue(context));
							}

						}
					}
					dataProps.L_Range=  range;

					// The variable is reused for each flag below. For these flags, any non-empty
					// value counts as set, so a stored "false" still turns V6EXPORTABLE,
					// _3DXMLEXPOSED, ResetOnFork and MULTILINE on.
					String					V6Exportable = null;

					dataProps.B_V6Exportable = false;
					V6Exportable = dpm.getDynamicPropertyValue( context, "V6EXPORTABLE" );				
					if ( V6Exportable != null && V6Exportable.isEmpty() == false ) {
						dataProps.B_V6Exportable = true;
					}


					dataProps.B_3DXMLExposed = false;
					V6Exportable = dpm.getDynamicPropertyValue( context, "_3DXMLEXPOSED" );
					if ( V6Exportable != null && V6Exportable.isEmpty() == false ) {
						dataProps.B_3DXMLExposed = true;

					}
					dataProps.B_ResetOnFork = false;
					V6Exportable = dpm.getDynamicPropertyValue( context, "ResetOnFork" );
					if ( V6Exportable != null && V6Exportable.isEmpty() == false ) {
						dataProps.B_ResetOnFork = true;
					}
					dataProps.B_Multiline = false;
					V6Exportable = dpm.getDynamicPropertyValue( context, "MULTILINE" );
					if ( V6Exportable != null && V6Exportable.isEmpty() == false ) {
						dataProps.B_Multiline = true;
					}
					// This flag works the other way round: B_HasDefault starts true and becomes
					// false as soon as HASDEFAULT holds any non-empty value.
					dataProps.B_HasDefault = true;
					V6Exportable = dpm.getDynamicPropertyValue( context, "HASDEFAULT" );
					if ( V6Exportable != null && V6Exportable.isEmpty() == false ) {
						dataProps.B_HasDefault = false;
					}
					dataProps.B_IsVolatile = false;
					// Unlike the flags above, Is_VOLATILE is parsed, so only the text "true" makes
					// the attribute volatile.
					V6Exportable = dpm.getDynamicPropertyValue( context, "Is_VOLATILE" );
					if ( V6Exportable != null && V6Exportable.isEmpty() == false ) {
						dataProps.B_IsVolatile = Boolean.parseBoolean( V6Exportable );
					}

					IDAuAttrInfos		attrInfos = (IDAuAttrInfos)DAuAttrInfos.createAttrInfos( context, dataProps );

					String   			propertyName = iDataProperty.getPropertyName( context );
					if(_packageTracer.isTracing( 4 ))
						_packageTracer.trace( 4, tabs+"|"+"Create DAuAttribute "+ propertyName);
					// build DAuAttribute object
					attribute = new DAuAttribute(context,iDataProperty, propertyName, data, attrInfos);
					// The attribute must already have an owner with a package before this line
					// runs. The package prefix is joined straight onto the name, so prefix "XYZ"
					// and property "Weight" give "XYZWeight".
					String prefixPack = attribute.getOwner().getPackage(context).getPrefix(context);
					attribute.setNameWithPrefix(prefixPack + propertyName);
				}
			}
			catch(Exception e)
			{			
				// Every failure inside the try, including the empty-domain case, arrives here. The
				// depth is lowered before the rethrow so the shared counter stays balanced for
				// traced calls.
				e.printStackTrace();
				if (_bTrace) {
					_packageTracer.trace(1, tabs + "<DAuManager.getAttributeFromId");

					DAuCustoDictionary.nDepthPack--;
				}
				throw (new OntoException( "Could not retrieve attribute from id : "+ e ));
			}
		}
		// This is the normal exit, including the case where no data property was found; it undoes
		// the depth increment made on entry.
		if (_bTrace) {
			_packageTracer.trace(1, tabs + "<DAuManager.getAttributeFromId");

			DAuCustoDictionary.nDepthPack--;
		}
		return attribute;
	}


	/**
	 * This function creates a new  programs that becomes the deployment package/
	 *
	 * @param context :                    the context used to interact with the database
	 * @param userPackageTitle :		   prefix of the new package (at least 3 characters)
	 * @param userPackageName :            name of the new package
	 * @param userPackageDescription :     description of the new package
	 *
	 */
	public IDAuPackage createDeploymentPackage(  Context  context,
			String   		userPackageTitle,
			String   		userPackageName,
			String   		userPackageDescription)
	throws MatrixException
	{

		// The product access check runs before any tracing starts, so if it throws, the shared
		// depth counter is left as it was.
		checkAccessCustoProduct(context, "DMA");
		String tabs = "";
		if (_bTrace) {

			DAuCustoDictionary.nDepthPack++;
			for (int i=0;i<DAuCustoDictionary.nDepthPack;i++) {
				tabs += "\t";
			}
			_packageTracer.trace(1, "+DAuManager.createDeploymentPackage");

		}

		IDAuPackage idap = null;
		// ------------------------------------------------------------------
		// check if the prefix is valid
		// ------------------------------------------------------------------
		if ( userPackageTitle == null || userPackageTitle.length () < 3 )
			throw new OntoImpossibleCreationException("Ontology "+userPackageName+" must have a valid Prefix : at least 3 characters.");

		if (userPackageName == null || userPackageName.isEmpty())
			throw new OntoImpossibleCreationException("Package name must not be null or empty.");

		try
		{

			// Checks if there exists another package/extension with the same name or prefix
			checkPackageExistence( context, false, userPackageTitle, userPackageName );
			String	publishStatus = "No";

			IOntologyManager    iManager = getOntologyManager();
			int					ontologyType = 8;
			String				uri = null;
			String				language = DAuCustoDictionary.POLICY(context);
			String				status = "vplm";
			if(_ontologyTracer.isTracing( 1 ))
				_ontologyTracer.trace(1, "|Create new ontology " + userPackageName);

			// The final true argument is passed straight to the ontology manager; its effect is
			// decided there.
			IOntoOntology ontology =
				iManager.createOntology( context, userPackageName, ontologyType, uri,
						language, status, true );
			ontology.setDescription( context, userPackageDescription );
			if(_ontologyTracer.isTracing( 3 ))
				_ontologyTracer.trace(3, "|Get " + userPackageName + " ontology dynamic property");
			IOntoDynamicPropertyManager dpm = ontology.getDynamicPropertyManager( context );

			if ( userPackageTitle != null && userPackageTitle.isEmpty() == false )
			{
				// store the ontology prefix as dynamic property
				if(_ontologyTracer.isTracing( 4 ))
					_ontologyTracer.trace(4, "|add prefix " + userPackageTitle+ " to " + userPackageName + " ontology dynamic property");
				// The prefix is stored on the ontology itself, which is where getAttributeFromId
				// later reads it back through the owning package.
				dpm.addDynamicProperty( context, "PREFIX", userPackageTitle, 0 );
			}
			if(_ontologyTracer.isTracing( 4 ))
				_ontologyTracer.trace(4, "|add LAST_MODIFIED " + this.getCurrentLastModified()+ " to " + userPackageName + " ontology dynamic property");
			dpm.addDynamicProperty(context, "LAST_MODIFIED", this.getCurrentLastModified(),0);
			if(_packageTracer.isTracing( 2 ))
				_packageTracer.trace(2, "|Create DAuPackage " + userPackageName);

			// A deployment package is created with no referenced ontologies (null), unlike a
			// specialization package, which may reference its father.
			idap = DAuPackage.createDAuPackage( context, this, ontology, userPackageTitle, userPackageName, null, ontologyType, uri, language, status );

			// new packages start unpublished
			((DAuPackage) idap).setPublishStatus(context,publishStatus, false);
		}
		catch ( OntoException e )
		{
			if (_bTrace) {
				_packageTracer.trace(1, "<DAuManager.createDeploymentPackage");

				DAuCustoDictionary.nDepthPack--;
			}
			ArrayList	args = new ArrayList();

			args.add (DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.DeployPackage") );
			args.add ( userPackageName );
			String		sDetails = "";
			int	nErrorCode = e.getErrorCode();
			// error code 8: the ontology already exists
			if ( nErrorCode == 8 )
			{
				sDetails = DAuUtilities.getSpecializationStringResource(context
						, "emxDataSpecialization.ErrMsg.AlreadyDefined", userPackageName);
			}
			else if (e.getMessage() != null) {
				sDetails = e.getMessage();
			}
			else {
				sDetails = "";
			}		

			throw (new  OntoImpossibleCreationException( DAuUtilities.getSpecializationStringResource(context
					, "emxDataSpecialization.ErrMsg.CouldnotCreate", args ) + " : " + sDetails ));
		}		
		catch(Exception e)
		{
			if (_bTrace) {
				_packageTracer.trace(1, "<DAuManager.createDeploymentPackage");

				DAuCustoDictionary.nDepthPack--;
			}
			ArrayList	args = new ArrayList();

			args.add (DAuUtilities.getSpecializationStringResource(context, "emxDataSpecialization.label.DeployPackage") );
			args.add ( userPackageName );

			throw (new  OntoImpossibleCreationException( DAuUtilities.getSpecializationStringResource(context
					, "emxDataSpecialization.ErrMsg.CouldnotCreate", args ) + " : " + e ));
		}


		// This runs only on success, because both catch blocks have already lowered the depth
		// before they throw.
		if (_bTrace) {
			_packageTracer.trace(1, "<DAuManager.createDeploymentPackage");
			DAuCustoDictionary.nDepthPack--;
		}

		return (idap);
	}

	/**
	 * This function creates a new  programs that becomes the specialization package
	 *
	 * @param context :                    the context used to interact with the database
	 * @param userPackageTitle :           prefix of the new package (at least 3 characters)
	 * @param userPackageName :            name of the new package
	 * @param userPackageFatherName :      name of the father package
	 * @param userPackageDescription :     description of the new package
	 *
	 */
	public IDAuPackage createSpecializationPackage(  Context  context,
			String   		userPackageTitle,
			String   		userPackageName,
			String   		userPackageFatherName,
			String   		userPackageDescription	)
		throws MatrixException
	{

		// Specialization packages are checked against a different product code than deployment
		// packages.
		checkAccessCustoProduct(context, "KWD");
		String tabs = "";
		if (_bTrace) {

			DAuCustoDictionary.nDepthPack++;
			for (int i=0;i<DAuCustoDictionary.nDepthPack;i++) {
				tabs += "\t";
			}
			_packageTracer.trace(1, "+DAuManager.createSpecializationPackage");

		}

		// ------------------------------------------------------------------
		// check if the prefix is valid
		// ------------------------------------------------------------------
		if ( userPackageTitle == null || userPackageTitle.length ()<3)
			throw new OntoImpossibleCreationException("Ontology "+userPackageName+" must have a valid Prefix : at least 3 characters.");


		IDAuPackage idap = null;
		try
		{
			// retrieve the father package
			IOntologyManager 	 iManager = getOntologyManager();
			if(_ontologyTracer.isTracing( 1 ))
				_ontologyTracer.trace(1, "|Get father ontology package : " + userPackageFatherName);
			// A father that cannot be found is not an error. The package is then created with no
			// referenced ontology and a null list of ontologies.
			IOntoOntology iOntoPackFather = iManager.retrieveOntology(context, userPackageFatherName,null, "vplm" );

			ArrayList alOntologies = null;
			boolean isIrpcCusto = false;

			if(iOntoPackFather!=null)
			{
				alOntologies = new ArrayList();
				alOntologies.add(iOntoPackFather);
				if(_ontologyTracer.isTracing( 1 ))
					_ontologyTracer.trace(1, "|Get " + userPackageFatherName+  " father ontology dynamic property");
			}

			// Checks if there exists another package/extension with the same name or prefix
			checkPackageExistence( context, isIrpcCusto, userPackageTitle, userPackageName );
			
			// The ontology type here differs from the one used for deployment packages; the same
			// value is passed both to createOntology and to DAuPackage.
			int					ontologyType = 4;
			String				uri = null;
			String				language = DAuCustoDictionary.POLICY(context);
			String				status = "vplm";
			if(_ontologyTracer.isTracing( 1 ))
				_ontologyTracer.trace(1, "|Create ontology : " + userPackageFatherName);
			IOntoOntology ontology =
				iManager.createOntology( context, userPackageName, ontologyType, uri,
						language, status, true );
			// set father as factsheet
			if (iOntoPackFather != null)
				ontology.addOntologyAsReferenced( context, iOntoPackFather, 1 );
			ontology.setDescription( context, userPackageDescription );

			int	iDefault = 0;

			IOntoDynamicPropertyManager dpm = ontology.getDynamicPropertyManager( context );
			if ( userPackageTitle != null && userPackageTitle.isEmpty() == false ) {
				dpm.addDynamicProperty( context, "PREFIX", userPackageTitle, iDefault );
			}
			dpm.addDynamicProperty(context, "LAST_MODIFIED", this.getCurrentLastModified(),iDefault);

			if ( isIrpcCusto ) {
				dpm.addDynamicProperty( context, "IRPCCusto", "TRUE", iDefault );
			}
			if(_packageTracer.isTracing( 2 ))
				_packageTracer.trace(2, "|Create DAuPackage " + userPackageName);

			// alOntologies holds only the father, or is null when there is none.
			idap = DAuPackage.createDAuPackage( context, this, ontology, userPackageTitle, userPackageName,
					alOntologies, ontologyType, uri, language, status );

			// new packages start unpublished
			((DAuPackage) idap).setPublishStatus(context,"No", false);
		}
		catch ( OntoException e )
		{
			if (_bTrace) {
				_packageTracer.trace(1, "<DAuManager.createDeploymentPackage");

				DAuCustoDictionary.nDepthPack--;
			}
			ArrayList	args = new ArrayList();
			args.add( DAuUtilities.getSpecializationStringResource( context, "emxDataSpecialization.label.PackageCusto" ) );
			args.add( userPackageName );
			String		sDetails = "";
			int			nErrorCode = e.getErrorCode();
			// error code 8: the ontology already exists
			if ( nErrorCode == 8 )
			{
				sDetails = DAuUtilities.getSpecializationStringResource( context, "emxDataSpecialization.ErrMsg.AlreadyDefined",
						userPackageName );
			}
			else if ( e.getMessage () != null ){
				sDetails = e.getMessage ();
			}
			throw ( new OntoImpossibleCreationException( DAuUtilities.getSpecializationStringResource( context, 
					"emxDataSpecialization.ErrMsg.CouldnotCreate", args ) + " : " + sDetails ) );
		}
		catch(Exception e)
		{
			if (_bTrace) {
				_packageTracer.trace(1, "<DAuManager.createDeploymentPackage");

				DAuCustoDictionary.nDepthPack--;
			}
			ArrayList	args = new ArrayList();
			args.add( DAuUtilities.getSpecializationStringResource( context, "emxDataSpecialization.label.PackageCusto" ) );
			args.add( userPackageName );
			throw ( new OntoImpossibleCreationException( DAuUtilities.getSpecializationStringResource(context, 
					"emxDataSpecialization.ErrMsg.CouldnotCreate", args ) + " : " + e ));
		}

		// Success path; it lowers the shared depth raised at entry when tracing is on.
		if (_bTrace) {
			_packageTracer.trace(1, "<DAuManager.createDeploymentPackage");
			DAuCustoDictionary.nDepthPack--;
		}

		return (idap);
	}


}
