// Replaces the platform's ontology data enumeration (a range of literals), written from its callers.
package com.lanvebex.OntoModel;

import java.util.ArrayList;

import com.lanvebex.ontology_itfs.IOntoDataEnumeration;

import matrix.db.Context;

public class DataEnumeration implements IOntoDataEnumeration {

  private final ArrayList<Literal> members = new ArrayList<>();

  DataEnumeration(ArrayList<Literal> literals) {
    members.addAll(literals);
  }

  /** The literals, in order. */
  public ArrayList getDataMembers(Context context) {
    return new ArrayList<>(members);
  }
}
