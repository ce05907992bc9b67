// Replaces the platform's ontology dynamic property manager, written from its callers.
package com.lanvebex.OntoModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.OntoDuplicateObjectException;
import com.lanvebex.ontology_itfs.OntoException;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * The dynamic properties of one ontology object, in the order they were added. Each is also kept
 * in the host store, where queries see it: a connection OntoDynamicPropertyRel to the owner,
 * from an object OntoDynamicProperty named after the property, carrying the attributes
 * OntoDynamicPropertyName and OntoDynamicPropertyValue.
 */
class DynamicPropertyManager implements IOntoDynamicPropertyManager {

  private static final String TYPE = "OntoDynamicProperty";
  private static final String RELATIONSHIP = "OntoDynamicPropertyRel";

  private final Map<String, String> properties = new LinkedHashMap<>();
  private final DomainObject owner;

  DynamicPropertyManager(DomainObject owner) {
    this.owner = owner;
  }

  /** The object at the from end of a property's connection. */
  private static class Property extends DomainObject {
    Property(String name, String vault) {
      super(TYPE, name, "", vault, "");
    }
  }

  /** The id of the property's object, null when it has none. */
  private String property(String name) {
    for (String id : BusinessObject.related(owner.getObjectId(), RELATIONSHIP, TYPE, true, false)) {
      if (BusinessObject.select(id, "name").equals(name))
        return id;
    }
    return null;
  }

  /** Connects the property's object to the owner with the property's name and value. */
  private void store(String name, String value) {
    String id = property(name);
    if (id == null)
      id = new Property(name, owner.getVault()).getObjectId();
    BusinessObject.disconnect(RELATIONSHIP, id, owner.getObjectId());
    BusinessObject.connect(RELATIONSHIP, id, owner.getObjectId(), "OntoDynamicPropertyName", name,
        "OntoDynamicPropertyValue", value == null ? "" : value);
  }

  public synchronized String getDynamicPropertyValue(Context context, String name) {
    return properties.get(name);
  }

  public synchronized void addDynamicProperty(Context context, String name, String value, int mode) throws OntoException {
    if (properties.containsKey(name))
      throw new OntoDuplicateObjectException("Dynamic property " + name + " already exists.");
    properties.put(name, value);
    store(name, value);
  }

  public synchronized void setDynamicPropertyValue(Context context, String name, String value) throws OntoException {
    if (!properties.containsKey(name))
      throw new OntoException("Dynamic property " + name + " does not exist.");
    properties.put(name, value);
    store(name, value);
  }

  public synchronized boolean isExistingDynamicProperty(Context context, String name) {
    return properties.containsKey(name);
  }

  public synchronized void removeDynamicProperty(Context context, String name) {
    properties.remove(name);
    String id = property(name);
    if (id != null)
      BusinessObject.delete(id);
  }

  public synchronized MapList getDynamicProperties(Context context) {
    MapList list = new MapList();
    for (Map.Entry<String, String> e : properties.entrySet()) {
      HashMap<String, String> map = new HashMap<>();
      map.put(e.getKey(), e.getValue());
      list.add(map);
    }
    return list;
  }
}
