// Replaces the platform's ontology named concept interface, written from its callers.
package com.lanvebex.ontology_itfs;

import java.util.ArrayList;

import matrix.db.Context;

/**
 * A named concept (type, instance, relation or extension) of an ontology. Lists are never null; a nature
 * filter of null and an ontology filter of null match every concept.
 */
public interface IOntoNamedConcept {

  String getConceptName(Context context);

  void setConceptName(Context context, String name) throws OntoException;

  String getDescription(Context context);

  void setDescription(Context context, String description) throws OntoException;

  String getObjectId(Context context);

  String getUUID(Context context) throws OntoException;

  void setUUID(Context context, String uuid) throws OntoException;

  IOntoOntology getOntology(Context context) throws OntoException;

  void setOntology(Context context, IOntoOntology ontology) throws OntoException;

  /** "TYPE", "INSTANCE", "RELATION", "EXTENSION" or null. */
  String getNature(Context context) throws OntoException;

  /** Sets the nature, and the usage flags when flags is not 0. */
  void addNature(Context context, String nature, int flags) throws OntoException;

  int getUsage(Context context) throws OntoException;

  void setUsage(Context context, int usage) throws OntoException;

  boolean isAbstract(Context context) throws OntoException;

  void setAbstract(Context context, boolean isAbstract) throws OntoException;

  boolean isSubClassifiable(Context context);

  void setSubClassifiable(Context context, boolean isSubClassifiable) throws OntoException;

  boolean isRootNamedConcept(Context context) throws OntoException;

  IOntoNamedConcept getFirstDirectParentNamedConcept(Context context);

  void addSubNamedConceptOf(Context context, IOntoNamedConcept parent, boolean b) throws OntoException;

  /** The direct parents. */
  ArrayList<IOntoNamedConcept> getAllParentNamedConcepts(Context context, int level, String nature, String namespace, IOntoOntology ontology, boolean b) throws OntoException;

  ArrayList getDirectSubNamedConcepts(Context context, String nature, int limit, IOntoOntology ontology, boolean b);

  ArrayList getAllSubNamedConcepts(Context context, String nature, int limit, IOntoOntology ontology, boolean b) throws OntoException;

  /** All descendants, in any ontology. */
  ArrayList getAllSubConcepts(Context context) throws OntoException;

  boolean hasSubConceptInSpecifiedOntology(Context context, IOntoOntology ontology) throws OntoException;

  void addInterface(Context context, String name) throws OntoException;

  void removeInterface(Context context, String name) throws OntoException;

  boolean isInterfaceOnConcept(Context context, String name);

  /** Puts concept in the scope of this extension. */
  void addConceptInScope(Context context, IOntoNamedConcept concept) throws OntoException;

  /** The concepts in the scope of this extension. */
  ArrayList getScope(Context context) throws OntoException;

  /** The extensions whose scope holds this concept. */
  ArrayList getInverseScope(Context context) throws OntoException;

  void deleteAllScopeRelationships(Context context) throws OntoException;

  /** The data properties whose direct domain holds this concept. */
  ArrayList<IOntoDataProperty> getRelatedDataPropertiesDirectDomain(Context context) throws OntoException;

  IOntoDynamicPropertyManager getDynamicPropertyManager(Context context);

  void setEquivalentInterfaceName(Context context, String name) throws OntoException;

  void deleteConcept(Context context, boolean b1, boolean b2) throws OntoException;
}
