/*
 * Declares what callers need from the dictionary author manager: importing package files from a
 * stream or from a list of paths, activating the uniqueness keys an import collected, listing
 * package prefixes, finding attributes, types and extensions by id, and updating package
 * ontologies from the admin.
 */
package com.lanvebex.DictionaryAuthor_itfs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import com.lanvebex.ontology_itfs.OntoException;

import matrix.db.Context;
import matrix.util.StringList;

import org.slf4j.Logger;

/**
 * The dictionary author manager: package listing, creation, import and update jobs.
 */
public interface IDAuManager
{
    public void setReindexing();

    public void setNoUUIDcheck();

    public void setDeleteAbsent();

    public String importFiles(Context context, String importFileName, String includeName, InputStream is, int mode, boolean destroy)
            throws Exception;

    public Map<String, Integer> importFiles(Context context, ArrayList<String> absoluteFileNames) throws Exception;

    public ArrayList<String> getImportedPackages();

    public Map<String, String> UpdateIndexForPackages(Context contextI, String modeI) throws OntoException;

    public void activateUniquekeyOfImport(Context context) throws Exception;

    public StringList getPackagePrefixes(Context context, int onlyNonSpecializationPrefix) throws Exception;

    public StringList getSpecializationPackagePrefixes(Context context) throws Exception;

    public StringList getDeploymentPackagePrefixes(Context context) throws Exception;

    public IDAuComparator createDAuComparator(Context context);

    public IDAuAttribute getAttributeFromId(Context context, String attributeId) throws OntoException;

    public DAuData getTypeOrExtensionFromId(Context context, String id) throws OntoException;

    /**
     * The migration tests see true on the first call, which marks the platform packages'
     * ontologies public, and false on any later call, when nothing is left to mark.
     */
    public boolean forcePackagesToPublic(Context context, Logger logger);

    /**
     * The tests read the result as a code: 0 when packages were updated, 1 when nothing was
     * updated, and 2 when no transaction was active.
     */
    public int updatePackagesFromAdmin(Context context, ArrayList<IDAuPackage> packages, boolean accordingToDate, Logger logger)
            throws Exception;
}
