/*
 * Checks how DAuNLSError builds its message: it is empty before any error, then starts with a
 * header naming the import, and puts syntax errors ahead of other errors, one per line.
 */
package com.lanvebex.DictionaryAuthorModel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import matrix.db.Context;

class DAuNLSErrorTest
{
    @Test
    void messageStartsWithTheCanceledHeaderThenSyntaxThenOtherErrors()
    {
        DAuNLSError error = new DAuNLSError(new Context(), "Pkg_en");
        assertEquals("", error.getNLSErrorMsg());

        error.addNlsError("emxDataSpecialization.ErrMsg.AlreadyDefined", List.of("ABCPart"));
        // Adding the same key again with an empty Map adds no line, since the split yields exactly
        // three.
        error.addNlsError("emxDataSpecialization.ErrMsg.AlreadyDefined", Map.of());
        error.addNlsSyntaxError("emxDataSpecialization.ErrMsg.NLSNoEqual", List.of("en", "abc"));
        String[] lines = error.getNLSErrorMsg().split("\n");

        assertEquals(3, lines.length);
        assertEquals("The import of Pkg_en is canceled:", lines[0]);
        assertEquals("Language en: the line \"abc\" has no equal sign between its key and its value.", lines[1]);
        assertEquals("ABCPart is already defined.", lines[2]);
    }
}
