// Stand-in for the platform server's environment access: the process environment only.
package com.calnera.jsystem.util;

public class Sys {

  /** The variable's value, null when it is unset. */
  public static String getEnv(String name) {
    return System.getenv(name);
  }
}
