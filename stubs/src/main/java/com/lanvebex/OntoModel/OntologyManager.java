// Replaces the platform's ontology manager, written from its callers; it keeps the ontologies of the process in memory.
package com.lanvebex.OntoModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.lanvebex.ontology_itfs.IOntoDataProperty;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;
import com.lanvebex.ontology_itfs.IOntologyManager;
import com.lanvebex.ontology_itfs.OntoException;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * The one store of ontologies, named concepts and data properties of the process, each kept by its object
 * id and in creation order, and the references between ontologies. Every object is also a business object of
 * the host object store, under the type names of {@link OntologicalDictionary}.
 */
public class OntologyManager implements IOntologyManager {

  private static final OntologyManager INSTANCE = new OntologyManager();

  final Map<String, Ontology> ontologies = new LinkedHashMap<>();
  final Map<String, NamedConcept> concepts = new LinkedHashMap<>();
  final Map<String, DataProperty> properties = new LinkedHashMap<>();
  /** Each reference is {from, to, kind}. */
  final List<Object[]> references = new ArrayList<>();

  public static OntologyManager getInstance() {
    return INSTANCE;
  }

  /** The ontology kept under that id, or null. */
  synchronized Ontology ontology(String id) {
    return id == null ? null : ontologies.get(id);
  }

  public synchronized IOntoOntology createOntology(Context context, String name, int usage, String uri, String policy, String vault, boolean flag)
      throws OntoException {
    for (Ontology o : ontologies.values()) {
      if (o.getOntologyName(context).equals(name)) {
        OntoException e = new OntoException("Ontology " + name + " already exists.");
        e.setErrorCode(8);
        throw e;
      }
    }
    Ontology ontology = new Ontology(name, usage, policy, vault);
    ontologies.put(ontology.getObjectId(), ontology);
    return ontology;
  }

  public IOntoOntology retrieveOntology(Context context, String name, String policy, String vault) throws OntoException {
    return retrieveOntology(context, name, 0, 0, null, null, policy, vault);
  }

  public synchronized IOntoOntology retrieveOntology(Context context, String name, int usage, int propMode, String propName, String propValue,
      String policy, String vault) throws OntoException {
    for (Ontology o : select(context, usage, propName, propValue, policy, vault)) {
      if (o.getOntologyName(context).equals(name))
        return o;
    }
    return null;
  }

  public ArrayList<IOntoOntology> retrieveAllOntologies(Context context, int usage, String policy, String vault) throws OntoException {
    return retrieveAllOntologies(context, usage, 0, null, null, policy, vault);
  }

  public synchronized ArrayList<IOntoOntology> retrieveAllOntologies(Context context, int usage, int propMode, String propName, String propValue,
      String policy, String vault) throws OntoException {
    return new ArrayList<>(select(context, usage, propName, propValue, policy, vault));
  }

  /** The ontologies of that usage (0: any) whose dynamic property propName (null: none asked) has that value. */
  private List<Ontology> select(Context context, int usage, String propName, String propValue, String policy, String vault)
      throws OntoException {
    List<Ontology> list = new ArrayList<>();
    for (Ontology o : ontologies.values()) {
      if ((usage == 0 || o.getUsage(context) == usage)
          && (propName == null || Objects.equals(propValue, o.getDynamicPropertyManager(context).getDynamicPropertyValue(context, propName)))
          && BusinessObject.matches(policy, BusinessObject.select(o.getObjectId(), "policy"))
          && BusinessObject.matches(vault, o.getVault()))
        list.add(o);
    }
    return list;
  }

  public ArrayList retrieveDataProperties(Context context, String name, String namespace, String vault) {
    return retrieveDataProperties(context, name, namespace, vault, null, null);
  }

  public synchronized ArrayList retrieveDataProperties(Context context, String name, String namespace, String vault, IOntoOntology onto,
      IOntoNamedConcept domain) {
    ArrayList<IOntoDataProperty> list = new ArrayList<>();
    for (DataProperty p : properties.values()) {
      if (p.getPropertyName(context).equals(name) && (onto == null || Ontology.same(context, p.getOntology(context), onto))
          && (domain == null || p.getDirectDomain(context).contains(domain)))
        list.add(p);
    }
    return list;
  }

  public synchronized IOntoDataProperty retrieveDataPropertyFromId(Context context, String id) {
    return properties.get(id);
  }

  public IOntoNamedConcept retrieveNamedConcept(Context context, String name, String namespace, String vault) {
    Collection<IOntoNamedConcept> found = retrieveNamedConcepts(context, name, namespace, vault);
    return found.isEmpty() ? null : found.iterator().next();
  }

  public synchronized Collection<IOntoNamedConcept> retrieveNamedConcepts(Context context, String name, String namespace, String vault) {
    ArrayList<IOntoNamedConcept> list = new ArrayList<>();
    for (NamedConcept c : concepts.values()) {
      if (c.getConceptName(context).equals(name))
        list.add(c);
    }
    return list;
  }

  public synchronized IOntoNamedConcept retrieveNamedConceptFromId(Context context, String id) {
    return concepts.get(id);
  }

  public IOntoOntology retrieveOntologyFromId(Context context, String id) {
    return ontology(id);
  }
}
