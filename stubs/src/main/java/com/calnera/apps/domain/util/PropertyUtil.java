// Stand-in for the platform server's symbolic-name lookup: "kind_Name" gives "Name"; no schema registry.
package com.calnera.apps.domain.util;

import matrix.db.Context;

public class PropertyUtil {

  public static String getSchemaProperty(Context context, String symbolicName) {
    return symbolicName.substring(symbolicName.indexOf('_') + 1);
  }
}
