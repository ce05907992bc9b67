// Part of the replacement for the platform dictionary: writes a package in the .metadata format.
package com.lanvebex.iPLMDictionaryUnification;

import java.io.PrintWriter;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicI18NSerializableItf;

import matrix.db.Context;
import matrix.util.DateFormatUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A package of the authoring model is read through the public getters its objects offer
 * (getClasses, getProperties, getUUID, getSuperNames, ...), called by name, since the
 * serializable interfaces declare only what the code calls through them. A getter that is
 * missing, fails or gives nothing is passed over. What is written is what the .metadata import
 * reads back, in the order it needs: the package's comment and properties, the classes (each
 * after its parent), the interfaces, then the unique keys; flags as Yes/No, dates as seconds
 * since the epoch, property names without "IPML.". The package's translations (getI18N), when
 * it has any, are handed each element written, under the key the NLS import reads back.
 */
final class DicoWriter {

  private final Context ctx;
  private Document doc;
  private String modelerType;
  private String prefix;

  DicoWriter(Context ctx) {
    this.ctx = ctx;
  }

  /** Writes an XML declaration, then the element and what it holds. */
  static void write(Node node, PrintWriter writer, boolean indent) throws TransformerException {
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    if (indent) {
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    }
    transformer.transform(new DOMSource(node), new StreamResult(writer));
  }

  Document document(Object pkg) throws Exception {
    doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Map<String, String> props = properties(pkg);
    Element root = doc.createElement("Package");
    doc.appendChild(root);
    set(root, "Name", text(pkg, "getName"));
    set(root, "Uuid", first(props.get("UUID"), text(pkg, "getUUID", ctx)));
    modelerType = modelerType(pkg, props);
    set(root, "ModelerType", modelerType);
    set(root, "UseNames", String.join(";", strings(pkg, "getPrerequisites", ctx)));
    comment(root, pkg);
    prefix = Boolean.TRUE.equals(call(pkg, "getUsePrefix")) ? text(pkg, "getPrefix", ctx) : null;
    property(root, "CustoPrefix", first(props.get("CustoPrefix"), prefix));
    // "Xport_" alone is the lowest version, accepted by any platform.
    property(root, "CustoExportVersion", first(props.get("CustoExportVersion"), "Xport_"));
    property(root, "LastModified", first(props.get("LastModified"), text(pkg, "getLastModified", ctx), String.valueOf(System.currentTimeMillis())));

    Map<Object, Boolean> classes = new LinkedHashMap<>();
    for (Object c : list(pkg, "getClasses", ctx))
      classes.putIfAbsent(c, false);
    for (Object c : list(pkg, "getRelationClasses", ctx))
      classes.put(c, true);
    List<Object> written = new ArrayList<>();
    for (Object c : classes.keySet())
      writeClass(root, c, classes, written);
    for (Object x : list(pkg, "getInterfaces", ctx))
      root.appendChild(interfaceElement(x));
    for (Object u : list(pkg, "getUniqueKeys", ctx))
      root.appendChild(uniqueKeyElement(u));
    Object i18n = call(pkg, "getI18N", ctx);
    if (i18n instanceof IPLMDictionaryPublicI18NSerializableItf)
      translate((IPLMDictionaryPublicI18NSerializableItf) i18n, root);
    return doc;
  }

  /**
   * Writes the package, then each class (Type, or Relation for a relation class), interface,
   * attribute and range value under its key ("Package.P", "Package.P.Type.T",
   * "....Attribute.A", "....Range.V"), looked up under its admin name (P, T, T.A, T.A.V).
   */
  private void translate(IPLMDictionaryPublicI18NSerializableItf i18n, Element root) throws Exception {
    String pkg = root.getAttribute("Name");
    i18n.write(ctx, "Package", "", pkg, pkg);
    for (Element e : DicoElement.children(root, null)) {
      String kind = e.getTagName().equals("Class") ? (e.getAttribute("IsAnInstance").equals("Yes") ? "Relation" : "Type")
          : e.getTagName().endsWith("Extension") ? "Interface" : null;
      if (kind == null)
        continue;
      String owner = e.getAttribute("Name");
      String key = "Package." + pkg + "." + kind + "." + owner + ".";
      i18n.write(ctx, kind, "Package." + pkg + ".", owner, owner);
      for (Element a : DicoElement.children(e, "Simple")) {
        String attribute = a.getAttribute("Name");
        i18n.write(ctx, "Attribute", key, attribute, owner + "." + attribute);
        for (Element value : DicoElement.descendants(a, "Equal"))
          i18n.write(ctx, "Range", key + "Attribute." + attribute + ".", value.getTextContent(),
              owner + "." + attribute + "." + value.getTextContent());
      }
    }
    i18n.closeWriter();
  }

  private String modelerType(Object pkg, Map<String, String> props) {
    Object type = call(pkg, "getPackageType", ctx);
    if ("Yes".equals(props.get("Specialization")) || Integer.valueOf(4).equals(type) || Integer.valueOf(5).equals(type))
      return "Specialization";
    if ("Yes".equals(props.get("Deployment")) || Integer.valueOf(8).equals(type) || Integer.valueOf(6).equals(type))
      return "Deployment";
    return "Modeler";
  }

  /** Writes the parent first when it is a class of the same package. */
  private void writeClass(Element root, Object c, Map<Object, Boolean> classes, List<Object> written) {
    if (written.contains(c))
      return;
    written.add(c);
    String parent = superName(c);
    for (Object p : classes.keySet()) {
      if (parent != null && parent.equals(text(p, "getName")))
        writeClass(root, p, classes, written);
    }
    root.appendChild(classElement(c, classes.get(c)));
  }

  private Element classElement(Object c, boolean relation) {
    Map<String, String> props = properties(c);
    Element e = doc.createElement("Class");
    set(e, "Name", text(c, "getName"));
    boolean instance = relation || "Yes".equals(props.get("IsAnInstance")) || flag(c, "isAnInstance");
    set(e, "IsAnInstance", yesNo(instance));
    set(e, "Uuid", first(props.get("UUID"), text(c, "getUUID", ctx)));
    set(e, "SuperName", superName(c));
    set(e, "Abstract", yesNo(flag(c, "isAbstract")));
    if (!instance)
      set(e, "CreateInstName", first(props.get("CreateInstName"), text(c, "getInstanceName", ctx, false)));
    set(e, "Specializable", yesNo(flag(c, "isSpecializable")));
    set(e, "CustomerExtensible", yesNo(flag(c, "isExtensible")));
    property(e, "IconName", first(props.get("IconName"), text(c, "getIconName", ctx)));
    if ("Yes".equals(props.get("Deprecated")) || flag(c, "isDeprecated"))
      property(e, "Deprecated", "Yes");
    comment(e, c);
    attributes(e, c);
    return e;
  }

  private Element interfaceElement(Object x) {
    Map<String, String> props = properties(x);
    boolean customer = flag(x, "isCustomerInterface") && !modelerType.equals("Deployment");
    Element e = doc.createElement(customer ? "CustomerExtension" : "Extension");
    set(e, "Name", text(x, "getName"));
    set(e, "Uuid", first(props.get("UUID"), text(x, "getUUID", ctx)));
    // Only a specialization package may give an extension a parent.
    if (modelerType.equals("Specialization"))
      set(e, "SuperName", superName(x));
    set(e, "Abstract", yesNo(flag(x, "isAbstract")));
    set(e, "Specializable", yesNo(flag(x, "isSpecializable")));
    List<String> scope = new ArrayList<>();
    for (Object t : list(x, "getTypes", ctx))
      scope.add(text(t, "getName"));
    for (Object r : list(x, "getInstances", ctx))
      scope.add("Relation." + text(r, "getName"));
    // An authored extension names its scopes without the package prefix.
    for (String name : strings(x, "getScopeNames")) {
      if (!scope.contains(name) && !scope.contains("Relation." + name) && (prefix == null || !scope.contains(prefix + name)))
        scope.add(name);
    }
    set(e, "ScopeNames", String.join(";", scope));
    if ("Yes".equals(props.get("Automatic")) || flag(x, "isStaticAssociation"))
      property(e, "Automatic", "Yes");
    property(e, "IconName", first(props.get("IconName"), text(x, "getIconName", ctx)));
    if ("Yes".equals(props.get("Deprecated")) || flag(x, "isDeprecated"))
      property(e, "Deprecated", "Yes");
    comment(e, x);
    attributes(e, x);
    return e;
  }

  private void attributes(Element e, Object owner) {
    for (Object a : list(owner, "getAttributes", ctx, false))
      e.appendChild(simpleElement(a));
    for (Object v : list(owner, "getVolatiles", ctx, false))
      e.appendChild(volatileElement(v));
  }

  private Element simpleElement(Object a) {
    Map<String, String> props = properties(a);
    Element e = doc.createElement("Simple");
    set(e, "Name", text(a, "getName"));
    set(e, "Uuid", first(props.remove("UUID"), text(a, "getUUID", ctx)));
    String magnitude = flag(a, "hasMagnitude") ? text(a, "getMagnitude", ctx) : null;
    String type = first(text(a, "getPrimitive", ctx), "String");
    boolean date = type.equalsIgnoreCase("date");
    set(e, "Type", magnitude != null ? "Double" : type);
    set(e, "Magnitude", magnitude);
    Object length = call(a, "getMaxLength", ctx);
    if (length instanceof Integer && (Integer) length > 0)
      set(e, "MaxLength", length.toString());
    set(e, "ResetOnCloning", yesNo(flag(a, "isResetOnCloning")));
    set(e, "ResetOnNewVersion", yesNo(flag(a, "isResetOnRevision")));
    set(e, "ResetOnFork", yesNo("Yes".equals(props.remove("ResetOnFork"))));
    set(e, "multiline", yesNo(flag(a, "isMultiline")));
    set(e, "MultiValuated", yesNo(flag(a, "isMultiValuated")));
    set(e, "HasDefault", yesNo(flag(a, "hasDefault")));
    String value = text(a, "getDefaultValue", ctx);
    set(e, "DefaultValue", date ? seconds(value) : value);
    for (Map.Entry<String, String> p : props.entrySet())
      property(e, p.getKey(), p.getValue());
    List<String> values = strings(a, "getAuthorizedValues", ctx);
    if (!values.isEmpty()) {
      Element range = doc.createElement("Range");
      for (String v : values) {
        Element equal = doc.createElement("Equal");
        equal.setTextContent(date ? seconds(v) : v);
        range.appendChild(equal);
      }
      e.appendChild(range);
    }
    return e;
  }

  private Element volatileElement(Object v) {
    Map<String, String> props = properties(v);
    Element e = doc.createElement("Volatile");
    set(e, "Name", text(v, "getName"));
    set(e, "Uuid", first(props.get("UUID"), text(v, "getUUID", ctx)));
    set(e, "TypeName", text(v, "getTypeName", ctx));
    set(e, "AccessMode", text(v, "getAccessMode", ctx));
    if ("Yes".equals(props.get("Deprecated")))
      property(e, "Deprecated", "Yes");
    return e;
  }

  private Element uniqueKeyElement(Object u) {
    Element e = doc.createElement("UniqueKey");
    set(e, "Name", text(u, "getName"));
    set(e, "Uuid", text(u, "getUUID", ctx));
    set(e, "ClassName", text(u, "getClassName", ctx));
    set(e, "ExtensionName", text(u, "getInterfaceName", ctx));
    set(e, "AttributeNames", String.join(";", strings(u, "getAttributesNames", ctx)));
    return e;
  }

  /** The parent's name, else the first super name. */
  private String superName(Object entity) {
    String name = text(call(entity, "getParent", ctx), "getName");
    for (String s : strings(entity, "getSuperNames"))
      name = first(name, s);
    return name;
  }

  private void comment(Element e, Object owner) {
    String description = text(owner, "getDescription", ctx);
    if (description != null) {
      Element comment = doc.createElement("CAAComment");
      Element role = doc.createElement("Role");
      role.setTextContent(description);
      comment.appendChild(role);
      e.appendChild(comment);
    }
  }

  private void property(Element e, String name, String value) {
    if (value != null) {
      Element property = doc.createElement("Property");
      property.setAttribute("Name", name);
      property.setAttribute("Value", value);
      e.appendChild(property);
    }
  }

  /** getProperties as names (without "IPML.") and values, in order. */
  private Map<String, String> properties(Object owner) {
    Map<String, String> props = new LinkedHashMap<>();
    for (Object p : list(owner, "getProperties", ctx)) {
      String name = text(p, "getPropertyName");
      String value = text(p, "getPropertyValue");
      if (name != null && value != null)
        props.put(name.startsWith("IPML.") ? name.substring(5) : name, value);
    }
    return props;
  }

  /** Seconds since the epoch of a date in the generic date format. */
  private static String seconds(String date) {
    try {
      return date == null ? null : String.valueOf(DateFormatUtil.getGenericDateFormat().parse(date).getTime() / 1000L);
    } catch (ParseException e) {
      return date;
    }
  }

  private static void set(Element e, String name, String value) {
    if (value != null && !value.isEmpty())
      e.setAttribute(name, value);
  }

  private static String yesNo(boolean value) {
    return value ? "Yes" : "No";
  }

  /** The first value neither null nor empty, or null. */
  private static String first(String... values) {
    for (String v : values) {
      if (v != null && !v.isEmpty())
        return v;
    }
    return null;
  }

  private boolean flag(Object target, String getter) {
    return Boolean.TRUE.equals(call(target, getter, ctx));
  }

  private static String text(Object target, String getter, Object... args) {
    Object value = call(target, getter, args);
    return value == null || value.toString().isEmpty() ? null : value.toString();
  }

  private static List<Object> list(Object target, String getter, Object... args) {
    Object value = call(target, getter, args);
    return value instanceof Collection ? new ArrayList<Object>((Collection<?>) value) : new ArrayList<>();
  }

  private static List<String> strings(Object target, String getter, Object... args) {
    List<String> list = new ArrayList<>();
    for (Object value : list(target, getter, args)) {
      if (value != null && !value.toString().isEmpty())
        list.add(value.toString());
    }
    return list;
  }

  /** Calls the public method of that name taking these arguments; null when there is none or it fails. */
  private static Object call(Object target, String name, Object... args) {
    if (target == null)
      return null;
    for (Method method : target.getClass().getMethods()) {
      if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
        try {
          return method.invoke(target, args);
        } catch (Exception e) {
          return null;
        }
      }
    }
    return null;
  }

  private static boolean accepts(Class<?>[] types, Object[] args) {
    if (types.length != args.length)
      return false;
    for (int i = 0; i < types.length; i++) {
      if (args[i] != null && !MethodType.methodType(types[i]).wrap().returnType().isInstance(args[i]))
        return false;
    }
    return true;
  }
}
