import com.lanvebex.DictionaryAuthor_itfs.CustoDataTool;
import com.lanvebex.ontology_itfs.OntoException;

import java.util.HashMap;

import matrix.db.Context;

public class emxCustoDataTool_mxJPO {

  /**
   * Constructor of the CustoDataTool program
   *
   * @param context
   * @param args
   * @throws Exception
   */
  public emxCustoDataTool_mxJPO(Context context, String[] args) throws Exception {
  }

  /**
   * The main method of the CustoDataTool program
   *
   * @param context
   * @param args
   * @throws Exception
   */
  public int mxMain(Context context, String[] args) throws Throwable {
    // Exit codes: -1 for the usage text, 1 when an exception is caught here, otherwise whatever
    // the import returns.
    int ret = 0;

    try {

      // A single argument, even "-import" alone, never reaches parsing; an operation and at least
      // one more option are needed.
      if (args.length <= 1) {
        String errMess = "\nUsage: CustoDataTool -import -file fullFileName \n" + "       or \n";
        errMess += "       CustoDataTool -import -folder folderPath \n";
        errMess += "Where : \n";
        errMess += "        - import       : To specify Import operation \n";
        errMess += "        - deleteAbsent : To delete deployed entities which are absent in imported pakages \n";
        errMess +=
            "        - fullFileName : The complete path of the file to import. it must have .metadata or .zip extension \n";
        errMess += "        - folderPath   : Folder where all .metadata files must be imported \n.";
        System.out.println(errMess);
        return -1;
      }

      HashMap options = parseArguments(args);
      ret = CustoDataTool.runImport(context, true, options);
    } catch (Exception e) {
      e.printStackTrace();
      return 1;
    }
    return ret;
  }

  /**
   * Builds one map entry per recognised option, and options without a value map to their own name,
   * e.g. -NoCommit gives NoCommit=NoCommit. A repeated option overwrites its earlier entry. Any
   * error stops the scan and is thrown, so no partial map is returned.
   */
  private static HashMap<String, String> parseArguments(String[] args) throws Throwable {
    HashMap<String, String> arguments = new HashMap<>(6);
    int nbArgs = args.length;

    // Parse CustoDataTool arguments
    String strKey = "";
    String strValue = "";

    // Flags indicating only a single option of each type
    boolean import_ = false;
    boolean export = false;
    boolean file = false;
    boolean folder = false;

    String errorMessage = "";

    // The index of the last argument
    int lastArgIdx = nbArgs - 1;

    for (int i = 0; i < nbArgs; i++) {
      String arg = args[i];
      if (i == lastArgIdx) {
        // manage case where last parameter is followed by a \r character (happens when calling from a .bat file
        arg = arg.replaceFirst("\r", "");
      }

      // Check for import
      if (arg.equalsIgnoreCase("-import")) {
        if (export) {
          errorMessage = "Must enter -import or -export but not the two options.";
          break;
        } else {
          strKey = "importOrExport";
          strValue = "import";
          import_ = true;
        }
      } else if (arg.equalsIgnoreCase("-export")) {
        // Check for export
        if (import_) {
          errorMessage = "Must enter -import or -export but not the two options.";
          break;
        }else {
          strKey = "importOrExport";
          strValue = "export";
          export = true;
          // Export always ends parsing with an error, so importOrExport is never put as "export".
          errorMessage = "Export is not yet implemented.";
          break;
        }
      } 
      // check for file option
      else if (arg.equalsIgnoreCase("-file")) {
        // check that not already have folder option
        if (folder) {
          errorMessage = "Must enter -file or -folder but not the two options.";
          break;
        }
        strKey = "file";
        file = true;
        
        // now check if there is a following argument and if there is whether it is an option name
        // -something in which case an error is returned
        i++;
        // The value is consumed here so the loop resumes after it; a value beginning with '-' is
        // taken for a missing one.
        if (i >= nbArgs || args[i].charAt(0)=='-'){
          errorMessage = "Must enter valid value for file";
          break;
        }
        
        strValue = (i == lastArgIdx) ? args[i].replaceFirst("\r", "") : args[i];
        if (!strValue.endsWith(".metadata") && !strValue.endsWith(".zip")) {
          errorMessage = "Must enter a file with .metadata or .zip extension.";
          break;
        }
        
      } else if (arg.equalsIgnoreCase("-folder")) {
        // check that not already have "file" option
        if (file) {
          errorMessage = "Must enter -file or -folder but not the two options.";
          break;
        }
        strKey = "folder";
        folder = true;
        i++;
        // now check if there is a following argument and if there is whether it is an option name
        // -something in which case an error is returned
        if (i >= nbArgs || args[i].charAt(0)=='-'){
          errorMessage = "Must enter valid value for folder";
          break;
        }

        strValue = args[i]; // value for file or folder
      } else if (arg.equalsIgnoreCase("-Reindexing")) {
        strKey = "Reindexing";
        strValue = strKey; // no value, just use text of option
      } else if (arg.equalsIgnoreCase("-NoUUIDcheck")) {
        strKey = "NoUUIDcheck";
        strValue = strKey; // no value, just use text of option
      } else if (arg.equalsIgnoreCase("-NoCommit")) {
        strKey = "NoCommit";
        strValue = strKey; // no value, just use text of option
      } else if (arg.equalsIgnoreCase("-deleteAbsent")) {
        strKey = "DeleteAbsent";
        strValue = strKey; // no value, just use text of option
      } else {
        errorMessage = "Unknown argument option: " + args[i];
        break;
      }

      // Make sure an entry is created for the strValue (for instance for the importOrExport situation, where 
      // the value will always be "import", even though the option name in this case is -import)
      if (i == lastArgIdx) {
        // manage case where last parameter is followed by a \r character (happens when calling from a .bat file
        strValue = strValue.replaceFirst("\r", "");
      }

      // When a -file or -folder value is the last argument, i was advanced past the first \r
      // strip, which only touched the option name. The strip just above covers that value.
      System.out.println("  Argument entry : " + strValue );

      arguments.put(strKey, strValue);

    }
    // If an error occurred, throw an exception.
    if (!errorMessage.isEmpty())
      throw new OntoException(errorMessage);

    return arguments;
  }

}
