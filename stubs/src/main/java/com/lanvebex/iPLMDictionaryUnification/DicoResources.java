// Part of the replacement for the platform dictionary: the resource pages (translated names, one page per language) it is given.
package com.lanvebex.iPLMDictionaryUnification;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicResourceItf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;

/** A language is an ISO language code, with an ISO country code after _ or - when given (zh_CN). */
class DicoResources implements IPLMDictionaryPublicResourceItf {

  private final Map<Locale, Map<String, String>> pages = new HashMap<>();

  public Locale getlanguageFromString(Context ctx, String language) {
    if (language == null)
      return null;
    String[] parts = language.split("[_-]");
    if (parts.length > 2 || !Arrays.asList(Locale.getISOLanguages()).contains(parts[0].toLowerCase()))
      return null;
    if (parts.length == 1)
      return new Locale(parts[0].toLowerCase());
    if (!Arrays.asList(Locale.getISOCountries()).contains(parts[1].toUpperCase()))
      return null;
    return new Locale(parts[0].toLowerCase(), parts[1].toUpperCase());
  }

  public synchronized void UpdatePage(Context ctx, Map<String, String> resources, String language) {
    Locale locale = getlanguageFromString(ctx, language);
    if (locale != null)
      pages.computeIfAbsent(locale, l -> new LinkedHashMap<>()).putAll(resources);
  }
}
