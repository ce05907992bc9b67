package com.lanvebex.DictionaryAuthor_itfs;

/**
 * The result of a comparison between the model and the admin: the MQL that brings the admin to
 * the model, and whether the two agree ("Yes", "Partial", "No" or "Unknown").
 */
public class DAuComparatorResult
{
    public String STATUS = "Unknown";

    public String MQLCREATE = "";

    public String MQLREMOVE = "";

    public String MQLDELETE = "";

    public String MQLDISABLE = "";

    public String MQLDELETEABSENTAdmin = "";

    public String MQLDELETEABSENTOnto = "";
}
