// Replaces the platform dictionary: the packages deployed on the platform, read from the .metadata files of the folder named by the system property dictionary.dir.
package com.lanvebex.iPLMDictionaryUnification;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicResourceItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.lanvebex.plmdictionary.model.PLMDictionaryManager;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One instance serves the whole process. The folder is read on first use and again on
 * invalidate. Each file holds one Package element, read with the elements and attributes the
 * .metadata import reads, plus ModelerType="Modeler" for the platform's own packages and an
 * optional CustomerExposition number. Entities are found by their name with or without the marker
 * of their kind (VPLMpac/, VPLMtyp/, VPLMrel/, VPLMitf/).
 */
public class DicoDictionary implements IPLMDictionaryPublicItf {

  private static final Logger logger = LoggerFactory.getLogger(DicoDictionary.class);
  private static final DicoDictionary INSTANCE = new DicoDictionary();

  private final DicoResources resources = new DicoResources();
  private volatile Content content;

  /** The deployed packages and their content, by name without marker. */
  private static final class Content {
    final Map<String, DicoPackage> packages = new LinkedHashMap<>();
    final Map<String, DicoClass> classes = new HashMap<>();
    final Map<String, DicoRelationClass> relationClasses = new HashMap<>();
    final Map<String, DicoInterface> interfaces = new HashMap<>();
    final Map<String, DicoInterface> volatileInterfaces = new HashMap<>();
  }

  public static DicoDictionary get() {
    return INSTANCE;
  }

  private Content content() {
    Content c = content;
    if (c == null) {
      synchronized (this) {
        if (content == null)
          content = load();
        c = content;
      }
    }
    return c;
  }

  private Content load() {
    Content c = new Content();
    String dir = System.getProperty("dictionary.dir");
    File[] files = dir == null ? null : new File(dir).listFiles((d, name) -> name.endsWith(".metadata"));
    if (files == null)
      return c;
    Arrays.sort(files);
    for (File file : files) {
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(file);
        Element root = document.getDocumentElement();
        if (root.getTagName().equals("Package"))
          add(c, new DicoPackage(this, root));
      } catch (Exception e) {
        logger.warn("Dictionary file {} is not read: {}", file, e.toString());
      }
    }
    return c;
  }

  private void add(Content c, DicoPackage pkg) {
    c.packages.put(pkg.key(), pkg);
    for (DicoClass e : pkg.classes) {
      c.classes.put(e.key(), e);
      if (!e.own("Volatile").isEmpty())
        c.volatileInterfaces.put(e.key() + "_VolatileItf", new DicoVolatileInterface(this, e));
    }
    for (DicoRelationClass e : pkg.relationClasses) {
      c.relationClasses.put(e.key(), e);
      if (!e.own("Volatile").isEmpty())
        c.volatileInterfaces.put(e.key() + "_VolatileItf", new DicoVolatileInterface(this, e));
    }
    for (DicoInterface e : pkg.interfaces)
      c.interfaces.put(e.key(), e);
  }

  DicoClass findClass(String name) {
    return name == null ? null : content().classes.get(DicoElement.bare(name, "VPLMtyp/"));
  }

  DicoRelationClass findRelationClass(String name) {
    return name == null ? null : content().relationClasses.get(DicoElement.bare(name, "VPLMrel/"));
  }

  DicoInterface findInterface(String name) {
    return name == null ? null : content().interfaces.get(DicoElement.bare(name, "VPLMitf/"));
  }

  public IPLMDictionaryPublicPackageItf getPackage(Context ctx, String name) {
    return name == null ? null : content().packages.get(DicoElement.bare(name, "VPLMpac/"));
  }

  public IPLMDictionaryPublicPackageItf getPackage(Context ctx, String name, boolean full) {
    return getPackage(ctx, name);
  }

  public IPLMDictionaryPublicClassItf getClass(Context ctx, String name, boolean full) {
    return findClass(name);
  }

  public IPLMDictionaryPublicRelationClassItf getRelationClass(Context ctx, String name, boolean full) {
    return findRelationClass(name);
  }

  public IPLMDictionaryPublicInterfaceItf getInterface(Context ctx, String name, boolean full) {
    return findInterface(name);
  }

  public IPLMDictionaryPublicInterfaceItf getVolatileInterface(Context ctx, String name) {
    return name == null ? null : content().volatileInterfaces.get(DicoElement.bare(name, "VPLMitf/"));
  }

  private List<String> names(Predicate<DicoPackage> test) {
    List<String> list = new ArrayList<>();
    for (DicoPackage pkg : content().packages.values()) {
      if (test.test(pkg))
        list.add(pkg.getName());
    }
    return list;
  }

  public List<String> getPackageNames(Context ctx) {
    return names(pkg -> true);
  }

  public List<String> getDSPackageNames(Context ctx) {
    return names(pkg -> pkg.getPackageType(ctx) == DicoPackage.MODELER);
  }

  public List<String> getSpecializedPackageNames(Context ctx) {
    return names(pkg -> pkg.getPackageType(ctx) == IPLMDictionaryAccessUtil.IPLMDictionaryPackageType.Specialization.toInt());
  }

  public List<String> getDeploymentPackageNames(Context ctx) {
    return names(pkg -> pkg.getPackageType(ctx) == IPLMDictionaryAccessUtil.IPLMDictionaryPackageType.Deployment.toInt());
  }

  /** The platform's own packages that have something to specialize or extend. */
  public List<String> getSpecializableOrExtensiblePackageNames(Context ctx) {
    return names(pkg -> pkg.getPackageType(ctx) == DicoPackage.MODELER && pkg.isSpecializable(ctx));
  }

  public List<String> getSpecializableOrExtensiblePackageNames(Context ctx, List<String> names) {
    List<String> list = new ArrayList<>();
    for (String name : getSpecializableOrExtensiblePackageNames(ctx)) {
      if (names.contains(name) || names.contains(DicoElement.bare(name, "VPLMpac/")) || names.contains("VPLMpac/" + name))
        list.add(name);
    }
    return list;
  }

  /** Reads the folder again (the scope is not used: every package is read) and renews the dictionary time stamp. */
  public void invalidate(Context ctx, int scope, Object unused) {
    synchronized (this) {
      content = load();
    }
    PLMDictionaryManager.touch();
  }

  /**
   * Writes one of the dictionary's packages as it was read, or a package of the authoring model
   * through the getters it offers (see DicoWriter), and flushes the writer.
   */
  public void serialize(Context ctx, PrintWriter writer, IPLMDictionaryPublicPackageSerializableItf pkg) throws MatrixException {
    try {
      if (pkg instanceof DicoPackage)
        DicoWriter.write(((DicoPackage) pkg).element, writer, false);
      else
        DicoWriter.write(new DicoWriter(ctx).document(pkg), writer, true);
      writer.flush();
    } catch (MatrixException e) {
      throw e;
    } catch (Exception e) {
      throw new MatrixException(e);
    }
  }

  /** True when the class or relation class type is superType or derives from it. */
  public boolean isKindOfType(Context ctx, String type, String superType) {
    DicoEntity entity = findClass(type);
    if (entity == null)
      entity = findRelationClass(type);
    if (entity == null || superType == null)
      return false;
    for (DicoEntity e : entity.lineage()) {
      if (e.key().equals(DicoElement.bare(DicoElement.bare(superType, "VPLMtyp/"), "VPLMrel/")))
        return true;
    }
    return false;
  }

  /**
   * A class may be aggregated when it or an ancestor names the instance relations that aggregate
   * it (CreateInstName). Only the kind "type" is asked.
   */
  public boolean isMayBeAggregated(Context ctx, String type, String kind) {
    DicoClass cls = "type".equals(kind) ? findClass(type) : null;
    if (cls == null)
      return false;
    for (DicoEntity e : cls.lineage()) {
      if (!e.attribute("CreateInstName").isEmpty())
        return true;
    }
    return false;
  }

  public IPLMDictionaryPublicResourceItf getResourcesUpdater(Context ctx) {
    return resources;
  }
}
