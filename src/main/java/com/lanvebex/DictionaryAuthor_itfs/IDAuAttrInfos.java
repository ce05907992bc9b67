/*
 * Declares the read access to an attribute's description, every member taking the Context;
 * setDeprecated is the one member that writes.
 */
package com.lanvebex.DictionaryAuthor_itfs;

import java.util.ArrayList;

import matrix.db.Context;

/**
 * The description of an attribute: type, unit, length, default value, access, range and flags.
 */
public interface IDAuAttrInfos
{
    public String getType(Context context);

    /**
     * The example program reads a null magnitude as an attribute with no unit and asks the manager
     * for the units of any other magnitude.
     */
    public String getMagnitude(Context context);

    public boolean isVolatile(Context context);

    public String getPreferredUnit(Context context);

    public String getLength(Context context);

    public String getDefaultValue(Context context);

    public boolean hasDefault(Context context);

    public String getEMatrixInputDefaultValue(Context context);

    public boolean getResetOnCloning(Context context);

    public boolean getResetOnNewVersion(Context context);

    public String getUserAccess(Context context);

    public boolean getMultiValuated(Context context);

    public String get6WPredicate(Context context);

    public ArrayList<String> getRange(Context context);

    /**
     * This is the only member declared to throw Exception, where getRange declares none, so
     * callers must catch it or pass it on.
     */
    public ArrayList<String> getEMatrixRangeValues(Context context) throws Exception;

    public boolean getV6Exportable(Context context);

    public boolean get3DXMLExposed(Context context);

    public boolean getIndexation(Context context);

    public boolean getDeprecated(Context context);

    public void setDeprecated(Context context, boolean deprecated);

    public boolean getResetOnFork(Context context);

    public boolean getMultiline(Context context);
}
