/*
 * Starts the CustoDataTool program with various argument lists and checks its exit code and
 * console output: -1 with the usage text for no arguments, 1 for a file that is neither .metadata
 * nor .zip, and 1 with a licence message once the arguments pass. Each start goes through run,
 * which captures both console streams into the field out.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import matrix.db.Context;

class CustoDataToolStartTest
{
    @TempDir
    Path dir;

    private String out;

    private Context context;

    /**
     * Both System.out and System.err go into one buffer, and the finally block puts the saved
     * streams back and fills out even when the tool throws.
     */
    private int run(String... args) throws Throwable
    {
        PrintStream savedOut = System.out, savedErr = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(buffer, true);
        System.setOut(capture);
        System.setErr(capture);
        try
        {
            // A new started context for each call, kept in a field so the test can ask afterwards
            // whether the tool left a transaction open.
            context = new Context();
            context.start(true);
            return new emxCustoDataTool_mxJPO(context, args).mxMain(context, args);
        }
        finally
        {
            System.setOut(savedOut);
            System.setErr(savedErr);
            out = buffer.toString();
        }
    }

    @Test
    void startGivesUsageRefusesBadArgumentsAndStopsAtTheLicence() throws Throwable
    {
        assertEquals(-1, run());
        assertTrue(out.contains("Usage: CustoDataTool -import -file fullFileName"));

        assertEquals(1, run("-import", "-file", "x.txt"));
        assertTrue(out.contains("Must enter a file with .metadata or .zip extension."));
        assertEquals(1, run("-import", "-file", "a.metadata", "-folder", "d"));

        assertEquals(1, run("-import", "-file", "some.metadata", "-NoCommit"));
        assertTrue(out.contains("Argument entry : some.metadata"));
        assertTrue(out.contains("Argument entry : NoCommit"));
        assertTrue(out.contains("CustoDataTool need DMA Licence to works"));
        // A .metadata file stops at the licence check with no transaction open, whereas the zip
        // case at the end leaves one active.
        assertFalse(context.isTransactionActive());
        // from a batch file, the last argument ends in a carriage return
        assertEquals(1, run("-import", "-file", "some.metadata\r"));
        assertTrue(out.contains("CustoDataTool need DMA Licence to works"));

        Path zip = dir.resolve("pack.zip");
        // The zip holds a single .metadata entry and is closed by the try block before the run, so
        // the tool reads a complete archive.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip.toFile())))
        {
            zos.putNextEntry(new ZipEntry("pack.metadata"));
            zos.write("<Package/>".getBytes());
        }
        assertEquals(1, run("-import", "-file", zip.toString()));
        assertTrue(out.contains("CustoDataTool need DMA Licence to works"));
        assertTrue(context.isTransactionActive());
    }
}
