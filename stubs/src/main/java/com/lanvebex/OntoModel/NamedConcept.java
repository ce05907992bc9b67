// Replaces the platform's ontology named concept, written from its callers; a business object of type OntoNamedConcept in the host object store.
package com.lanvebex.OntoModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.calnera.apps.domain.DomainObject;
import com.lanvebex.ontology_itfs.IOntoDataProperty;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** A named concept: a type, instance, relation or extension of an ontology. Its name is also kept as the attribute OntoName. */
public class NamedConcept extends DomainObject implements IOntoNamedConcept {

  private Ontology ontology;
  private String name;
  private String description;
  private String uuid;
  private String nature;
  private int usage;
  private boolean isAbstract;
  private boolean subClassifiable;
  private final List<NamedConcept> parents = new ArrayList<>();
  private final List<NamedConcept> subs = new ArrayList<>();
  private final Set<String> interfaces = new LinkedHashSet<>();
  /** The concepts in the scope of this extension, and the extensions whose scope holds this concept. */
  private final List<NamedConcept> scope = new ArrayList<>();
  private final List<NamedConcept> inverseScope = new ArrayList<>();
  private final DynamicPropertyManager properties = new DynamicPropertyManager(this);

  NamedConcept(Ontology ontology, String name, boolean isAbstract, boolean subClassifiable, String policy, String vault) {
    super(OntologicalDictionary.TYPE_NAMEDCONCEPT(null), null, null, vault, policy);
    this.ontology = ontology;
    this.isAbstract = isAbstract;
    this.subClassifiable = subClassifiable;
    setConceptName(null, name);
  }

  boolean hasNature(String filter) {
    return filter == null || filter.equals(nature);
  }

  public String getConceptName(Context context) {
    return name;
  }

  public void setConceptName(Context context, String name) {
    this.name = name;
    setAttribute(OntologicalDictionary.ATTRIBUTE_NAME, name);
  }

  public String getDescription(Context context) {
    return description;
  }

  public void setDescription(Context context, String description) {
    this.description = description;
  }

  public String getUUID(Context context) {
    return uuid;
  }

  public void setUUID(Context context, String uuid) {
    this.uuid = uuid;
  }

  public IOntoOntology getOntology(Context context) {
    return ontology;
  }

  public void setOntology(Context context, IOntoOntology ontology) {
    this.ontology = OntologyManager.getInstance().ontology(ontology.getObjectId(context));
  }

  public String getNature(Context context) {
    return nature;
  }

  public void addNature(Context context, String nature, int flags) {
    this.nature = nature;
    if (flags != 0)
      usage = flags;
  }

  public int getUsage(Context context) {
    return usage;
  }

  public void setUsage(Context context, int usage) {
    this.usage = usage;
  }

  public boolean isAbstract(Context context) {
    return isAbstract;
  }

  public void setAbstract(Context context, boolean isAbstract) {
    this.isAbstract = isAbstract;
  }

  public boolean isSubClassifiable(Context context) {
    return subClassifiable;
  }

  public void setSubClassifiable(Context context, boolean subClassifiable) {
    this.subClassifiable = subClassifiable;
  }

  public boolean isRootNamedConcept(Context context) {
    return parents.isEmpty();
  }

  public IOntoNamedConcept getFirstDirectParentNamedConcept(Context context) {
    return parents.isEmpty() ? null : parents.get(0);
  }

  public void addSubNamedConceptOf(Context context, IOntoNamedConcept parent, boolean b) {
    NamedConcept p = (NamedConcept) parent;
    if (!parents.contains(p)) {
      parents.add(p);
      p.subs.add(this);
    }
  }

  public ArrayList<IOntoNamedConcept> getAllParentNamedConcepts(Context context, int level, String nature, String namespace, IOntoOntology ontology,
      boolean b) {
    return new ArrayList<>(parents);
  }

  /** The sub-concepts of that nature (null: any) in that ontology (null: any). */
  public ArrayList getDirectSubNamedConcepts(Context context, String nature, int limit, IOntoOntology ontology, boolean b) {
    ArrayList<IOntoNamedConcept> list = new ArrayList<>();
    for (NamedConcept c : subs) {
      if (c.hasNature(nature) && (ontology == null || Ontology.same(context, c.ontology, ontology)))
        list.add(c);
    }
    return list;
  }

  /** The descendants of that nature (null: any) in that ontology (null: any), parents before children. */
  public ArrayList getAllSubNamedConcepts(Context context, String nature, int limit, IOntoOntology ontology, boolean b) {
    ArrayList<IOntoNamedConcept> list = new ArrayList<>();
    for (NamedConcept c : descendants()) {
      if (c.hasNature(nature) && (ontology == null || Ontology.same(context, c.ontology, ontology)))
        list.add(c);
    }
    return list;
  }

  public ArrayList getAllSubConcepts(Context context) {
    return new ArrayList<>(descendants());
  }

  private Set<NamedConcept> descendants() {
    Set<NamedConcept> found = new LinkedHashSet<>();
    addDescendants(found);
    return found;
  }

  private void addDescendants(Set<NamedConcept> found) {
    for (NamedConcept c : subs) {
      if (found.add(c))
        c.addDescendants(found);
    }
  }

  public boolean hasSubConceptInSpecifiedOntology(Context context, IOntoOntology ontology) {
    for (NamedConcept c : descendants()) {
      if (Ontology.same(context, c.ontology, ontology))
        return true;
    }
    return false;
  }

  public void addInterface(Context context, String name) {
    interfaces.add(name);
  }

  public void removeInterface(Context context, String name) {
    interfaces.remove(name);
  }

  public boolean isInterfaceOnConcept(Context context, String name) {
    return interfaces.contains(name);
  }

  public void addConceptInScope(Context context, IOntoNamedConcept concept) {
    NamedConcept c = (NamedConcept) concept;
    if (!scope.contains(c)) {
      scope.add(c);
      c.inverseScope.add(this);
    }
  }

  public ArrayList getScope(Context context) {
    return new ArrayList<>(scope);
  }

  public ArrayList getInverseScope(Context context) {
    return new ArrayList<>(inverseScope);
  }

  public void deleteAllScopeRelationships(Context context) {
    for (NamedConcept c : scope)
      c.inverseScope.remove(this);
    for (NamedConcept c : inverseScope)
      c.scope.remove(this);
    scope.clear();
    inverseScope.clear();
  }

  public ArrayList<IOntoDataProperty> getRelatedDataPropertiesDirectDomain(Context context) {
    ArrayList<IOntoDataProperty> list = new ArrayList<>();
    synchronized (OntologyManager.getInstance()) {
      for (DataProperty p : OntologyManager.getInstance().properties.values()) {
        if (p.getDirectDomain(context).contains(this))
          list.add(p);
      }
    }
    return list;
  }

  public IOntoDynamicPropertyManager getDynamicPropertyManager(Context context) {
    return properties;
  }

  public void setEquivalentInterfaceName(Context context, String name) {
    setAttribute(OntologicalDictionary.ATTRIBUTE_EQUIVALENT_INTERFACE, name);
  }

  /** Deletes the concept with its sub-concepts and the data properties whose direct domain holds them. */
  public void deleteConcept(Context context, boolean b1, boolean b2) {
    delete();
  }

  void delete() {
    OntologyManager manager = OntologyManager.getInstance();
    synchronized (manager) {
      for (NamedConcept c : new ArrayList<>(subs))
        c.delete();
      for (IOntoDataProperty p : getRelatedDataPropertiesDirectDomain(null))
        ((DataProperty) p).delete();
      deleteAllScopeRelationships(null);
      for (NamedConcept p : parents)
        p.subs.remove(this);
      manager.concepts.remove(getObjectId());
      BusinessObject.delete(getObjectId());
    }
  }
}
