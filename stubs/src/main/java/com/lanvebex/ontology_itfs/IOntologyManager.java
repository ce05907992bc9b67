// Replaces the platform's ontology manager interface, written from its callers.
package com.lanvebex.ontology_itfs;

import java.util.ArrayList;
import java.util.Collection;

import matrix.db.Context;

/**
 * The process-wide store of ontologies. Lookups that find nothing return null, lists are never null.
 * A null policy, and a null or "*" policy or vault in retrieveAllOntologies, match anything.
 */
public interface IOntologyManager {

  /** A name that is taken gives an OntoException with error code 8. */
  IOntoOntology createOntology(Context context, String name, int usage, String uri, String policy, String vault, boolean flag) throws OntoException;

  IOntoOntology retrieveOntology(Context context, String name, String policy, String vault) throws OntoException;

  /** Matches name, usage (0 = any) and the dynamic property propName == propValue. */
  IOntoOntology retrieveOntology(Context context, String name, int usage, int propMode, String propName, String propValue, String policy, String vault) throws OntoException;

  /** usage 0 = any usage. */
  ArrayList<IOntoOntology> retrieveAllOntologies(Context context, int usage, String policy, String vault) throws OntoException;

  ArrayList<IOntoOntology> retrieveAllOntologies(Context context, int usage, int propMode, String propName, String propValue, String policy, String vault) throws OntoException;

  /** Every data property of that name, in all ontologies. */
  ArrayList retrieveDataProperties(Context context, String name, String namespace, String vault) throws OntoException;

  /** The data properties of that name in ontology onto whose direct domain holds domain. */
  ArrayList retrieveDataProperties(Context context, String name, String namespace, String vault, IOntoOntology onto, IOntoNamedConcept domain) throws OntoException;

  IOntoDataProperty retrieveDataPropertyFromId(Context context, String id) throws OntoException;

  /** The first named concept of that name, in all ontologies. */
  IOntoNamedConcept retrieveNamedConcept(Context context, String name, String namespace, String vault) throws OntoException;

  Collection<IOntoNamedConcept> retrieveNamedConcepts(Context context, String name, String namespace, String vault) throws OntoException;

  IOntoNamedConcept retrieveNamedConceptFromId(Context context, String id) throws OntoException;

  IOntoOntology retrieveOntologyFromId(Context context, String id) throws OntoException;
}
