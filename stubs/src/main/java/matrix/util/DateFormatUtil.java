// Stand-in for the platform server's date formats: the generic input format only, in the JVM's time zone.
package matrix.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatUtil {

  public static DateFormat getGenericDateFormat() {
    return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
  }
}
