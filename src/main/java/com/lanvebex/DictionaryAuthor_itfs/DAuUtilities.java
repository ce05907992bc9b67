package com.lanvebex.DictionaryAuthor_itfs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.calnera.apps.domain.util.i18nNow;
import com.lanvebex.ontology_itfs.OntoException;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Helpers of the dictionary author: string resources, name checks, elapsed times, NLS line
 * checks, and the files and zips of the import and export.
 */
public class DAuUtilities
{
    /** The bundle of the emxDataSpecialization.* messages, read from the classpath. */
    public static final String SPECIALIZATION_BUNDLE = "emxDataSpecializationStringResource";

    /** The bundle of the emxPackagesManagement.* messages, read from the classpath. */
    public static final String PACKAGES_MNGT_BUNDLE = "emxPackagesManagementStringResource";

    /** Characters refused in names and property values: blanks, quotes, separators and wildcards. */
    private static final String RESTRICTED_CHARACTERS = " \t\r\n\"'`#$@%&*?!,;:=+~^|\\/<>()[]{}";

    /** Characters refused in range values: those that break a quoted MQL value. */
    private static final String RESTRICTED_RANGE_CHARACTERS = "\"\\;\t\r\n";

    /** Keys returned by checkSyntaxError; each message takes the language and the line. */
    public static final String NLS_NO_EQUAL = "emxDataSpecialization.ErrMsg.NLSNoEqual";
    public static final String NLS_EMPTY_KEY = "emxDataSpecialization.ErrMsg.NLSEmptyKey";
    public static final String NLS_BAD_KEY = "emxDataSpecialization.ErrMsg.NLSBadKey";

    public DAuUtilities()
    {
    }

    // ------------------------------------------------------------------------------------------
    // String resources
    // ------------------------------------------------------------------------------------------

    public static String getSpecializationStringResource(Context context, String key)
    {
        return getStringResource(context, SPECIALIZATION_BUNDLE, key, new ArrayList<String>());
    }

    public static String getSpecializationStringResource(Context context, String key, String arg)
    {
        return getStringResource(context, SPECIALIZATION_BUNDLE, key, Arrays.asList(arg));
    }

    public static String getSpecializationStringResource(Context context, String key, List<String> args)
    {
        return getStringResource(context, SPECIALIZATION_BUNDLE, key, args);
    }

    public static String getPackagesMngtStringResource(Context context, String key)
    {
        return getStringResource(context, PACKAGES_MNGT_BUNDLE, key, new ArrayList<String>());
    }

    public static String getPackagesMngtStringResource(Context context, String key, List<String> args)
    {
        return getStringResource(context, PACKAGES_MNGT_BUNDLE, key, args);
    }

    /**
     * Reads the message of the key in the bundle, in the language of the context's session, and
     * fills its {0}, {1}... placeholders with the arguments. A key the bundle lacks comes back as
     * the key itself.
     */
    private static String getStringResource(Context context, String bundleName, String key, List<String> args)
    {
        Locale locale = (context == null) ? Locale.ENGLISH : i18nNow.getLocale(context.getSession().getLanguage());
        String message;
        try
        {
            ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale,
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
            message = bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
        return new MessageFormat(message, locale).format(args.toArray());
    }

    /**
     * @return the label that starts the error messages
     */
    public static String getErrorLabel()
    {
        return "Error: ";
    }

    // ------------------------------------------------------------------------------------------
    // Elapsed times
    // ------------------------------------------------------------------------------------------

    /**
     * @return the time between the two dates, as ellapsedTime(long) writes it
     */
    public static String ellapsedTime(Date start, Date end)
    {
        return ellapsedTime(end.getTime() - start.getTime());
    }

    /**
     * @param duration milliseconds
     * @return days, hours, minutes, seconds and milliseconds, as "dd:hh:mm:ss.mmm"
     */
    public static String ellapsedTime(long duration)
    {
        DecimalFormat format2 = new DecimalFormat("00");
        DecimalFormat format3 = new DecimalFormat("000");
        long ms = duration % 1000;
        long s = (duration / 1000) % 60;
        long m = (duration / (60 * 1000)) % 60;
        long h = (duration / (60 * 60 * 1000)) % 24;
        long j = duration / (24 * 60 * 60 * 1000);
        return format2.format(j) + ":" + format2.format(h) + ":" + format2.format(m) + ":" + format2.format(s) + "."
                + format3.format(ms);
    }

    // ------------------------------------------------------------------------------------------
    // Names and values
    // ------------------------------------------------------------------------------------------

    /**
     * A name is made of letters, digits and underscores only.
     * @throws OntoException when the name is null, empty or holds any other character
     */
    public static void checkName(String name) throws OntoException
    {
        if (name == null || name.isEmpty())
            throw new OntoException(getErrorLabel() + "A name must not be empty.");
        for (char c : name.toCharArray())
        {
            if (!Character.isLetterOrDigit(c) && c != '_')
                throw new OntoException(getErrorLabel() + "The name '" + name + "' contains the forbidden character '" + c + "'.");
        }
    }

    /**
     * @throws Exception when the value holds a blank, a quote, a separator, a wildcard or a dot
     */
    public static void checkRestrictedCharacters(String value) throws Exception
    {
        checkCharacters(value, RESTRICTED_CHARACTERS + ".");
    }

    /**
     * As checkRestrictedCharacters, dots being allowed.
     */
    public static void checkRestrictedCharactersWithDot(String value) throws Exception
    {
        checkCharacters(value, RESTRICTED_CHARACTERS);
    }

    /**
     * Range values may hold blanks and punctuation, but no double quote, backslash, semicolon,
     * tab or line break.
     */
    public static void checkRangeValueCharacters(String value) throws Exception
    {
        checkCharacters(value, RESTRICTED_RANGE_CHARACTERS);
    }

    private static void checkCharacters(String value, String forbidden) throws Exception
    {
        for (char c : value.toCharArray())
        {
            if (forbidden.indexOf(c) >= 0)
                throw new Exception(getErrorLabel() + "'" + value + "' contains the forbidden character '" + c + "'.");
        }
    }

    /**
     * Writes a real value in its shortest form, so that two spellings of one number give the same
     * text: "1.50" and "1.5" give "1.5", "2.0" gives "2". A null or empty value is returned as is.
     * @throws NumberFormatException when the value is not a number
     */
    public static String shortenRealValues(String value)
    {
        if (value == null || value.trim().isEmpty())
            return value;
        BigDecimal number = new BigDecimal(value.trim()).stripTrailingZeros();
        if (number.signum() == 0)
            return "0";
        return number.toPlainString();
    }

    // ------------------------------------------------------------------------------------------
    // NLS files
    // ------------------------------------------------------------------------------------------

    /**
     * Checks one line of an NLS properties file, "key=value" where the key has 2, 4, 6 or 8
     * parts joined by dots (see getKeyTabFromNlsKey). A blank line passes.
     * @return "" when the line is correct, else the key of the message that tells the error;
     *         the message takes the language and the line
     */
    public static String checkSyntaxError(String line)
    {
        if (line.trim().isEmpty())
            return "";
        int equal = line.indexOf('=');
        if (equal < 0)
            return NLS_NO_EQUAL;
        String key = line.substring(0, equal).replaceAll(" ", "");
        if (key.isEmpty())
            return NLS_EMPTY_KEY;
        String[] parts = getKeyTabFromNlsKey(key);
        if (parts.length % 2 != 0 || parts.length > 8)
            return NLS_BAD_KEY;
        for (String part : parts)
        {
            if (part.isEmpty())
                return NLS_BAD_KEY;
        }
        return "";
    }

    /**
     * Splits an NLS key on its dots into at most 8 parts: the eighth, a range value, keeps its
     * own dots. "Package.P.Type.T" gives {"Package", "P", "Type", "T"}.
     */
    public static String[] getKeyTabFromNlsKey(String key)
    {
        return key.split("\\.", 8);
    }

    /**
     * Writes the content to the file dir/fileName, replacing it.
     * @return the absolute path of the file
     * @throws MatrixException when the file can't be written
     */
    public static String writeToFile(Context context, String fileName, String dir, StringBuffer content) throws MatrixException
    {
        File file = new File(dir, fileName);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
        {
            writer.write(content.toString());
        }
        catch (IOException e)
        {
            throw new MatrixException(e);
        }
        return file.getAbsolutePath();
    }

    // ------------------------------------------------------------------------------------------
    // Files and zips
    // ------------------------------------------------------------------------------------------

    /**
     * Extracts the files of a .zip stream into a working folder of the temporary folder, named
     * after includeName (or, when it is empty, after importFileName) without its extension.
     * @param importFileName the name of the .zip
     * @param includeName the name that gives the working folder
     * @param is the stream of the .zip; it is read to its end, not closed
     * @param mode 0 puts every file in the working folder itself; any other mode keeps the
     *            folders of the .zip
     * @param destroy when true, what the working folder held before is deleted first
     * @return the absolute paths of the extracted files, in the order of the .zip
     * @throws Exception when the stream can't be read or a file can't be written
     */
    public ArrayList<String> importFiles(String importFileName, String includeName, InputStream is, int mode, boolean destroy)
            throws Exception
    {
        String folderName = (includeName != null && !includeName.isEmpty()) ? includeName : new File(importFileName).getName();
        if (folderName.lastIndexOf('.') > 0)
            folderName = folderName.substring(0, folderName.lastIndexOf('.'));
        File folder = new File(new File(System.getProperty("java.io.tmpdir"), "DicoAuthorImport"), folderName);
        if (destroy && folder.exists())
            deleteDirectory(folder.getPath());
        folder.mkdirs();

        ArrayList<String> files = new ArrayList<String>();
        ZipInputStream zis = new ZipInputStream(is);
        for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry())
        {
            if (entry.isDirectory())
                continue;
            File file = (mode == 0) ? new File(folder, new File(entry.getName()).getName()) : new File(folder, entry.getName());
            if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator))
                throw new IOException("The entry '" + entry.getName() + "' lies outside the working folder.");
            file.getParentFile().mkdirs();
            Files.copy(zis, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            files.add(file.getAbsolutePath());
        }
        return files;
    }

    /**
     * Deletes the folder and all it holds. A folder that does not exist is left as is.
     * @throws Exception when a file can't be deleted
     */
    public void deleteDirectory(String folderName) throws Exception
    {
        File folder = new File(folderName);
        File[] children = folder.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                if (child.isDirectory())
                    deleteDirectory(child.getPath());
                else
                    Files.delete(child.toPath());
            }
        }
        if (folder.exists())
            Files.delete(folder.toPath());
    }

    /**
     * Writes the zip file zipFileName holding the given files, each under its own name.
     */
    public void createZip(ArrayList<String> fileNames, String zipFileName) throws Exception
    {
        try (OutputStream os = new FileOutputStream(zipFileName))
        {
            zipFiles(fileNames, os);
        }
    }

    /**
     * Writes the zip file absoluteZipFileName holding the files of the folder and of its
     * sub-folders.
     * @param doNotTakeDirectory when true the entries start below the folder, else they start
     *            with the folder's name
     */
    public void createZip(String zipDirNameWoTerminalSlash, String absoluteZipFileName, boolean doNotTakeDirectory) throws Exception
    {
        File folder = new File(zipDirNameWoTerminalSlash);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(absoluteZipFileName)))
        {
            zipFolder(zos, folder, doNotTakeDirectory ? "" : folder.getName() + "/");
        }
    }

    /**
     * @return the bytes of a zip holding the given files, each under its own name
     */
    public byte[] createZip(ArrayList<String> fileNames) throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        zipFiles(fileNames, bos);
        return bos.toByteArray();
    }

    /**
     * @return the bytes of a zip holding the NLS export of the folder: its .i18n files and the
     *         .log file written with them
     */
    public byte[] createZipForNLS(Context context, String workingFolderPathWoTerminalSlash) throws Exception
    {
        ArrayList<String> fileNames = new ArrayList<String>();
        File[] files = new File(workingFolderPathWoTerminalSlash).listFiles((dir, name) -> name.endsWith(".i18n") || name.endsWith(".log"));
        if (files != null)
        {
            Arrays.sort(files);
            for (File file : files)
                fileNames.add(file.getAbsolutePath());
        }
        return createZip(fileNames);
    }

    private void zipFiles(ArrayList<String> fileNames, OutputStream os) throws IOException
    {
        try (ZipOutputStream zos = new ZipOutputStream(os))
        {
            for (String fileName : fileNames)
            {
                File file = new File(fileName);
                zos.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), zos);
                zos.closeEntry();
            }
        }
    }

    private void zipFolder(ZipOutputStream zos, File folder, String entryPrefix) throws IOException
    {
        File[] children = folder.listFiles();
        if (children == null)
            throw new IOException(folder + " is not a folder.");
        Arrays.sort(children);
        for (File child : children)
        {
            if (child.isDirectory())
                zipFolder(zos, child, entryPrefix + child.getName() + "/");
            else
            {
                zos.putNextEntry(new ZipEntry(entryPrefix + child.getName()));
                Files.copy(child.toPath(), zos);
                zos.closeEntry();
            }
        }
    }
}
