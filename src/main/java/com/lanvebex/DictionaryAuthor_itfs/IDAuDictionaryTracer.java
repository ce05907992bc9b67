package com.lanvebex.DictionaryAuthor_itfs;

/**
 * Traces the work of the dictionary author classes.
 */
public interface IDAuDictionaryTracer
{
    public void trace(int level, String message);

    public boolean isTracing(int level);
}
