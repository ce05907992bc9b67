// Replaces the platform's ontology query helpers, written from their callers.
package com.lanvebex.Knowledge_Onto;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class OntoUtils {

  /** The vaults matching vaultPattern that hold objects of that type. */
  public static StringList getVaultsChoiceForQuery(Context context, String type, String vaultPattern) {
    StringList vaults = new StringList();
    for (String id : BusinessObject.find(type, "*", "*", vaultPattern, null)) {
      String vault = BusinessObject.select(id, "vault");
      if (!vaults.contains(vault))
        vaults.add(vault);
    }
    return vaults;
  }

  /** A where clause restricting the vault to those given; null, no restriction, when none is given. */
  public static String FromVaultListToWhereClause(StringList vaults) {
    if (vaults == null || vaults.isEmpty())
      return null;
    StringBuilder clause = new StringBuilder();
    for (String vault : vaults)
      clause.append(clause.length() == 0 ? "(" : " || ").append("vault == \"").append(vault).append('"');
    return clause.append(')').toString();
  }
}
