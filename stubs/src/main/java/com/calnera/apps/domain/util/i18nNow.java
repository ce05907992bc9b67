// Stand-in for the platform server's language helper: the locale of a language name only.
package com.calnera.apps.domain.util;

import java.util.Locale;

public class i18nNow {

  public static Locale getLocale(String language) {
    return Locale.forLanguageTag(language.replace('_', '-'));
  }
}
