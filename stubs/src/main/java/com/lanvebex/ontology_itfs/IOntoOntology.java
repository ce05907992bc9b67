// Replaces the platform's ontology interface, written from its callers.
package com.lanvebex.ontology_itfs;

import java.util.ArrayList;

import com.lanvebex.OntoModel.Literal;

import matrix.db.Context;

/**
 * An ontology: a named package of concepts and data properties. References to other ontologies carry a
 * kind (1 father, 2 dependency, 3 other). A nature filter of null matches every concept.
 */
public interface IOntoOntology {

  String getOntologyName(Context context);

  void setOntologyName(Context context, String name) throws OntoException;

  int getUsage(Context context);

  void setUsage(Context context, int usage) throws OntoException;

  String getDescription(Context context);

  void setDescription(Context context, String description) throws OntoException;

  String getObjectId(Context context);

  String getUUID(Context context) throws OntoException;

  void setUUID(Context context, String uuid) throws OntoException;

  IOntoDynamicPropertyManager getDynamicPropertyManager(Context context);

  void addOntologyAsReferenced(Context context, IOntoOntology target, int kind) throws OntoException;

  /** The ontologies this one references with that kind. */
  ArrayList<IOntoOntology> getReferencedOntologies(Context context, int kind) throws OntoException;

  /** The ontologies that reference this one with that kind. */
  ArrayList<IOntoOntology> getReferencingOntologies(Context context, int kind) throws OntoException;

  IOntoNamedConcept createNamedConcept(Context context, String name, IOntoNamedConcept parent, boolean isAbstract, boolean isSubClassifiable,
      String namingCaseSorting, String policy, boolean b, boolean isReferenced) throws OntoException;

  /** The concept of that name in this ontology, or null. */
  IOntoNamedConcept getConceptByName(Context context, String name, String namespace) throws OntoException;

  ArrayList<IOntoNamedConcept> getAllNamedConcepts(Context context, String nature, int limit, boolean isFather) throws OntoException;

  /** The concepts of this ontology whose parent is absent or in another ontology. */
  ArrayList getFirstLevelNamedConcepts(Context context, String nature, int limit, boolean b, int level) throws OntoException;

  ArrayList getFirstLevelNamedConcepts(Context context, int typesExtensions, String scopes, String nature, boolean bothTypesExt, int level) throws OntoException;

  ArrayList getAllConcepts(Context context, int typesExtensions, String scopes, String nature, boolean bothTypesExt) throws OntoException;

  /** The sub-classifiable concepts of this ontology, parents before children. */
  ArrayList getInDepthSubClassifiableConcepts(Context context, String nature, int limit, boolean adminIsFather) throws OntoException;

  IOntoDataProperty createDataProperty(Context context, String name, String primitiveType, IOntoNamedConcept domain, IOntoDataProperty parent,
      String namespace, String kind, boolean multiValuated) throws OntoException;

  Literal createLiteral(Context context, String name, String datatype, String value, String language, String namespace) throws OntoException;

  /** An enumeration of the given literals, in list order. */
  IOntoDataEnumeration createDataEnumeration(Context context, ArrayList literals, boolean b, String name, String namespace) throws OntoException;

  void deleteOntology(Context context) throws OntoException;
}
