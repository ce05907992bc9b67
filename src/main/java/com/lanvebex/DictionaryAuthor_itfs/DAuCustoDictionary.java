package com.lanvebex.DictionaryAuthor_itfs;

import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;

/**
 * Names shared by the dictionary author classes.
 */
public class DAuCustoDictionary
{
    /** The depth of the traced calls, shared by all tracers: it sets the indent of each trace. */
    public static int nDepthPack = 0;

    /**
     * @return the name of the policy 'DataCustoPolicy' in the schema
     */
    public static String POLICY(Context context)
    {
        return PropertyUtil.getSchemaProperty(context, "policy_DataCustoPolicy");
    }
}
