/*
 * Selects the latest revision of OntoOntology objects flagged as public dictionary packages
 * (OntoUsage 2 and dynamic property PACKAGE_DSPUBLIC set to TRUE) and pushes them to the
 * dictionary author manager. getIteratorOnObjectsToTreat builds and runs the query, fetching only
 * ids, either in one named vault or in the vaults chosen for ontology queries. process turns each
 * id into a DAuPackage and sends the whole batch in one updatePackagesFromAdmin call.
 * updatePackagesFromAdmin(Context) chains both over the context's vault and reduces the outcome to
 * a status code.
 */
package com.calnera.plmql;

import com.lanvebex.DictionaryAuthorModel.DAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.DAuManagerAccess;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.Knowledge_Onto.OntoUtils;
import com.lanvebex.OntoModel.Ontology;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DAuDataMigration implements DataMigration {

    public DataMigrationIterator getIteratorOnObjectsToTreat(Context  context,
        short pPageSize, DataMigrationWriter pWriter, String vaultName) throws MatrixException, IOException
    {

        // fetch only the id
        StringList listS=new StringList();
        // Only the id is selected; process reads it back through getSelectData("id"), so both
        // methods must agree on this key.
        listS.add("id");

        QueryIterator pResultQueriedExt=null;
        String whereExpressionQueried = "";

        // query criteria : OntoUsage == 2
        whereExpressionQueried += "attribute[OntoUsage]==2";

        // AND
        whereExpressionQueried += " AND ";

        // query criteria : dynamic property name is PACKAGE_DSPUBLIC
        whereExpressionQueried += "to[OntoDynamicPropertyRel].attribute[OntoDynamicPropertyName].value==const\"PACKAGE_DSPUBLIC\"";

        // AND        
        whereExpressionQueried += " AND ";

        // query criteria : dynamic property PACKAGE_DSPUBLIC = "TRUE"
        whereExpressionQueried += "to[OntoDynamicPropertyRel].attribute[OntoDynamicPropertyValue].value==const\"TRUE\"";

        whereExpressionQueried += " && revision == last";

        // A null pattern is passed when vaultName is null or "*", in which case the vault
        // restriction is carried by the where expression instead.
        String vaultPattern = null;
        // a specific vault was requested
        if (vaultName != null && !vaultName.equals("*"))
        {
            vaultPattern = vaultName;
        }
        else
        {
            // no specific vault requested (normal case): restrict the query to the chosen vaults
            String whereClauseOnVaults = OntoUtils.FromVaultListToWhereClause(
                    OntoUtils.getVaultsChoiceForQuery(context, "OntoOntology", "*"));

            // If the helper yields no clause, the query runs with no vault condition at all.
            if (whereClauseOnVaults != null )
            {
                whereExpressionQueried += " AND " + whereClauseOnVaults;
            }
        }

        Query qExt = new Query();
        try
        {
            qExt.open(context);
            qExt.setVaultPattern(vaultPattern);
            qExt.setBusinessObjectType("OntoOntology");
            qExt.setWhereExpression(whereExpressionQueried);
            pResultQueriedExt = qExt.getIterator(context,listS,pPageSize);
        }
        catch (Exception e)
        {
            // Query errors go to the writer instead of being thrown, and the returned iterator
            // then wraps null. Without a writer, the error is thrown.
            if (pWriter == null)
            {
                throw new RuntimeException(e);
            }
            pWriter.write(e);
        }
        finally
        {
            if (null != qExt)
            {
                qExt.close(context);
            }
        }
        return new DataMigrationIterator(pResultQueriedExt);
    }


    @Override
    public DataMigrationIterator getIteratorOnObjectsToTreat(Context context, short pPageSize,
            DataMigrationWriter pWriter) throws MatrixException, IOException {
        // "*" means no specific vault, so the chosen-vaults where clause is applied.
        return getIteratorOnObjectsToTreat(context, pPageSize, pWriter, "*");
    }

    @Override
    public boolean process(Context context, DataMigrationWriter pWriter, List pToProcess, int pNbToTreat)
            throws Exception, IOException
    {
        boolean bSuccess=false;

        Logger log = LoggerFactory.getLogger("IPLMDictionaryAuthorUpdater");
        // The trace check is done once so the start and end messages are both written or both
        // skipped.
        boolean isTraceEnabled = (log != null && log.isTraceEnabled());

        if (isTraceEnabled)	{
            log.trace("Updating packages from administration data base using DataMigration...");
        }

        String currentObjectId="";

        IDAuManager daum = DAuManagerAccess.getDAuManager();
        if (null != daum) {
            ArrayList pckList = new ArrayList();

            // Only the first pNbToTreat entries are used, and each must be a
            // BusinessObjectWithSelect carrying the id select; a count larger than the list makes
            // List.get throw.
            for (int i=0; i< pNbToTreat; i++)
            {
                BusinessObjectWithSelect instInOut = (BusinessObjectWithSelect)pToProcess.get(i);
                currentObjectId = instInOut.getSelectData("id");
                pckList.add(DAuPackage.createDAuPackage(context, daum, new Ontology(currentObjectId,context)));
            }
            // With no manager or an empty batch, the manager is never called and the result stays
            // false.
            if(pckList.size() > 0) {
                // Only a return of 0 counts as success; any other value leaves bSuccess false.
                if (daum.updatePackagesFromAdmin(context, pckList, true, log) == 0) {
                    bSuccess = true;
                }
            }
        }
        if (isTraceEnabled)
        {
            log.trace("Updating packages from administration data base using DataMigration ended. ");
        }

        return bSuccess;
    }


    public int updatePackagesFromAdmin(Context ctx) {
        int reason = 1; // 0 = success, 1 = nothing updated, 2 = error
        String vaultName = ctx.getVault().getName();

        try {
            IDAuManager daum = DAuManagerAccess.getDAuManager(); // may be null

            boolean bConnected = daum != null;
            if (bConnected) {
                // Forcing packages public can set success on its own: if it returns true and
                // process later returns false, the result is still 0.
                if (daum.forcePackagesToPublic(ctx, LoggerFactory.getLogger("IPLMDictionaryAuthorUpdater")))
                    reason = 0;
            }
            // With a null writer, a query error is thrown as a RuntimeException and ends up in the
            // catch below as code 2.
            DataMigrationIterator dmi = getIteratorOnObjectsToTreat(ctx, (short)0, null, vaultName);

            // collect the objects to process
            List ret = new ArrayList();
            // The iterator is drained fully before closing, so every matching id is held in memory
            // at once.
            while (dmi.hasNext()) {
                ret.add(dmi.next());
            }
            dmi.close();

            // eventually update
            if(process(ctx, null, ret, ret.size())){
                reason = 0;
            }

        } catch (Exception e) {
            // Any exception, including one raised after forcing succeeded, overrides an earlier 0
            // with 2.
            reason = 2;
            e.printStackTrace();
        }
        return reason;
    }

}
