// Stand-in for the platform server's string resources: reads the classpath bundle emxFrameworkStringResource; no server-side resource store.
package com.calnera.apps.domain.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import matrix.db.Context;
import matrix.util.MatrixException;

public class EnoviaResourceBundle {

  /** The translation of key emxFramework.<objectType>.<adminName> (blanks as "_"), or that key when there is none. */
  public static String getAdminI18NString(Context context, String objectType, String adminName, String language)
      throws MatrixException {
    String key = "emxFramework." + objectType + "." + adminName.replace(' ', '_');
    try {
      return ResourceBundle.getBundle("emxFrameworkStringResource", i18nNow.getLocale(language),
          ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)).getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }
}
