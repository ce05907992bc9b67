// Replaces the platform's ontology data property interface, written from its callers.
package com.lanvebex.ontology_itfs;

import java.util.ArrayList;

import matrix.db.Context;

/** A data property (attribute) of an ontology, with its direct domain and its ordered ranges. */
public interface IOntoDataProperty {

  String getPropertyName(Context context) throws OntoException;

  void setPropertyName(Context context, String name) throws OntoException;

  String getDataPropertyType(Context context) throws OntoException;

  /** The owning concepts; never null. */
  ArrayList getDirectDomain(Context context) throws OntoException;

  IOntoOntology getOntology(Context context) throws OntoException;

  String getObjectId(Context context);

  String getUUID(Context context) throws OntoException;

  void setUUID(Context context, String uuid) throws OntoException;

  IOntoDynamicPropertyManager getDynamicPropertyManager(Context context);

  /** The DataEnumerations, in the order they were added; never null. */
  ArrayList getDataRanges(Context context) throws OntoException;

  void addDataRange(Context context, IOntoDataEnumeration range) throws OntoException;

  void removeDataRange(Context context, IOntoDataEnumeration range) throws OntoException;

  void setEquivalentInterfaceName(Context context, String name) throws OntoException;

  void deleteProperty(Context context) throws OntoException;
}
