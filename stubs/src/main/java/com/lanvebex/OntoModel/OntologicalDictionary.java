// Replaces the platform's ontology schema names (types, relationships, attributes), written from their callers.
package com.lanvebex.OntoModel;

import matrix.db.Context;

/** The names under which ontology objects are kept in the object store. */
public class OntologicalDictionary {

  public static String TYPE_ONTOLOGY(Context context) {
    return "OntoOntology";
  }

  public static String TYPE_NAMEDCONCEPT(Context context) {
    return "OntoNamedConcept";
  }

  public static String TYPE_DATAPROPERTY(Context context) {
    return "OntoDataProperty";
  }

  /** From an ontology to the individuals it owns. */
  public static String RELATIONSHIP_OWNS2(Context context) {
    return "OntoOwns";
  }

  public static String ATTRIBUTE_INDIVIDUALNAME(Context context) {
    return "OntoIndividualName";
  }

  static final String ATTRIBUTE_NAME = "OntoName";
  static final String ATTRIBUTE_USAGE = "OntoUsage";
  static final String ATTRIBUTE_DESCRIPTION = "OntoDescription";
  static final String ATTRIBUTE_UUID = "OntoUUID";
  static final String ATTRIBUTE_EQUIVALENT_INTERFACE = "OntoEquivalentInterfaceName";
}
