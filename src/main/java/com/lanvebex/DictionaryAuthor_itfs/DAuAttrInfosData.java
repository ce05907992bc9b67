package com.lanvebex.DictionaryAuthor_itfs;

import java.util.ArrayList;

/**
 * The values an attribute is built from: type, unit, length, default value, access, 6W predicate,
 * range and flags.
 */
public class DAuAttrInfosData
{
    public String S_Type = null;

    public String S_PreferredUnit = null;

    public String S_Length = null;

    public String S_DefaultValue = null;

    public String S_UserAccess = null;

    public String S_SIXW = null;

    public ArrayList<String> L_Range = null;

    public boolean B_ResetOnCloning = false;

    public boolean B_ResetOnNewVersion = false;

    public boolean B_ResetOnFork = false;

    public boolean B_MultiValuated = false;

    public boolean B_Multiline = false;

    public boolean B_HasDefault = false;

    public boolean B_IsVolatile = false;

    public boolean B_V6Exportable = false;

    public boolean B_3DXMLExposed = false;

    public boolean B_Indexation = false;

    public boolean B_Deprecated = false;
}
