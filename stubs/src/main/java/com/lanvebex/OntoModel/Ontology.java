// Replaces the platform's ontology, written from its callers; a business object of type OntoOntology in the host object store.
package com.lanvebex.OntoModel;

import java.util.ArrayList;
import java.util.List;

import com.calnera.apps.domain.DomainObject;
import com.lanvebex.ontology_itfs.IOntoDataEnumeration;
import com.lanvebex.ontology_itfs.IOntoDataProperty;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * An ontology. Its name and usage are also kept as the attributes OntoName and OntoUsage of its business
 * object. Every handle on the same object id shares one state, so new Ontology(id, context) sees what the
 * manager's ontology holds.
 */
public class Ontology extends DomainObject implements IOntoOntology {

  private class State {
    String name;
    int usage;
    String description;
    String uuid;
    final DynamicPropertyManager properties = new DynamicPropertyManager(Ontology.this);
  }

  private final State s;

  /** A handle on the ontology of that object id. */
  public Ontology(String objectId, Context context) {
    super(objectId);
    Ontology o = OntologyManager.getInstance().ontology(objectId);
    s = o != null ? o.s : new State();
  }

  Ontology(String name, int usage, String policy, String vault) {
    super(OntologicalDictionary.TYPE_ONTOLOGY(null), null, null, vault, policy);
    s = new State();
    setOntologyName(null, name);
    setUsage(null, usage);
  }

  private static OntologyManager manager() {
    return OntologyManager.getInstance();
  }

  /** True when both designate the same ontology object. */
  static boolean same(Context context, IOntoOntology a, IOntoOntology b) {
    return a != null && b != null && a.getObjectId(context).equals(b.getObjectId(context));
  }

  public String getOntologyName(Context context) {
    return s.name;
  }

  public void setOntologyName(Context context, String name) {
    s.name = name;
    setAttribute(OntologicalDictionary.ATTRIBUTE_NAME, name);
  }

  public int getUsage(Context context) {
    return s.usage;
  }

  public void setUsage(Context context, int usage) {
    s.usage = usage;
    setAttribute(OntologicalDictionary.ATTRIBUTE_USAGE, String.valueOf(usage));
  }

  public String getDescription(Context context) {
    return s.description;
  }

  public void setDescription(Context context, String description) {
    s.description = description;
  }

  public String getUUID(Context context) {
    return s.uuid;
  }

  public void setUUID(Context context, String uuid) {
    s.uuid = uuid;
  }

  public IOntoDynamicPropertyManager getDynamicPropertyManager(Context context) {
    return s.properties;
  }

  public void addOntologyAsReferenced(Context context, IOntoOntology target, int kind) {
    synchronized (manager()) {
      for (Object[] r : manager().references) {
        if (same(context, (Ontology) r[0], this) && same(context, (Ontology) r[1], target) && (Integer) r[2] == kind)
          return;
      }
      manager().references.add(new Object[] {manager().ontology(getObjectId()), manager().ontology(target.getObjectId(context)), kind});
    }
  }

  public ArrayList<IOntoOntology> getReferencedOntologies(Context context, int kind) {
    return references(context, kind, true);
  }

  public ArrayList<IOntoOntology> getReferencingOntologies(Context context, int kind) {
    return references(context, kind, false);
  }

  private ArrayList<IOntoOntology> references(Context context, int kind, boolean outgoing) {
    ArrayList<IOntoOntology> list = new ArrayList<>();
    synchronized (manager()) {
      for (Object[] r : manager().references) {
        if ((Integer) r[2] == kind && same(context, (Ontology) r[outgoing ? 0 : 1], this))
          list.add((Ontology) r[outgoing ? 1 : 0]);
      }
    }
    return list;
  }

  public IOntoNamedConcept createNamedConcept(Context context, String name, IOntoNamedConcept parent, boolean isAbstract,
      boolean isSubClassifiable, String namingCaseSorting, String policy, boolean b, boolean isReferenced) {
    NamedConcept concept = new NamedConcept(manager().ontology(getObjectId()), name, isAbstract, isSubClassifiable, policy, getVault());
    synchronized (manager()) {
      manager().concepts.put(concept.getObjectId(), concept);
    }
    if (parent != null)
      concept.addSubNamedConceptOf(context, parent, true);
    return concept;
  }

  public IOntoNamedConcept getConceptByName(Context context, String name, String namespace) {
    for (NamedConcept c : concepts(context, null)) {
      if (c.getConceptName(context).equals(name))
        return c;
    }
    return null;
  }

  /** The concepts of this ontology of that nature (null: any), in creation order. */
  private List<NamedConcept> concepts(Context context, String nature) {
    List<NamedConcept> list = new ArrayList<>();
    synchronized (manager()) {
      for (NamedConcept c : manager().concepts.values()) {
        if (same(context, c.getOntology(context), this) && c.hasNature(nature))
          list.add(c);
      }
    }
    return list;
  }

  public ArrayList<IOntoNamedConcept> getAllNamedConcepts(Context context, String nature, int limit, boolean isFather) {
    return new ArrayList<>(concepts(context, nature));
  }

  public ArrayList getFirstLevelNamedConcepts(Context context, String nature, int limit, boolean b, int level) {
    ArrayList<IOntoNamedConcept> list = new ArrayList<>();
    for (NamedConcept c : concepts(context, nature)) {
      NamedConcept parent = (NamedConcept) c.getFirstDirectParentNamedConcept(context);
      if (parent == null || !same(context, parent.getOntology(context), this) || !parent.hasNature(nature))
        list.add(c);
    }
    return list;
  }

  public ArrayList getFirstLevelNamedConcepts(Context context, int typesExtensions, String scopes, String nature, boolean bothTypesExt, int level) {
    return getFirstLevelNamedConcepts(context, nature, -1, false, level);
  }

  public ArrayList getAllConcepts(Context context, int typesExtensions, String scopes, String nature, boolean bothTypesExt) {
    return getAllNamedConcepts(context, nature, -1, false);
  }

  public ArrayList getInDepthSubClassifiableConcepts(Context context, String nature, int limit, boolean adminIsFather) {
    ArrayList<IOntoNamedConcept> list = new ArrayList<>();
    for (Object c : getFirstLevelNamedConcepts(context, nature, limit, false, 0))
      addSubClassifiable(context, (NamedConcept) c, nature, list);
    return list;
  }

  private void addSubClassifiable(Context context, NamedConcept concept, String nature, ArrayList<IOntoNamedConcept> list) {
    if (concept.isSubClassifiable(context))
      list.add(concept);
    for (Object c : concept.getDirectSubNamedConcepts(context, nature, -1, this, false))
      addSubClassifiable(context, (NamedConcept) c, nature, list);
  }

  public IOntoDataProperty createDataProperty(Context context, String name, String primitiveType, IOntoNamedConcept domain,
      IOntoDataProperty parent, String namespace, String kind, boolean multiValuated) {
    DataProperty property = new DataProperty(manager().ontology(getObjectId()), name, primitiveType, domain, kind, getVault());
    synchronized (manager()) {
      manager().properties.put(property.getObjectId(), property);
    }
    return property;
  }

  public Literal createLiteral(Context context, String name, String datatype, String value, String language, String namespace) {
    return new Literal(value);
  }

  public IOntoDataEnumeration createDataEnumeration(Context context, ArrayList literals, boolean b, String name, String namespace) {
    return new DataEnumeration(literals);
  }

  /** Deletes the ontology with its concepts, data properties, references and owned individuals. */
  public void deleteOntology(Context context) {
    synchronized (manager()) {
      for (NamedConcept c : concepts(context, null))
        c.delete();
      for (DataProperty p : new ArrayList<>(manager().properties.values())) {
        if (same(context, p.getOntology(context), this))
          p.delete();
      }
      manager().references.removeIf(r -> same(context, (Ontology) r[0], this) || same(context, (Ontology) r[1], this));
      for (String id : BusinessObject.related(getObjectId(), OntologicalDictionary.RELATIONSHIP_OWNS2(context), "*", false, true))
        BusinessObject.delete(id);
      manager().ontologies.remove(getObjectId());
      BusinessObject.delete(getObjectId());
    }
  }
}
