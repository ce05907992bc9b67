package com.lanvebex.DictionaryAuthor_itfs;

import com.lanvebex.DictionaryAuthorModel.DAuManager;

/**
 * Hands out the dictionary author manager to the model classes and the programs.
 */
public class DAuManagerAccess
{
    /**
     * @return a new manager
     */
    public static IDAuManager getDAuManager()
    {
        return DAuManager.getDAuManager();
    }
}
