package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuCustoDictionary;
import com.lanvebex.DictionaryAuthor_itfs.DAuManagerAccess;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuDictionaryTracer;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.OntoException;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MqlUtil;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import matrix.db.Context;
import matrix.util.MatrixException;

public class DAuPackage extends DAuObject implements IDAuPackage, IPLMDictionaryPublicPackageSerializableItf
{
	protected static IDAuDictionaryTracer _packageTracer = new DAuDictionaryTracer("DAuManagerPackageAccess");
	protected static IDAuDictionaryTracer _ontologyTracer = new DAuDictionaryTracer("DAuManagerOntologyAccess");
	/**
	 * Computed once when the class loads, so trace levels changed later never switch the entry and
	 * exit tracing on or off.
	 */
	protected static boolean _bTrace = _packageTracer.isTracing(1) || _ontologyTracer.isTracing(1);

	protected IOntoOntology mIOntology = null; // DS Ontology
	protected int mUsage = -1;
	protected IPLMDictionaryPublicItf mDico = null;

	// Set while the package is being updated from Admin
	protected boolean mIsUpdatingFromAdmin = false;

	// Global Package deploy lock for all packages
	protected static final ReentrantLock mPublishLock = new ReentrantLock();

	/********************************************************************************************************
	 * Types that are not flagged public, or flagged and actually public.
	 *******************************************************************************************************/
	public ArrayList getPublicTypes(Context context) throws OntoException
	{
		String strTab = "";
		if (_bTrace)
		{
			// nDepthPack is a static counter shared by every package and only sets the trace
			// indent; each increment must be matched by a decrement on every exit path, which is
			// why each throw below decrements first.
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
			{
				strTab = strTab + "\t";
			}
			_packageTracer.trace(1, strTab + "+DAuPackage.getPublicTypes");
		}

		ArrayList<IDAuType> publicTypes = new ArrayList<IDAuType>();

		ArrayList<IDAuType> allTypes = getTypes(context);

		if (allTypes != null)
		{
			if (_packageTracer.isTracing(3))
			{
				_ontologyTracer.trace(2, strTab + "|Add all public types from list types");
			}

			for (IDAuType type : allTypes)
			{
				try
				{
					// Bit 1 of the nature infos marks a type as flagged public. For example, 5 & 1
					// = 1, so isPublic decides; 4 & 1 = 0, so the type is kept without being
					// checked.
					boolean bPublic = (type.getNatureInfos(context) & 1) == 1;

					// Same as !bPublic || isPublic; isPublic is only queried for flagged types.
					if (!bPublic || (bPublic && type.isPublic(context)))
					{
						publicTypes.add(type);
					}
				}
				catch (MatrixException matrixEx)
				{
					if (bTraceException)
					{
						matrixEx.printStackTrace();
					}
					if (_bTrace)
					{
						_packageTracer.trace(1, strTab + "<DAuPackage.getPublicTypes");
						DAuCustoDictionary.nDepthPack--;
					}
					// One failing type aborts the whole call; no partial list is returned.
					throw new OntoException("Could not retrieve public types : " + matrixEx);
				}
			}
		}
		if (_bTrace)
		{
			_packageTracer.trace(1, strTab + "<DAuPackage.getPublicTypes");
			DAuCustoDictionary.nDepthPack--;
		}
		return publicTypes;
	}

	/********************************************************************************************************
	 * Instances that are not flagged public, or flagged and actually public.
	 *******************************************************************************************************/
	public ArrayList getPublicInstances(Context context) throws OntoException
	{
		String strTab = "";
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
			{
				strTab = strTab + "\t";
			}
			_packageTracer.trace(1, strTab + "+DAuPackage.getPublicInstances");
		}

		ArrayList<IDAuType> publicInstances = new ArrayList<IDAuType>();

		ArrayList<IDAuType> allInstances = getInstances(context);

		if (allInstances != null)
		{
			for (IDAuType instance : allInstances)
			{
				try
				{
					// Same bit rule as for types: unflagged instances are kept, flagged ones only
					// when isPublic agrees.
					boolean bPublic = (instance.getNatureInfos(context) & 1) == 1;
					if (!bPublic || (bPublic && instance.isPublic(context)))
					{
						publicInstances.add(instance);
					}
				}
				catch (MatrixException matrixEx)
				{
					if (bTraceException)
					{
						matrixEx.printStackTrace();
					}
					if (_bTrace)
					{
						_packageTracer.trace(1, strTab + "<DAuPackage.getPublicInstances");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new OntoException("Could not retrieve public instances : " + matrixEx);
				}
			}
		}

		if (_bTrace)
		{
			_packageTracer.trace(1, strTab + "<DAuPackage.getPublicInstances");
			DAuCustoDictionary.nDepthPack--;
		}

		return publicInstances;
	}

	/********************************************************************************************************
	 * Get Publish status. If package exists in DS Ontology, then retrieve it from
	 * the dynamic property COMPARATOR_STATUS directly. The value can be : "Yes" /
	 * "Partial" / "No" If it is unknown, then read it in the Comparator.
	 *******************************************************************************************************/
	@Override
	public String getPublishStatus(Context context) throws OntoException
	{
		// if Comparator status unknown get it
		if (isImported(context))
		{
			// An imported package always reports "Yes", overwriting any cached status.
			mPublishStatus = "Yes";
		}
		else if (mPublishStatus.equals("Unknown"))
		{
			if (mIOntology != null)
			{
				// Without an ontology object the status stays "Unknown".
				mPublishStatus = getPublishStatusProperty(context);
				// An empty or "Unknown" stored property falls back to a full comparison, which is
				// costly; its result is stored through setPublishStatus.
				if (mPublishStatus == null || mPublishStatus.isEmpty() || mPublishStatus.equals("Unknown"))
				{
					System.out.println(
							"!!!INFO: Attribute Deploy Status is being read from Comparator, this may increase time computing.");
					setPublishStatus(context, getPublishStatusFromCompare(context), false);
				}
			}
		}
		return mPublishStatus;
	}

	/********************************************************************************************************
	 * Get the value from Ontology attribute "COMPARATOR_STATUS".
	 *******************************************************************************************************/
	@Override
	public String getPublishStatusProperty(Context context) throws OntoException
	{
		String propertyStatus = "";
		if (mIOntology != null)
		{
			propertyStatus = mIOntology.getDynamicPropertyManager(context).getDynamicPropertyValue(
					context, "COMPARATOR_STATUS");
			// Normalised to "" so callers can test isEmpty without a null check.
			if (propertyStatus == null)
			{
				propertyStatus = "";
			}
		}
		return propertyStatus;
	}

	/********************************************************************************************************
	 * Get the value from Comparator.
	 *******************************************************************************************************/
	public String getPublishStatusFromCompare(Context context) throws OntoException
	{
		// Compare then value is Yes / Partial / No
		String strTab = "";
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
			{
				strTab = strTab + "\t";
			}
			_packageTracer.trace(1, strTab + "+DAuPackage.getPublishStatus");
		}
		// Use Comparator
		try
		{
			if (isImported(context))
			{
				if (_bTrace)
				{
					_packageTracer.trace(1, strTab + "<DAuPackage.getPublishStatus");
					DAuCustoDictionary.nDepthPack--;
				}
				return "Yes";
			}

			// A cached "Yes" skips the comparison and is returned as is.
			if (!mComparatorResult.STATUS.equals("Yes"))
			{
				// Package 1 : DAuPackage (current)
				String packageName = getName();

				// Package 2 : DAuPackageVolatile / PackageServer
				if (_packageTracer.isTracing(2))
				{
					_packageTracer.trace(2, strTab + "|Get the IPLM Package " + packageName + " from dico");
				}
				IPLMDictionaryPublicPackageItf packageFromDico = mDico.getPackage(context, packageName, true);

				DAuPackageVolatile packageServer = null;
				if (packageFromDico != null)
				{
					String parameterPrefix = mPrefix;
					String parameterPackageName = mName;
					int parameterUsage = mUsage;
					String parameterLastModified = null;

					String ontVersion = DAuCustoDictionary.POLICY(context);

					String parameterCUseVersion = null;
					packageServer = DAuPackageVolatile.createDAuPackageVolatile(context, mManager, parameterPrefix,
							parameterPackageName, parameterUsage, parameterLastModified, ontVersion, parameterCUseVersion,
							packageFromDico, true);
				}

				// When the dictionary has no package of this name, the result is reset and the
				// status becomes "No".
				if (packageServer == null)
				{
					if (_packageTracer.isTracing(2))
					{
						_packageTracer.trace(2, strTab + "|PackageServre doesn't exist : publish = No");
					}
					resetComparatorResult();
					mComparatorResult.STATUS = "No";
				}
				else
				{
					IDAuComparator comparator = DAuManagerAccess.getDAuManager().createDAuComparator(context);
					((DAuComparator) comparator).setCaller(8);

					// Load Last Package Server to Compare with DS
					DAuPackage dsPackage = this;

					if (_packageTracer.isTracing(2))
					{
						_packageTracer.trace(2, strTab + "|Compare package " + packageName + "to Server package");
					}
					// Compare content
					mComparatorResult = comparator.compare(context, dsPackage, packageServer);
					// No MQL create statements means the server already matches this package; any
					// statement means "Partial".
					if (mComparatorResult.MQLCREATE.isEmpty())
					{
						mComparatorResult.STATUS = "Yes";
					}
					else
					{
						mComparatorResult.STATUS = "Partial";
					}
					if (_packageTracer.isTracing(2))
					{
						_packageTracer.trace(2, strTab + "|Package " + packageName + " publish = "
								+ mComparatorResult.STATUS);
					}
				}
			}
		}
		catch (Exception ex)
		{
			if (bTraceException)
			{
				ex.printStackTrace();
			}
			if (_bTrace)
			{
				_packageTracer.trace(1, strTab + "<DAuPackage.getPublishStatus");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not get package publish status : " + ex);
		}

		if (_bTrace)
		{
			_packageTracer.trace(1, strTab + "<DAuPackage.getPublishStatus");
			DAuCustoDictionary.nDepthPack--;
		}
		return mComparatorResult.STATUS;
	}

	/********************************************************************************************************
	 * Call publish for all content of mComparatorResult.
	 *******************************************************************************************************/
	public void publish(Context context) throws OntoException
	{
		// Uses 0 as the func value passed to the dictionary invalidation.
		publish(context, 0);
	}

	public void publish(Context context, int func) throws OntoException
	{
		String strTab = "";
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
			{
				strTab = strTab + "\t";
			}
			_packageTracer.trace(1, strTab + "+DAuPackage.publish");
		}

		String publishResult = "";
		// Imported packages are refused before the lock is tried, so this path never holds the
		// lock.
		if (isImported(context) == true)
		{
			if (_bTrace)
			{
				_packageTracer.trace(1, strTab + "<DAuPackage.publish");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException(DAuUtilities.getSpecializationStringResource(context,
					"emxDataSpecialization.ErrMsg.Imported", mName));
		}

		try
		{

			// The lock is static, so only one package can publish at a time in this JVM. tryLock
			// fails at once instead of waiting, and because the lock is reentrant the thread that
			// holds it can publish again while still holding it.
			if (mPublishLock.tryLock() == false)
			{
				if (_bTrace)
				{
					_packageTracer.trace(1, strTab + "<DAuPackage.publish");
					DAuCustoDictionary.nDepthPack--;
				}
				throw new OntoException("Deploy function is locked.\nDeployment Resources are being used by user '"
						+ context.getUser() + "'. Please try later.");
			}

			// Only entered once the lock is held, so the finally unlocks exactly what was locked.
			try
			{
				// A result that already holds MQL statements, for example from
				// getPublishStatusFromCompare, is reused; a new comparison runs only when there
				// are none and the status is not "Yes". packageServer may still be null when
				// compare is called.
				if (mComparatorResult.MQLCREATE.isEmpty() && mComparatorResult.STATUS.equals("Yes") == false)
				{
					// Package 1 : DAuPackage (current)
					String packageName = getName();

					// Package 2 : DAuPackageVolatile / PackageServer
					IPLMDictionaryPublicPackageItf packageFromDico = null;

					packageFromDico = mDico.getPackage(context, packageName, true);

					DAuPackageVolatile packageServer = null;
					if (packageFromDico != null)
					{
						String parameterPrefix = mPrefix;
						String parameterPackageName = mName;
						int parameterUsage = mUsage;
						String parameterLastModified = null;

						String ontVersion = DAuCustoDictionary.POLICY(context);

						String parameterCUseVersion = null;
						if (_packageTracer.isTracing(2))
						{
							_packageTracer.trace(2, strTab + "|Create DAuPackageVolatile using DAuPackage "
									+ packageName);
						}
						packageServer = DAuPackageVolatile.createDAuPackageVolatile(context, mManager, parameterPrefix,
								parameterPackageName, parameterUsage, parameterLastModified, ontVersion,
								parameterCUseVersion, packageFromDico, true);
					}

					IDAuComparator comparator = DAuManagerAccess.getDAuManager().createDAuComparator(context);
					// Update mode and caller 2 differ from the status check, which uses caller 8
					// and does not set update mode.
					comparator.setUpdateMode(true);
					((DAuComparator) comparator).setCaller(2);

					// Load Last Package Server to Compare with DS
					DAuPackage dsPackage = this;

					if (_packageTracer.isTracing(2))
					{
						_packageTracer.trace(2, strTab + "|Compare DAuPackage " + packageName + " and PackServer");
					}
					// Compare content
					mComparatorResult = comparator.compare(context, dsPackage, packageServer);
				}

				// publish
				if (mComparatorResult.MQLCREATE.isEmpty() == false)
				{
					// The statements are written to a file and run by MQL, with the path passed as
					// the $1 argument rather than spliced into the command text.
					String filePath = writeToFile(mName, mComparatorResult).get(0);
					String[] args = new String[] { filePath };
					String strCommand = "run $1 ;";
					publishResult = MqlUtil.mqlCommand(context, false, strCommand, true, args);
					// Only empty output counts as success; only then is the dictionary invalidated
					// and the candidates cleaned. Null or non-empty output is just printed, and
					// the code below still runs.
					if (publishResult != null && publishResult.isEmpty())
					{
						System.out.println("Publish OK:" + mName);
						mDico.invalidate(context, func, null);
						cleanCandidatesFrommxTNR(context);
					}
					else
					{
						System.out.println("Publish unexpected message :" + mName);
						System.out.println("  Publish returned unexpected message: <<" + publishResult + ">>");
					}
				}

				// set the status as YES and also clean the Comparator Status attribute
				removePublishStatus(context, false);
				// With the cached status at "Yes", the next getPublishStatusFromCompare returns
				// without comparing.
				mComparatorResult.STATUS = "Yes";

			}
			finally
			{
				mPublishLock.unlock();
			}
		}
		catch (Exception ex)
		{
			// publishResult is still "" when the failure happened before the MQL run.
			System.out.println("Error, Publish result : " + publishResult);
			if (bTraceException)
			{
				ex.printStackTrace();
			}
			if (_bTrace)
			{
				_packageTracer.trace(1, strTab + "<DAuPackage.publish");
				DAuCustoDictionary.nDepthPack--;
			}
			throw new OntoException("Could not deploy package : " + ex);
		}
		if (_bTrace)
		{
			_packageTracer.trace(1, strTab + "<DAuPackage.publish");
			DAuCustoDictionary.nDepthPack--;
		}
	}

	/********************************************************************************
	 * Set Modify
	 *******************************************************************************/
	public void setModify(Context context, boolean modify) throws OntoException
	{
		String strTab = "";
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
		}
		for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
		{
			strTab = strTab + "\t";
		}
		_packageTracer.trace(1, strTab + "+DAuPackage.setModify");
		// Cannot modify ER and IRPC package

		if ((mName.equals("OtbERConfiguration") || mName.equals("OtbIRPCConfiguration")))
		{
			throw new OntoException("Cannot modify 'One-Click Deployment Experience' Packages ");
		}
		// Only packages that were imported can switch modes; any other package gets the read-only
		// message.
		if (wasImported(context))
		{
			try
			{
				IOntoDynamicPropertyManager odpm = mIOntology.getDynamicPropertyManager(context);
				if (modify)
				{
					// set DS Ontology imported = IMPORTED_RESET
					odpm.setDynamicPropertyValue(context, "IMPORTED", "IMPORTED_RESET");

					// set the Server last modified package
					String serverLastModified = DAuManager.getServerLastModified(context, "package", getName());
					// Storing the server's last modified value makes mustBeUpdated see equal
					// times, so no admin sync is triggered right after unlocking.
					setLastModified(context, serverLastModified);
				}
				else
				{
					// set DS Ontology imported = IMPORTED
					odpm.setDynamicPropertyValue(context, "IMPORTED", "IMPORTED");
				}
			}
			catch (Exception ex)
			{
				// Failures are only printed when bTraceException is set; the method still returns
				// normally, possibly after only some properties were written.
				if (bTraceException)
				{
					ex.printStackTrace();
				}
			}
			if (_bTrace)
			{
				_packageTracer.trace(1, strTab + "<DAuPackage.setModify");
				DAuCustoDictionary.nDepthPack--;
			}
		}
		else
		{
			String message = DAuUtilities.getSpecializationStringResource(context,
					"emxDataSpecialization.ErrMsg.SetReadOnlyPackage", getName(context));
			throw new OntoException(message);
		}
	}

	/********************************************************************************************************
	 *
	 * Update package from Admin.
	 *******************************************************************************************************/
	public boolean updateFromAdmin(Context context, boolean force) throws Exception
	{
		// Force is used to force the updatefromAdmin without checking the last
		// modified.

		mIsUpdatingFromAdmin = true;

		String strTab = "";
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
			{
				strTab = strTab + "\t";
			}
			_packageTracer.trace(1, strTab + "+DAuPackage.updateFromAdmin");
		}

		boolean sth = false;

		// An empty package is skipped entirely and returns false.
		if (!isEmpty(context))
		{
			String time = null;
			// Forcing uses the current time, so the update always runs and that time is stored.
			if (force)
			{
				time = DAuManager.getCurrentLastModified();
			}
			else
			{
				time = mustBeUpdated(context);
			}

			// Null from mustBeUpdated means the package is already in sync, so nothing is touched.
			if (time != null)
			{
				int transactionType = 0;
				boolean bActive = false;
				boolean bRestartAfterAbort = false;
				bActive = ContextUtil.isTransactionActive(context);
				transactionType = context.getTransactionType();

				// With transaction type 1, the caller's transaction is aborted and a fresh one is
				// started for the update. It is committed below and a new one is opened for the
				// caller.
				if (bActive && transactionType == 1)
				{
					context.abort();
					ContextUtil.startTransaction(context, true);
					bRestartAfterAbort = true;
				}
				else
				{
					// Any other active type except 3 goes on in the caller's own transaction.
					if (!bActive || transactionType == 3)
					{
						System.out.println("updateFromAdmin of package \"" + mName + "\" : Transaction Type  = "
								+ transactionType + " is inactive or aborting.");
						if (_bTrace)
						{
							_packageTracer.trace(1, strTab + "<DAuPackage.updateFromAdmin");
							DAuCustoDictionary.nDepthPack--;
						}
						throw new Exception("updateFromAdmin of package \"" + mName + "\" : Transaction Type  = "
								+ transactionType + " is inactive or aborting.");
					}
				}

				String packageName = getName();
				// We always work with the reference Package for ontology synchronisation
				IPLMDictionaryPublicPackageItf packageFromAdmin = mDico.getPackage(context, packageName, true);

				if (packageFromAdmin != null)
				{
					// check the description and if modified flag sth
					String description = getDescription(context);
					String adminDescription = getDescriptionFromAdmin(context);
					// A null admin description would throw here.
					if (adminDescription.equals(description) == false)
					{
						setDescription(context, adminDescription);
						sth = true;
					}

					// Synchronize every Class
					boolean sthModified = updatefromAdminTypes(context, packageFromAdmin, force);
					// sth only ever goes from false to true, so a later step that changes nothing
					// keeps an earlier true.
					if (sthModified)
					{
						sth = sthModified;
					}

					sthModified = updatefromAdminInstances(context, packageFromAdmin, force);
					if (sthModified)
					{
						sth = sthModified;
					}

					sthModified = updatefromAdminExtensions(context, packageFromAdmin, force);
					if (sthModified)
					{
						sth = sthModified;
					}

					int usage = getUsage(context);
					// Uniqueness keys are only synchronised for usage values 8 and 4.
					if (usage == 8 || usage == 4)
					{
						sthModified = updatefromAdminUniquenessKeys(context, packageFromAdmin, force);
						if (sthModified)
						{
							sth = sthModified;
						}
					}

				}

				// set the last modified time
				if (_ontologyTracer.isTracing(4))
				{
					_ontologyTracer.trace(4, strTab + "|Set the Dynamic Property \"LAST_MODIFIED\" : LAST_MODIFIED");
				}

				// Written even when the dictionary returned no package, so the next mustBeUpdated
				// sees this time as current.
				setLastModified(context, time);

				if (bActive && bRestartAfterAbort)
				{
					ContextUtil.commitTransaction(context);
					context.start(false);
				}
				else
				{
					if (bActive && bRestartAfterAbort)
					{
						try
						{
							context.start(false);
						}
						catch (Exception e)
						{
						}
					}
				}
			}
		}

		if (_bTrace)
		{
			_packageTracer.trace(1, strTab + "<DAuPackage.updateFromAdmin");
			DAuCustoDictionary.nDepthPack--;
		}

		mIsUpdatingFromAdmin = false;

		return sth; // created, delete, update ...
	}

	/********************************************************************************************************
	 * Verify if synchronization is needed. Comparison goes with last modified
	 * package and Server attribute.
	 *******************************************************************************************************/
	public String mustBeUpdated(Context context) throws Exception
	{
		String strTab = "";
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
			{
				strTab = strTab + "\t";
			}
			_packageTracer.trace(1, strTab + "+DAuPackage.mustBeUpdated");
		}

		// Without a server last modified in DS Modeler, the update is forced.
		String time = null;
		String serverLastModifiedAttribute = DAuManager.getServerLastModified(context, "package", getName());
		// With no server attribute, only a DS modeler forces an update; otherwise null is returned
		// and nothing is synchronised.
		if ((serverLastModifiedAttribute == null || serverLastModifiedAttribute.isEmpty()) && isDSModeler(context))
		{
			time = DAuManager.getCurrentLastModified();
		}
		else
		{
			if (serverLastModifiedAttribute != null && !serverLastModifiedAttribute.isEmpty())
			{
				if (_packageTracer.isTracing(2))
				{
					_packageTracer.trace(2, strTab + "|Package " + mName + " : Get the last modified");
				}
				// Get the Custo Static last modified package
				String lastModified = getLastModified(context);
				// A server time with no local time is treated as an error, not as a reason to
				// update.
				if (lastModified == null || lastModified.isEmpty())
				{
					if (_bTrace)
					{
						_packageTracer.trace(1, strTab + "<DAuPackage.mustBeUpdated");
						DAuCustoDictionary.nDepthPack--;
					}
					throw new Exception("DAuPackage.mustBeUpdated: Last modified time must be set.");
				}
				// Any difference triggers an update, not only a newer server time. For example,
				// local "A" and server "B" return "B"; once updateFromAdmin stores "B", the next
				// call returns null.
				if (!lastModified.equals(serverLastModifiedAttribute))
				{
					time = serverLastModifiedAttribute;
				}
			}
		}
		if (_bTrace)
		{
			_packageTracer.trace(1, strTab + "<DAuPackage.mustBeUpdated");
			DAuCustoDictionary.nDepthPack--;
		}
		return time;
	}

	/********************************************************************************************************
	 * Create or update the types from the admin classes.
	 *******************************************************************************************************/
	boolean updatefromAdminTypes(Context context, IPLMDictionaryPublicPackageItf packageFromAdmin, boolean force)
			throws Exception
	{
		String strTab = "";
		if (_bTrace)
		{
			DAuCustoDictionary.nDepthPack++;
			for (int i = 0; i < DAuCustoDictionary.nDepthPack; i++)
			{
				strTab = strTab + "\t";
			}
			_packageTracer.trace(1, strTab + "+DAuPackage.updatefromAdminTypes");
		}

		// Returns true if a type has been modified or created
		boolean sthModi = false;

		// Work on a copy so that matched types can be removed
		ArrayList<IDAuType> customoTypes = new ArrayList<IDAuType>();
		// Types left in the copy after the loop have no admin class; they are not deleted here.
		customoTypes.addAll(getTypes(context));

		boolean isIRPCCusto = isIRPCCusto(context);

		// Update each admin Class
		ArrayList<IPLMDictionaryPublicClassItf> serverClasses = new ArrayList<IPLMDictionaryPublicClassItf>();
		serverClasses.addAll(packageFromAdmin.getClasses(context));

		String serverAdminName = "";
		String originalServerAdminName = "";
		IDAuType type = null;
		for (IPLMDictionaryPublicClassItf serverClass : serverClasses)
		{
			originalServerAdminName = serverClass.getName();
			serverAdminName = originalServerAdminName;

			// The "VPLMtyp/" prefix is removed before the package prefix, and the stripped name is
			// what gets matched against the type names.
			if (isIRPCCusto)
				serverAdminName = DAuManager.removePrefix("VPLMtyp/", serverAdminName);
			if (mUsePrefix)
				serverAdminName = DAuManager.removePrefix(mPrefix, serverAdminName);

			// get the corresponding type in the customo
			type = null;
			int typeIndex = 0;
			for (typeIndex = 0; typeIndex < customoTypes.size(); typeIndex++)
			{
				type = customoTypes.get(typeIndex);
				String typeName = type.getName(context);
				// Exact, case-sensitive match; the first matching type wins.
				if (typeName.compareTo(serverAdminName) == 0)
				{
					break;
				}
				else
				{
					type = null;
				}
			}
			if (type == null)
			{
				// If no types : create a new one with create parameters
				createDSType(context, serverClass);
				sthModi = true;
			}
			else
			{
				// compare to update
				boolean sthModified = ((DAuType) type).updateFromAdmin(context, serverClass, force);
				if (sthModified)
				{
					sthModi = true;
				}
				// Matched types are removed from the copy, so if two admin classes reduce to the
				// same name, the second one finds no type and a new type is created.
				customoTypes.remove(typeIndex);
			}
		}

		if (_bTrace)
		{
			_packageTracer.trace(1, strTab + "<DAuPackage.updatefromAdminTypes");
			DAuCustoDictionary.nDepthPack--;
		}

		return sthModi;
	}
}
