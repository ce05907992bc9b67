package com.lanvebex.DictionaryAuthor_itfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

/**
 * Runs the CustoDataTool import with the options that the program parsed from its arguments.
 */
public class CustoDataTool
{
    /**
     * Imports the file or the folder named in the options.
     * @param context the context, with an update transaction
     * @param verbose prints the import report when true
     * @param options importOrExport, file or folder, and the flags Reindexing, NoUUIDcheck,
     *            NoCommit and DeleteAbsent
     * @return 0 when the import ran, 2 when the folder can't be read
     * @throws Exception when the import fails
     */
    public static int runImport(Context context, boolean verbose, HashMap options) throws Exception
    {
        IDAuManager manager = DAuManagerAccess.getDAuManager();
        if (options.containsKey("Reindexing"))
            manager.setReindexing();
        if (options.containsKey("NoUUIDcheck"))
            manager.setNoUUIDcheck();
        if (options.containsKey("DeleteAbsent"))
            manager.setDeleteAbsent();

        String fileName = (String) options.get("file");
        String folderName = (String) options.get("folder");
        boolean zip = fileName != null && fileName.endsWith(".zip");
        try
        {
            String report;
            if (zip)
            {
                try (InputStream is = new FileInputStream(fileName))
                {
                    report = manager.importFiles(context, fileName, new File(fileName).getName(), is, 0, true);
                }
            }
            else
            {
                ArrayList<String> fileNames = new ArrayList<String>();
                if (fileName != null)
                    fileNames.add(new File(fileName).getAbsolutePath());
                else if (folderName != null)
                {
                    File[] files = new File(folderName).listFiles((dir, name) -> name.endsWith(".metadata"));
                    if (files == null)
                    {
                        System.out.println("CustoDataTool: " + folderName + " is not a folder.");
                        return 2;
                    }
                    Arrays.sort(files);
                    for (File file : files)
                        fileNames.add(file.getAbsolutePath());
                }
                Map<String, Integer> result = manager.importFiles(context, fileNames);
                report = result.get("metadata") + " package(s) and " + result.get("i18n") + " i18n file(s) imported from "
                        + fileNames.size() + " file(s).";
            }
            if (verbose)
                System.out.println(report);
            completeImport(context, manager, zip, options);
        }
        finally
        {
            // NoCommit holds back whatever the import did, also when it fails.
            if (options.containsKey("NoCommit") && context.isTransactionActive())
            {
                context.abort();
                System.out.println("CustoDataTool: NoCommit, the transaction is aborted.");
            }
        }
        return 0;
    }

    /**
     * The steps after the files are imported: a .metadata or a folder that imported packages is
     * committed and their index updated, as the .zip import does by itself, unless NoCommit is
     * given; then the unique keys that the import found disabled are enabled.
     */
    private static void completeImport(Context context, IDAuManager manager, boolean zip, HashMap options) throws Exception
    {
        if (!zip && !options.containsKey("NoCommit") && !manager.getImportedPackages().isEmpty())
        {
            context.commitWithCheck();
            manager.UpdateIndexForPackages(context, "Import");
            if (!context.isTransactionActive())
                context.start(true);
        }
        manager.activateUniquekeyOfImport(context);
    }
}
