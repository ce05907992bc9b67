// Stand-in for the platform server's search index configuration: keeps what it is told in memory; no index, no indexing, no validation of names.
package com.calnera.search.index;

import java.util.LinkedHashMap;
import java.util.Map;

import matrix.db.Context;

/**
 * The configuration is one ordered map of entries, each a map of settings:
 * {@code botype|reltype/<target>/<type>}, {@code botypefield|reltypefield/<target>/<fields>} and
 * {@code field|relfield/<index>/<fields>/<name>}. toString() shows it.
 */
public class ConfigModeler {

  private final Map<String, Map<String, String>> entries = new LinkedHashMap<>();

  public ConfigModeler(Context context) {
  }

  private Map<String, String> entry(String key) {
    return entries.computeIfAbsent(key, k -> new LinkedHashMap<>());
  }

  public void addBOType(String target, String type, String fields, String options) {
    Map<String, String> settings = entry("botype/" + target + "/" + type);
    settings.put("fields", fields);
    settings.put("options", options);
  }

  public void setBOTYPEAttribute(String target, String type, String attribute, String value) {
    entry("botype/" + target + "/" + type).put(attribute, value);
  }

  public void addBOTypeField(String target, String fields, String options) {
    entry("botypefield/" + target + "/" + fields).put("options", options);
  }

  public void addFieldsToBOType(String target, String type, String fields) {
    entry("botype/" + target + "/" + type).merge("fields", fields, (a, b) -> a + "," + b);
  }

  public void addRELType(String target, String type, String fields, String options) {
    Map<String, String> settings = entry("reltype/" + target + "/" + type);
    settings.put("fields", fields);
    settings.put("options", options);
  }

  public void setRELTYPEAttribute(String target, String type, String attribute, String value) {
    entry("reltype/" + target + "/" + type).put(attribute, value);
  }

  public void addRELTypeField(String target, String fields, String options) {
    entry("reltypefield/" + target + "/" + fields).put("options", options);
  }

  public void addFieldsToRELType(String target, String type, String fields) {
    entry("reltype/" + target + "/" + type).merge("fields", fields, (a, b) -> a + "," + b);
  }

  public void addField(String index, String fields, String name, String expression, String type, boolean sixw) {
    Map<String, String> field = entry("field/" + index + "/" + fields + "/" + name);
    field.put("expression", expression);
    field.put("type", type);
    field.put("sixwtagged", Boolean.toString(sixw));
  }

  public void setFieldAttribute(String index, String fields, String name, String attribute, String value) {
    entry("field/" + index + "/" + fields + "/" + name).put(attribute, value);
  }

  public void removeField(String index, String fields, String name) {
    entries.remove("field/" + index + "/" + fields + "/" + name);
  }

  public void addRELField(String index, String fields, String name, String expression, String type, boolean sixw) {
    Map<String, String> field = entry("relfield/" + index + "/" + fields + "/" + name);
    field.put("expression", expression);
    field.put("type", type);
    field.put("sixwtagged", Boolean.toString(sixw));
  }

  public void setRELFieldAttribute(String index, String fields, String name, String attribute, String value) {
    entry("relfield/" + index + "/" + fields + "/" + name).put(attribute, value);
  }

  public void removeRELField(String index, String fields, String name) {
    entries.remove("relfield/" + index + "/" + fields + "/" + name);
  }

  @Override
  public String toString() {
    return entries.toString();
  }
}
