/*
 * Declares a dictionary author package as callers read and change it: its names, prefix, UUID,
 * nature and publish status, the types, instances, extensions and uniqueness keys it holds, and
 * the creation of specialization instances and deployment extensions inside it.
 */
package com.lanvebex.DictionaryAuthor_itfs;

import java.util.ArrayList;

import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;

import matrix.db.Context;

/**
 * A package of the dictionary author: a specialization or a deployment package.
 */
public interface IDAuPackage
{
    public String getName(Context context);

    public String getName();

    public String getPrefix(Context context);

    public String getIRPCCusto(Context context);

    public boolean isIRPCCusto(Context context);

    public boolean isERPackage(Context context) throws Exception;

    public boolean isDSModeler(Context context);

    /**
     * The tests see false for a platform package, where creating a type or extension then throws
     * OntoImpossibleCreationException, and true for a specialization package made by the tests.
     */
    public boolean canBeModified(Context context);

    public String getUUID(Context context) throws Exception;

    public String getDescription(Context context);

    public String getNature(Context context);

    public String getLastModified(Context context);

    public String getPublishStatus(Context context) throws OntoException;

    public ArrayList getTypes(Context context) throws OntoException;

    public ArrayList getInstances(Context context) throws OntoException;

    public ArrayList getExtensions(Context context) throws OntoException;

    public ArrayList<IDAuUniquenessKey> getUniquenessKeys(Context context);

    public DAuData getAllTypesOrExtensions(Context context);

    /**
     * The package prefix is put before the given name, so PumpLink in a package of prefix AUT
     * becomes AUTPumpLink, derived from fatherExtension.
     */
    public IDAuType createSpecializationInstance(Context context, String name, String fatherExtension, String description)
            throws OntoException, OntoImpossibleCreationException;

    public IDAuExtension createDeploymentExtension(Context context, String name, ArrayList<IDAuType> scopes, boolean staticLink,
            String description) throws OntoException, OntoImpossibleCreationException;
}
