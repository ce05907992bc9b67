package com.lanvebex.DictionaryAuthor_itfs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import matrix.db.Context;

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
}
