package com.lanvebex.DictionaryAuthor_itfs;

/**
 * Hands out the dictionary author manager to the model classes and the programs.
 */
public class DAuManagerAccess
{
    /**
     * @return the manager, or null when it can't be had
     */
    public static IDAuManager getDAuManager()
    {
        // The manager class is not part of the build yet.
        return null;
    }
}
