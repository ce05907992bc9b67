// Replaces the platform's ontology data property, written from its callers; a business object of type OntoDataProperty in the host object store.
package com.lanvebex.OntoModel;

import java.util.ArrayList;

import com.calnera.apps.domain.DomainObject;
import com.lanvebex.ontology_itfs.IOntoDataEnumeration;
import com.lanvebex.ontology_itfs.IOntoDataProperty;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.IOntoNamedConcept;
import com.lanvebex.ontology_itfs.IOntoOntology;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** A data property (attribute) of an ontology. Its name is also kept as the attribute OntoName. */
public class DataProperty extends DomainObject implements IOntoDataProperty {

  private final Ontology ontology;
  private final String type;
  private String name;
  private String uuid;
  private final ArrayList<IOntoNamedConcept> domain = new ArrayList<>();
  private final ArrayList<DataEnumeration> ranges = new ArrayList<>();
  private final DynamicPropertyManager properties = new DynamicPropertyManager(this);

  DataProperty(Ontology ontology, String name, String type, IOntoNamedConcept domain, String policy, String vault) {
    super(OntologicalDictionary.TYPE_DATAPROPERTY(null), null, null, vault, policy);
    this.ontology = ontology;
    this.type = type;
    if (domain != null)
      this.domain.add(domain);
    setPropertyName(null, name);
  }

  public String getPropertyName(Context context) {
    return name;
  }

  public void setPropertyName(Context context, String name) {
    this.name = name;
    setAttribute(OntologicalDictionary.ATTRIBUTE_NAME, name);
  }

  public String getDataPropertyType(Context context) {
    return type;
  }

  public ArrayList getDirectDomain(Context context) {
    return new ArrayList<>(domain);
  }

  public IOntoOntology getOntology(Context context) {
    return ontology;
  }

  public String getUUID(Context context) {
    return uuid;
  }

  public void setUUID(Context context, String uuid) {
    this.uuid = uuid;
  }

  public IOntoDynamicPropertyManager getDynamicPropertyManager(Context context) {
    return properties;
  }

  public ArrayList getDataRanges(Context context) {
    return new ArrayList<>(ranges);
  }

  public void addDataRange(Context context, IOntoDataEnumeration range) {
    ranges.add((DataEnumeration) range);
  }

  public void removeDataRange(Context context, IOntoDataEnumeration range) {
    ranges.remove(range);
  }

  public void setEquivalentInterfaceName(Context context, String name) {
    setAttribute(OntologicalDictionary.ATTRIBUTE_EQUIVALENT_INTERFACE, name);
  }

  public void deleteProperty(Context context) {
    delete();
  }

  void delete() {
    synchronized (OntologyManager.getInstance()) {
      OntologyManager.getInstance().properties.remove(getObjectId());
      BusinessObject.delete(getObjectId());
    }
  }
}
