/*
 * Declares a uniqueness key as callers read and change it: the package owning it, the type or
 * extension it constrains, its attributes, its UUID and whether the key is enabled.
 */
package com.lanvebex.DictionaryAuthor_itfs;

import java.util.ArrayList;

import com.lanvebex.ontology_itfs.OntoException;

import matrix.db.Context;

/**
 * A uniqueness key: attributes whose values must be unique on a type or an extension.
 */
public interface IDAuUniquenessKey
{
    public IDAuPackage getPackage(Context context) throws OntoException;

    public String getUniquenessKeyName(Context context);

    public void addConstrainedAttributes(Context context, ArrayList<IDAuAttribute> attributes) throws Exception;

    /**
     * The tests get the attributes back in the order they were given, Serial then Lot.
     */
    public ArrayList<IDAuAttribute> getConstrainedAttributes(Context context);

    public IDAuExtension getConstrainedExtension(Context context);

    public IDAuType getConstrainedType(Context context);

    public void setUUID(Context context, String uuid) throws Exception;

    public String getUUID(Context context) throws Exception;

    public String getName(Context context);

    public String getName();

    public boolean checkUniqueKeyIsEnabled(Context context) throws Exception;
}
