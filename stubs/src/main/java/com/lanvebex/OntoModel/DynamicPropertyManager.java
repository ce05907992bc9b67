// Replaces the platform's ontology dynamic property manager, written from its callers.
package com.lanvebex.OntoModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.calnera.apps.domain.util.MapList;
import com.lanvebex.ontology_itfs.IOntoDynamicPropertyManager;
import com.lanvebex.ontology_itfs.OntoDuplicateObjectException;
import com.lanvebex.ontology_itfs.OntoException;

import matrix.db.Context;

/** The dynamic properties of one ontology object, in the order they were added. */
class DynamicPropertyManager implements IOntoDynamicPropertyManager {

  private final Map<String, String> properties = new LinkedHashMap<>();

  public synchronized String getDynamicPropertyValue(Context context, String name) {
    return properties.get(name);
  }

  public synchronized void addDynamicProperty(Context context, String name, String value, int mode) throws OntoException {
    if (properties.containsKey(name))
      throw new OntoDuplicateObjectException("Dynamic property " + name + " already exists.");
    properties.put(name, value);
  }

  public synchronized void setDynamicPropertyValue(Context context, String name, String value) throws OntoException {
    if (!properties.containsKey(name))
      throw new OntoException("Dynamic property " + name + " does not exist.");
    properties.put(name, value);
  }

  public synchronized boolean isExistingDynamicProperty(Context context, String name) {
    return properties.containsKey(name);
  }

  public synchronized void removeDynamicProperty(Context context, String name) {
    properties.remove(name);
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
