package com.lanvebex.DictionaryAuthor_itfs;

import java.io.IOException;

/**
 * The translations of an export, written as one .i18n file per language.
 */
public interface IDAuI18N
{
    public void setDest(String dest);

    public void serialize() throws IOException;
}
