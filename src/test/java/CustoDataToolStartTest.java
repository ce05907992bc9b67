import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import matrix.db.Context;

class CustoDataToolStartTest
{
    private String out;

    private int run(String... args) throws Throwable
    {
        PrintStream saved = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try
        {
            Context context = new Context();
            context.start(true);
            return new emxCustoDataTool_mxJPO(context, args).mxMain(context, args);
        }
        finally
        {
            System.setOut(saved);
            out = buffer.toString();
        }
    }

    @Test
    void startGivesUsageRefusesBadArgumentsAndRunsTheImport() throws Throwable
    {
        assertEquals(-1, run());
        assertTrue(out.contains("Usage: CustoDataTool -import -file fullFileName"));

        assertEquals(1, run("-import", "-file", "x.txt"));
        assertEquals(1, run("-import", "-file", "a.metadata", "-folder", "d"));

        assertEquals(2, run("-import", "-file", "some.metadata", "-NoCommit"));
        assertTrue(out.contains("Argument entry : import"));
        assertTrue(out.contains("Argument entry : some.metadata"));
        assertTrue(out.contains("Argument entry : NoCommit"));
        assertTrue(out.contains("manager is not available"));
    }
}
