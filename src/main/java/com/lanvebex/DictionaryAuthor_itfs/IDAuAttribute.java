/*
 * Declares an attribute's access by name, owner, description, flags and UUID; getAttrInfos gives
 * the IDAuAttrInfos from which callers read type, unit and default.
 */
package com.lanvebex.DictionaryAuthor_itfs;

import com.lanvebex.ontology_itfs.OntoException;

import matrix.db.Context;

/**
 * An attribute of a type or an extension.
 */
public interface IDAuAttribute
{
    /**
     * The DAuData returned sets DATA_VALUE bits to tell which of its fields are set, the others
     * staying null.
     */
    public DAuData getAggregatingFather();

    public String getName(Context context);

    public String getOwnerName(boolean addPrefix);

    public IDAuAttrInfos getAttrInfos(Context context);

    public boolean canBeUsedInUniquenessKey(Context context);

    public String getUUID(Context context) throws Exception;

    public boolean isBasic(Context context);

    public boolean isString(Context context);

    public boolean isVolatile(Context context);

    public void setVolatile(Context context, boolean isVolatile) throws OntoException;

    public boolean isDeprecated(Context context);

    public void setDeprecated(Context context, boolean deprecated, boolean isDeclaringPackage) throws OntoException;

    public boolean deleteOnceDeployed(Context context) throws Exception;
}
