// Stand-in for the platform server's UUID helper: a random java.util.UUID as text.
package com.calnera.jsystem.util;

public class UUID {

  public static String getNewUUIDString() {
    return java.util.UUID.randomUUID().toString();
  }
}
