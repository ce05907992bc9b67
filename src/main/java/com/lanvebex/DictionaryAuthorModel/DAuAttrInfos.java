package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuAttrInfosData;
import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.ontology_itfs.OntoException;
import com.calnera.apps.domain.util.i18nNow;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import matrix.db.Context;
import matrix.util.DateFormatUtil;

/**
 * Holds the properties of one attribute as read from DAuAttrInfosData. A magnitude type is stored
 * as "Real" with the magnitude name kept in mMagnitude, and visual values are computed lazily and
 * cached.
 */
public class DAuAttrInfos implements IDAuAttrInfos {

  /*
   * Type of an attribute ; can be "Date", "Integer", "String", "Boolean", "Real", "List", or a magnitude (then stored
   * as "Real").
   */
  public String mType;

  /* Magnitude of an attribute. Will be set to null if type is not Magnitude */
  public String mMagnitude;

  /*
   * Visual alternate rep of the default value. If a preferred unit and a default value exist, the default value is
   * converted into the preferred unit.
   */
  public String mVisualDefaultValue;

  public String mDefaultValue;

  public boolean mHasDefault;

  /* true if attribute is multivalued, false is single-valued */
  public boolean mMultiValuated;

  /*
   * If specified as true, the attribute will be reseted on cloning.
   */
  public boolean mResetOnCloning;

  /*
   * If specified as true, the attribute will be reseted on new version.
   */
  public boolean mResetOnNewVersion;

  /*
   * If specified as true, the attribute will be reseted on Fork.
   */
  public boolean mResetOnFork;

  /*
   * Multiline capacity of the attribute.
   */
  public boolean mMultiline;

  /*
   * User access of the attribute ; "None" when not set.
   */
  public String mUserAccess;

  /*
   * Specifies if an attribute can be exported.
   */
  public boolean mV6Exportable;

  /*
   * Specifies if bindings must be publish (for 3DXML) for this attribute
   */
  public boolean m3DXMLExposed;

  /*
   * * Specifies if the attribute has a database management (false) or is computed on the fly (true)
   */
  public boolean isVolatile;

  /*
   * 6W predicate of the attribute.
   */
  public String m6WPredicate;

  /*
   * Preferred unit of the attribute.
   */

  public String mPreferredUnit;

  /* List of possible values of an attribute (e.g. { "1", "2", "3" } or { "one", "two", "three" }. */
  public ArrayList<String> mRange;

  public ArrayList<String> mVisualRange;

  /* Indicates whether the attribute is indexed in the full text search engine */
  public boolean mIndexation;

  /* Deprecation status : false if active, true if deprecated */
  public boolean mDeprecated;

  /* Length of the attribute, coded as a string */
  public String mLength;

  /**
   * Constructor : memorizes the properties of the attribute
   *
   * @param c context
   * @param infos data to create attribute
   */
  public DAuAttrInfos(Context c, DAuAttrInfosData infos) {
    // memorize all properties
    mType = infos.S_Type;

    // check if type is magnitude
    mMagnitude = null;
    // Names here are compared case-sensitively, so "string" or "date" is looked up in the
    // dictionary. mType keeps the given spelling unless that lookup finds a Magnitude. "Double"
    // also stays "Double", which is why later code tests both "Real" and "Double".
    boolean checkIsMagnitude = true;
    if (mType.equals("String") || mType.equals("Integer") || mType.equals("Double") || mType.equals("Real") || mType.equals("Boolean")
        || mType.equals("Date") || mType.equals("List")) {
      checkIsMagnitude = false;
    }
    if (checkIsMagnitude) {
      IKweDictionary dico = KweInterfacesServices.getKweDictionary();
      IKweType ikweType = dico.findType(c, mType);
      if (ikweType != null && ikweType.isaKindOf("Magnitude")) {
        mMagnitude = mType;
        mType = "Real";
      }
    }

    mPreferredUnit = infos.S_PreferredUnit;

    mLength = infos.S_Length;
    mDefaultValue = infos.S_DefaultValue;
    mVisualDefaultValue = null;
    mResetOnCloning = infos.B_ResetOnCloning;
    mResetOnNewVersion = infos.B_ResetOnNewVersion;
    mUserAccess = infos.S_UserAccess;
    if (mUserAccess == null || mUserAccess.isEmpty())
      mUserAccess = "None"; // default if not set
    mMultiValuated = infos.B_MultiValuated;
    mRange = infos.L_Range;
    mVisualRange = null;
    mV6Exportable = infos.B_V6Exportable;
    m3DXMLExposed = infos.B_3DXMLExposed;
    isVolatile = infos.B_IsVolatile;
    mIndexation = infos.B_Indexation;
    m6WPredicate = infos.S_SIXW;
    mDeprecated = infos.B_Deprecated;
    mResetOnFork = infos.B_ResetOnFork;
    mMultiline = infos.B_Multiline;
    mHasDefault = infos.B_HasDefault;
  }

  /**
   * Static factory method for DAuAttrInfos, which can throw an exception. It is recommended to use this static method
   * rather than calling the constructor.
   *
   * @param context
   * @param infos
   * @return
   * @throws OntoException
   *           on data error
   */
  public static IDAuAttrInfos createAttrInfos(Context context, DAuAttrInfosData infos) throws OntoException {
    // Only this local copy is lowered and mapped from double to real. infos.S_Type is left as
    // given, so the constructor sees the original name.
    String type = infos.S_Type.toLowerCase(); // use lower case here for comparison with standard types
    if (type.equals("double")) // use real type instead of double since real is mapped to a java double
      type = "real"; // internally
    if (!type.equals("date") && !type.equals("integer") && !type.equals("string") && !type.equals("real") && !type.equals("boolean") && !type.equals("list")) {
      // Type is not one of the native supported types.
      // Check if it is a magnitude; if it is, type must be set to 'real' as magnitudes are internally always of type
      // real
      IKweDictionary dico = KweInterfacesServices.getKweDictionary();
      // Looked up without a context, unlike the constructor. Magnitudes and unknown names alike
      // end up validated as real.
      IKweType ikweType = dico.findType(null, infos.S_Type);
      if (ikweType != null && ikweType.isaKindOf("Magnitude")) {
        // type is a magnitude ==> type 'real' to be used as internal type
        if (ikweType != null)
          type = "real";
      } else {
        // not a known standard type, and not a magnitude; just assume that it is a dimension-based type
        // internally map to real type
        type = "real";
      }
    }

    // check type 'real'
    boolean defaultValueIsEmpty = infos.S_DefaultValue == null || infos.S_DefaultValue.isEmpty();
    if (type.equals("real") && !defaultValueIsEmpty) {
      try {
        // Writes back into infos, so the stored default uses a dot: "3,5" becomes "3.5". Only the
        // first comma is replaced, so "1,000,5" still fails.
        infos.S_DefaultValue = infos.S_DefaultValue.replaceFirst(",", ".");
        Double.valueOf(infos.S_DefaultValue);
      } catch (NumberFormatException e) {
        throw new OntoException("Attribute: Not a Real"); //$NON-NLS-1$
      }
    }
    // check type 'integer'
    else if (type.equals("integer") && !defaultValueIsEmpty) {
      try {
        // Must fit an int: "3.0" or "3000000000" is rejected.
        Integer.parseInt(infos.S_DefaultValue);
      } catch (NumberFormatException e) {
        throw new OntoException("Attribute: Not an Integer"); //$NON-NLS-1$
      }
    }
    // check type 'boolean'
    else if (type.equals("boolean") && !defaultValueIsEmpty && (!infos.S_DefaultValue.trim().equalsIgnoreCase("true"))
        && (!infos.S_DefaultValue.trim().equalsIgnoreCase("false"))) {
      // boolean with non-empty default value and default value is not 'true', and not 'false'
      throw new OntoException("Attribute: Not Boolean (use \"true\" or \"false\")"); //$NON-NLS-1$
    }

    // if all tests passed....
    return new DAuAttrInfos(context, infos);
  }

  @Override
  public String getType(Context i_context) {
    return mType;
  }// getType ()

  @Override
  public String getMagnitude(Context i_context) {
    return mMagnitude;
  }// getMagnitude

  @Override
  public boolean isVolatile(Context i_context) {
    return isVolatile;
  }

  @Override
  public String getPreferredUnit(Context i_context) {
    return mPreferredUnit;
  }// getPreferredUnit ()

  public String getDefaultValueFromMKS(Context context) {
    return getValueFromMKS(context, mDefaultValue);
  }

  public String getMKSValue(Context context, String start) {
    String result = convertToMKS(context, start, mPreferredUnit);
    return result;
  }

  /**
   * Returns "0.0" rather than null when start is null or no dictionary is available.
   */
  private String getValueFromMKS(Context context, String start) {
    String result = null;
    double data = 0d;
    if (start != null) {
      IKweDictionary kweDico = KweInterfacesServices.getKweDictionary();
      if (kweDico != null) {
        IKweUnit unitMKS = kweDico.findUnit(context, mPreferredUnit);
        data = unitMKS != null ? unitMKS.value(Double.valueOf(start)) : Double.valueOf(start);
      }
    }
    result = String.valueOf(data);
    return result;
  }

  /**
   * A null start or a missing dictionary gives "", and an unknown unit returns start unchanged,
   * e.g. "2.5" stays "2.5".
   */
  private String convertToMKS(Context context, String start, String unitKweName) {
    String result = "";
    if (start != null) {
      IKweDictionary kweDico = KweInterfacesServices.getKweDictionary();
      if (kweDico != null) {
        IKweUnit unitMKS = kweDico.findUnit(context, unitKweName);
        if (unitMKS != null) {
          double newValue = unitMKS.convert(Double.valueOf(start));
          result = String.valueOf(newValue);
        } else {
          result = start;
        }
      }
    }
    return result;
  }

  @Override
  public String getLength(Context i_context) {
    return mLength;
  }// getLength ()

  @Override
  public String getDefaultValue(Context i_context) {
    return mDefaultValue;
  }// getDefaultValue ()

  @Override
  public boolean hasDefault(Context i_context) {
    return mHasDefault;
  }// hasDefault ()

  /**
   * The result is cached in mVisualDefaultValue and only rebuilt while it is null or empty.
   * getEMatrixInputDefaultValue leaves this cache untouched.
   */
  public String getVisualDefaultValue(Context ctx) {
    if (this.mVisualDefaultValue == null || this.mVisualDefaultValue.isEmpty()) {
      String language = ctx.getSession().getLanguage();
      Locale locale = i18nNow.getLocale(language);

      if (this.mType.equals("Date") && this.mDefaultValue != null && !this.mDefaultValue.isEmpty()) {

        // Now we format the date to make it readable by the user
        DateFormat df = DateFormatUtil.getGenericDateFormat();
        Date date;
        try {
          date = df.parse(this.mDefaultValue);
          mVisualDefaultValue = DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
        } catch (ParseException e) {
          // On a parse failure the field stays null or empty and that is what gets returned.
          e.printStackTrace();
        }
      } else if (mType.equals("Boolean") && mDefaultValue != null) {
        if (mDefaultValue.isEmpty())
          mVisualDefaultValue = "";
        else {
          final String TRUE_KEY = "emxDataSpecialization.BooleanTrue";
          final String FALSE_KEY = "emxDataSpecialization.BooleanFalse";
          String valueTrue = DAuUtilities.getSpecializationStringResource(ctx, TRUE_KEY);
          String valueFalse = DAuUtilities.getSpecializationStringResource(ctx, FALSE_KEY);
          // "true" in any case, surrounding spaces ignored, gets the true label; any other text
          // gets the false label.
          mVisualDefaultValue = ("true").equalsIgnoreCase(mDefaultValue.trim()) ? valueTrue : valueFalse;
        }
      } else if (mPreferredUnit != null && !mPreferredUnit.isEmpty() && mDefaultValue != null && !mDefaultValue.isEmpty()) {
        // an unit has been defined and the attribute is not date type: visual default value is the value displayed in the unit
        this.mVisualDefaultValue = this.getDefaultValueFromMKS(ctx);
        // Shortening applies only to attributes that have a range of values.
        if (mRange != null && !mRange.isEmpty()) {
          try {
            mVisualDefaultValue = DAuUtilities.shortenRealValues(mVisualDefaultValue);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      } else {
        mVisualDefaultValue = mDefaultValue;
      }
    }
    return mVisualDefaultValue;
  }// getVisualDefaultValue ()

  /**
   * Maps the default back to the value stored in the database. Its result is kept apart from
   * mVisualDefaultValue, so what getVisualDefaultValue returns is not affected.
   */
  @Override
  public String getEMatrixInputDefaultValue(Context ctx) {

    String eMatrixValue = this.mDefaultValue;
    try {
      if (this.mType.equals("Date") && this.mDefaultValue != null) {
        // Keep it "as is"
        eMatrixValue = this.mDefaultValue;
      } else if (mType.equals("Boolean") && mDefaultValue != null) {

        final String TRUE_KEY = "emxDataSpecialization.BooleanTrue";
        String valueTrue = DAuUtilities.getSpecializationStringResource(ctx, TRUE_KEY);
        // A default equal to the localized true label, or to "true" in any case, yields "true";
        // every other value yields "false".
        eMatrixValue = valueTrue.equals(mDefaultValue) || ("true").equalsIgnoreCase(mDefaultValue.trim()) ? "true" : "false";

      } else if ((this.mType.equals("Real") || this.mType.equals("Double")) && this.mDefaultValue != null && !this.mDefaultValue.isEmpty()) {
        if (mRange != null && !mRange.isEmpty()) {
          eMatrixValue = DAuUtilities.shortenRealValues(mDefaultValue);
        } else {
          eMatrixValue = this.mDefaultValue;
        }
      } else {
        eMatrixValue = this.mDefaultValue;
      }
    } catch (Exception ex) {
      // Exceptions are printed and the raw default value is returned.
      ex.printStackTrace();
    }
    return eMatrixValue;
  }

  @Override
  public boolean getResetOnCloning(Context i_context) {
    return mResetOnCloning;
  }// getResetOnCloning ()

  @Override
  public boolean getResetOnNewVersion(Context i_context) {
    return mResetOnNewVersion;
  }// getResetOnNewVersion ()

  @Override
  public String getUserAccess(Context i_context){
    return mUserAccess;
  }

  @Override
  public boolean getMultiValuated(Context i_Context) {
    return mMultiValuated;
  }// getMultiValuated

  @Override
  public String get6WPredicate(Context i_Context) {
    return m6WPredicate;
  }// get6WPredicate

  @Override
  public ArrayList<String> getRange(Context i_context) {
    return mRange;
  }// getRange ()

  @Override
  public ArrayList<String> getEMatrixRangeValues(Context ctx) throws Exception {

    // A new list, so callers can change the result without touching mRange.
    ArrayList<String> listForEMatrix = new ArrayList<>();

    if (mRange != null)
      listForEMatrix.addAll(mRange);

    return listForEMatrix;
  }

  public ArrayList<String> getVisualRange(Context ctx) {
    // An empty cached result is rebuilt on every call.
    if (this.mVisualRange == null || this.mVisualRange.isEmpty()) {
      String language = ctx.getSession().getLanguage();
      Locale locale = i18nNow.getLocale(language);
      mVisualRange = new ArrayList<String>();
      if (mType.equals("Date") && mRange != null && !mRange.isEmpty()) {
        // Now we format the dates to make them readable by the user
        for (String s : this.mRange) {
          DateFormat df = DateFormatUtil.getGenericDateFormat();
          Date date;
          try {
            // A range value that fails to parse is skipped, so the visual range can be shorter
            // than mRange and positions no longer line up.
            date = df.parse(s);
            DateFormat newDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            mVisualRange.add(newDateFormat.format(date));
          } catch (ParseException e) {
            e.printStackTrace();
          }
        }
      } else if (mType.equals("Boolean") && mRange != null && !mRange.isEmpty()) {

        for (String s : this.mRange) {
          final String TRUE_KEY = "emxDataSpecialization.BooleanTrue";
          final String FALSE_KEY = "emxDataSpecialization.BooleanFalse";
          String valueTrue = DAuUtilities.getSpecializationStringResource(ctx, TRUE_KEY);
          String valueFalse = DAuUtilities.getSpecializationStringResource(ctx, FALSE_KEY);
          mVisualRange.add(("true").equals(s) ? valueTrue : valueFalse);
        }
      } else if (mPreferredUnit != null && !mPreferredUnit.isEmpty() && mRange != null && !mRange.isEmpty()) {
        // an unit has been defined: range values are converted into the preferred unit
        for (String s : this.mRange) {
          String tmp = getValueFromMKS(ctx, s);
          try {
            // A value whose shortening fails is skipped as well.
            mVisualRange.add(DAuUtilities.shortenRealValues(tmp));
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      } else if (mRange != null) {
        for (String s : this.mRange) {
          mVisualRange.add(s);
        }
      }

    }
    return mVisualRange;
  }// getVisualRange ()

  @Override
  public boolean getV6Exportable(Context i_context) {
    return mV6Exportable;
  }

  @Override
  public boolean get3DXMLExposed(Context i_context) {
    return m3DXMLExposed;
  }

  /**
   * compare the range of param with the actual range using a tolerance of 1e-6 instead of exact equality for Real and
   * Double values series
   *
   * @param range
   * @return true if both have the same size and the same values (except at less than 10-6 for numerical values), order
   *         being ignored
   */
  public boolean rangeEquals(ArrayList<String> range) {
    // Numeric types: each value must match one on the other side within 1e-6, each matched once,
    // e.g. {1.0, 2.0} equals {2.0000005, 1.0} but {1, 1} differs from {1, 2}. Other types compare
    // as sets once sizes agree, so {"a","a","b"} equals {"a","b","b"}. A numeric value that does
    // not parse throws NumberFormatException.
    boolean result = false;
    // Null and empty ranges count as the same.
    if ((mRange == null || mRange.isEmpty()) && (range == null || range.isEmpty())) {
      result = true;
    } else if (mRange == null || range == null || range.size() != mRange.size()) {
      result = false;
    } else {
      if (mType.equals("Integer") || mType.equals("Real") || mType.equals("Double")) {
        ArrayList<Double> newRangeDouble = new ArrayList<>();
        for (String s : range) {
          newRangeDouble.add(Double.valueOf(Double.parseDouble(s)));
        }
        ArrayList<Double> oldRangeDouble = new ArrayList<>();
        for (String s : mRange) {
          oldRangeDouble.add(Double.valueOf(Double.parseDouble(s)));
        }
        double EPSILON = 1.e-6;
        boolean hasComapreEqual = false;
        double newValue = 0.0;
        double oldValue = 0.0;
        for (int i = 0; i < newRangeDouble.size(); i++) {
          newValue = newRangeDouble.get(i);
          hasComapreEqual = false;
          for (int j = 0; j < oldRangeDouble.size(); j++) {
            hasComapreEqual = false;
            oldValue = oldRangeDouble.get(j);
            if (Math.abs(newValue - oldValue) <= EPSILON) {
              hasComapreEqual = true;
              break;
            }
          }
          if (!hasComapreEqual)
            break;

        }
        // The second pass runs only if every new value found a partner.
        if (hasComapreEqual) {
          for (int i = 0; i < oldRangeDouble.size(); i++) {
            oldValue = oldRangeDouble.get(i);
            hasComapreEqual = false;
            for (int j = 0; j < newRangeDouble.size(); j++) {
              newValue = newRangeDouble.get(j);
              if (Math.abs(newValue - oldValue) <= EPSILON) {
                hasComapreEqual = true;
                // Removing each matched new value forces duplicates to occur as often on both
                // sides.
                newRangeDouble.remove(j);
                break;
              }
            }
            if (!hasComapreEqual)
              break;

          }
        }
        result = hasComapreEqual;
      } else {
        // check if both sets contain the same elements regardless of order
        HashSet<String> s1 = new HashSet<>(mRange);
        HashSet<String> s2 = new HashSet<>(range);
        if (s1.containsAll(s2) && s2.containsAll(s1)) {
          result = true;
        } else {
          result = false;
        }
      }
    }
    return result;
  }

  @Override
  public boolean getIndexation(Context i_context) {
    return mIndexation;
  }

  @Override
  public boolean getDeprecated(Context i_context) {
    return mDeprecated;
  }

  @Override
  public void setDeprecated(Context i_context, boolean i_newDeprecatedStatus) {
    mDeprecated = i_newDeprecatedStatus;
  }

  public void setUserAccess(Context i_context, String i_newAccessFrom) {
    mUserAccess = i_newAccessFrom;
  }

  @Override
  public boolean getResetOnFork(Context i_context) {
    return mResetOnFork;
  }

  public void setResetOnFork(Context i_context, boolean i_newResetOnFork) {
    mResetOnFork = i_newResetOnFork;
  }

  @Override
  public boolean getMultiline(Context i_context) {
    return mMultiline;
  }

  public void setMultiline(Context i_context, boolean i_newMultiline) {
    mMultiline = i_newMultiline;
  }

  public void setHasDefault(Context i_context, boolean i_newHasDefault) {
    mHasDefault = i_newHasDefault;
  }
}
