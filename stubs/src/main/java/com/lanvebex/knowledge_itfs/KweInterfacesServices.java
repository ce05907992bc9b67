// Replaces the platform's knowledge services, written from its callers; it holds a small table of magnitudes and units.
package com.lanvebex.knowledge_itfs;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import matrix.db.Context;

public class KweInterfacesServices {

  private static final Dictionary DICTIONARY = new Dictionary();

  public static IKweDictionary getKweDictionary() {
    return DICTIONARY;
  }

  /** Each magnitude lists its units as name, factor to MKS; the first unit is the MKS one. */
  private static class Dictionary implements IKweDictionary {
    private final Map<String, Magnitude> magnitudes = new LinkedHashMap<>();
    private final Map<String, Unit> units = new LinkedHashMap<>();

    Dictionary() {
      add("LENGTH", "m", 1, "mm", 0.001, "cm", 0.01, "km", 1000, "in", 0.0254, "ft", 0.3048);
      add("MASS", "kg", 1, "g", 0.001, "mg", 1e-6, "t", 1000, "lb", 0.45359237);
      add("ANGLE", "rad", 1, "deg", Math.PI / 180, "grad", Math.PI / 200, "turn", 2 * Math.PI);
      add("TIME", "s", 1, "ms", 0.001, "min", 60, "h", 3600, "day", 86400);
    }

    private void add(String name, Object... nameFactorPairs) {
      Unit[] list = new Unit[nameFactorPairs.length / 2];
      for (int i = 0; i < list.length; i++) {
        list[i] = new Unit((String) nameFactorPairs[2 * i], ((Number) nameFactorPairs[2 * i + 1]).doubleValue());
        units.put(list[i].name, list[i]);
      }
      magnitudes.put(name, new Magnitude(name, list));
    }

    public Map getMagnitudes(Context context) {
      return Collections.unmodifiableMap(magnitudes);
    }

    public IKweMagnitude findMagnitude(Context context, String name) {
      return magnitudes.get(name);
    }

    public IKweType findType(Context context, String name) {
      return magnitudes.get(name);
    }

    public IKweUnit findUnit(Context context, String name) {
      return units.get(name);
    }
  }

  private static class Magnitude implements IKweMagnitude, IKweType {
    private final String name;
    private final Unit[] units;

    Magnitude(String name, Unit[] units) {
      this.name = name;
      this.units = units;
    }

    public String getName() {
      return name;
    }

    public IKweUnit[] getUnits() {
      return units.clone();
    }

    public boolean isaKindOf(String typeName) {
      return "Magnitude".equals(typeName) || name.equals(typeName);
    }
  }

  private static class Unit implements IKweUnit {
    private final String name;
    private final double factor;

    Unit(String name, double factor) {
      this.name = name;
      this.factor = factor;
    }

    public String getName() {
      return name;
    }

    public double value(Double mksValue) {
      return mksValue / factor;
    }

    public double convert(Double value) {
      return value * factor;
    }
  }
}
