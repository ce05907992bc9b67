// Replaces the platform's ontology library interface of dynamic properties, written from its callers.
package com.lanvebex.ontology_itfs;

import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;

/** Name/value pairs held by an ontology, a named concept or a data property; names are unique. */
public interface IOntoDynamicPropertyManager {

  /** Returns null when the property is absent. */
  String getDynamicPropertyValue(Context context, String name) throws OntoDuplicateObjectException;

  /** Throws OntoDuplicateObjectException when the property exists already. */
  void addDynamicProperty(Context context, String name, String value, int mode) throws OntoException;

  void setDynamicPropertyValue(Context context, String name, String value) throws OntoException;

  boolean isExistingDynamicProperty(Context context, String name) throws OntoException;

  /** Does nothing when the property is absent. */
  void removeDynamicProperty(Context context, String name) throws OntoException;

  /** One HashMap name to value per property, in the order they were added. */
  MapList getDynamicProperties(Context context) throws OntoException;
}
