package com.lanvebex.DictionaryAuthor_itfs;

import matrix.db.Context;

/**
 * Compares two versions of a package or of one of its elements and gives the MQL that goes from
 * the old one to the new one.
 */
public interface IDAuComparator
{
    public DAuComparatorResult compare(Context context, IDAuPackage packageOld, IDAuPackage packageNew) throws Exception;

    public DAuComparatorResult compare(Context context, IDAuType typeOld, IDAuType typeNew) throws Exception;

    public DAuComparatorResult compare(Context context, IDAuExtension extensionOld, IDAuExtension extensionNew) throws Exception;

    public DAuComparatorResult compare(Context context, IDAuAttribute attributeOld, IDAuAttribute attributeNew) throws Exception;

    public DAuComparatorResult compare(Context context, IDAuUniquenessKey keyOld, IDAuUniquenessKey keyNew) throws Exception;

    public void setUpdateMode(boolean value);
}
