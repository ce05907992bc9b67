// Stand-in for the platform server's MQL entry point: fills $1..$n, journals each command and answers as an empty admin would, or as the mql.answers file says; it interprets no MQL, so nothing is created, changed or deleted.
package com.calnera.apps.domain.util;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;

/**
 * System properties: {@code mql.journal} names the file the commands are appended to (else
 * standard output); {@code mql.answers} names a file of {@code regex<TAB>output} lines, where the
 * first regex that matches the whole command (trimmed, after $n filling) gives the output
 * ({@code \n} in it is a new line). Without a match the answer is "", or "0" for an
 * {@code eval expr} count. {@code run FILE ;} journals the file's statements.
 */
public class MqlUtil {

  private static final Pattern RUN = Pattern.compile("run\\s+(.+?)\\s*;?", Pattern.DOTALL);

  public static String mqlCommand(Context context, String command, String... args) throws FrameworkException {
    String cmd = command;
    for (int i = args == null ? 0 : args.length; i >= 1; i--)
      cmd = cmd.replace("$" + i, args[i - 1]);
    cmd = cmd.trim();
    try {
      Matcher run = RUN.matcher(cmd);
      journal(run.matches() ? Files.readString(Path.of(run.group(1)), StandardCharsets.UTF_8) : cmd);
      String answers = System.getProperty("mql.answers");
      if (answers != null) {
        for (String line : Files.readAllLines(Path.of(answers), StandardCharsets.UTF_8)) {
          int tab = line.indexOf('\t');
          if (tab >= 0 && Pattern.compile(line.substring(0, tab), Pattern.DOTALL).matcher(cmd).matches())
            return line.substring(tab + 1).replace("\\n", "\n");
        }
      }
    } catch (IOException e) {
      throw new FrameworkException(e);
    }
    return cmd.startsWith("eval expr") ? "0" : "";
  }

  public static String mqlCommand(Context context, String command, List<String> args) throws FrameworkException {
    return mqlCommand(context, command, args.toArray(new String[0]));
  }

  public static String mqlCommand(Context context, String command, boolean useTokens) throws FrameworkException {
    return mqlCommand(context, command);
  }

  public static String mqlCommand(Context context, boolean push, String command, boolean useTokens, String... args)
      throws FrameworkException {
    return mqlCommand(context, command, args);
  }

  private static synchronized void journal(String text) throws IOException {
    String entry = text.endsWith("\n") ? text : text + "\n";
    String journal = System.getProperty("mql.journal");
    if (journal == null) {
      PrintStream out = System.out;
      out.print(entry);
      out.flush();
    } else {
      Files.writeString(Path.of(journal), entry, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
          StandardOpenOption.APPEND);
    }
  }
}
