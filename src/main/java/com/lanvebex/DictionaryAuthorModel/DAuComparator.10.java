package com.lanvebex.DictionaryAuthorModel;
import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import java.util.ArrayList;
import java.util.Iterator;

import matrix.db.Context;

/**
 * Compares two definitions of one attribute and builds MQL: MQLCREATE moves the stored attribute
 * to attribute1's state, MQLREMOVE moves it back to attribute2's state.
 */
public class DAuComparator implements IDAuComparator {

	private String mPackagePrefix;
	private boolean mPackageIRPCCusto;
	/**
	 * Caller codes 2 and 8 enable the publish-status handling below; every other value skips it.
	 */
	private int mCaller = 0;

	private String newline;

	/**
	 * Returns empty MQL when the attributes differ in name or either is null. MQL is only
	 * generated when both exist and have the same name.
	 */
	private DAuComparatorResult generateMqlForAttrInfos(Context context, IDAuAttribute attribute1, IDAuAttribute attribute2) throws Exception {
		DAuComparatorResult result = new DAuComparatorResult();
		// Skips the comparison only when the caller is 2 or 8 and attribute1 is already published
		// as "Yes". In that case the result is returned without setting MQL or STATUS. With caller
		// 2 or 8, attribute1 must be a non-null DAuAttribute, because it is cast before the null
		// check.
		if ((mCaller != 2) && (mCaller != 8)
			|| !((DAuAttribute) attribute1).getPublishStatusProperty(context).equals("Yes")) {


			String mqlCreate = "";
			String mqlRemove = "";
			String mqlDelete = "";
			if ((attribute1 != null) && (attribute2 != null) && attribute1.getName(context).equals(attribute2.getName(context))) {
				String owner = attribute1.getName(context);
				String typeOwned;

				String actualPrefix = mPackagePrefix;

				typeOwned = actualPrefix + owner;

				// The name is prefixed by the package, and in IRPC customization mode it is
				// further nested under the owner. The name is quoted when it contains a space so
				// MQL reads it as one token.
				if (mPackageIRPCCusto)
					typeOwned = "VPLMatt/" + attribute1.getOwnerName(true) + "/" + typeOwned;

				if (typeOwned.contains(" "))
					typeOwned = "\"" + typeOwned + "\"";

				mqlCreate = "modify attribute " + typeOwned;
				mqlRemove = "modify attribute " + typeOwned;

				IDAuAttrInfos attrInfos1 = attribute1.getAttrInfos(context);
				IDAuAttrInfos attrInfos2 = attribute2.getAttrInfos(context);

				// "Double" and "Real" count as the same type, so switching between them never
				// forces a delete.
				String typeString1 = attrInfos1.getType(context);
				if (typeString1.equals("Double"))
					typeString1 = "Real";

				String typeString2 = attrInfos2.getType(context);
				if (typeString2.equals("Double"))
					typeString2 = "Real";

				boolean typeOK = true;
				// A type cannot be modified in place. The attribute is deleted and recreated from
				// attribute1. typeOK stays false, so the per-property checks below are skipped and
				// the delete is kept.
				if (!typeString1.equals(typeString2)) {
					typeOK = false;

					mqlCreate = "delete attribute " + typeOwned + ";" + newline;

					DAuComparatorResult result2 = generateMqlForAttributeLocal(context, attribute1);

					mqlCreate += result2.MQLCREATE;
					mqlRemove += result2.MQLREMOVE;
					mqlDelete += result2.MQLDELETE;
				}

				if (typeOK) {
					String defaultValue1 = attrInfos1.getDefaultValue(context);
					String defaultValue2 = attrInfos2.getDefaultValue(context);
					String typeString = attrInfos1.getType(context);
					typeString = typeString.toLowerCase();
					boolean isDate = typeString.equals("date");
					boolean isReal = typeString.equals("real");
					if (isDate || isReal) {
					    defaultValue1 = attrInfos1.getEMatrixInputDefaultValue(context);
					    defaultValue2 = attrInfos2.getEMatrixInputDefaultValue(context);

				        // Reals are normalized before comparing, so "1" and "1.0" both become
				        // "1.0". They are cut to 15 characters so tiny precision noise is not
				        // reported; for example, "3.14159265358979" becomes "3.1415926535897". A
				        // non-numeric value makes Double.valueOf throw.
				        if ( isReal) {
					          if ( defaultValue1 != null && !defaultValue1.isEmpty())  {
					            defaultValue1 = String.valueOf(Double.valueOf(defaultValue1));
					            if ( defaultValue1.length() >= 15)
					              defaultValue1 = defaultValue1.substring(0, 15);
					          }
					          if ( defaultValue2 != null && !defaultValue2.isEmpty())  {
					            defaultValue2 = String.valueOf(Double.valueOf(defaultValue2));
					            if ( defaultValue2.length() >= 15)
					              defaultValue2 = defaultValue2.substring(0, 15);
					          }
					        }					      
					}
				      
					// A null value and an empty value on the other side count as equal. An empty
					// new default is quoted so MQL receives an explicit empty value.
					if (defaultValue1 != null) {
						if (defaultValue2 != null) {
							if (!defaultValue1.equals(defaultValue2)) {
								typeOK = false;
								if (defaultValue1.contains(" ") || defaultValue1.isEmpty())
									defaultValue1 = "\"" + defaultValue1 + "\"";
								mqlCreate += " default " + defaultValue1;
								mqlRemove += " default " + defaultValue2;
							}
						} else {
							if (!defaultValue1.isEmpty()) {
								typeOK = false;
								if (defaultValue1.contains(" "))
									defaultValue1 = "\"" + defaultValue1 + "\"";
								mqlCreate += " default " + defaultValue1;
								mqlRemove += " default \"\"";
							}
						}
					} else if (defaultValue2 != null) {
						typeOK = false;
						if (defaultValue2.contains(" ") || defaultValue2.isEmpty())
							defaultValue2 = "\"" + defaultValue2 + "\"";
						mqlCreate += " default \"\"";
						mqlRemove += " default " + defaultValue2;
					}

					ArrayList rangeValue1 = attrInfos1.getEMatrixRangeValues(context);
					ArrayList rangeValue2 = attrInfos2.getEMatrixRangeValues(context);

					boolean rangeEquals = true;
					// On any range mismatch the whole list is rewritten. Create removes every old
					// value and then adds every new one. Remove takes the new values out and
					// re-adds the old ones afterwards, which is why the old values are buffered in
					// addRange.
					if (!((DAuAttrInfos) attrInfos2).rangeEquals(rangeValue1))
						rangeEquals = false;

					if (!rangeEquals) {
						typeOK = false;
						String addRange = "";

						if (rangeValue2 != null) {
							Iterator i = rangeValue2.iterator();
							while (i.hasNext()) {
								String rangeString = (String) i.next();
								if (rangeString.contains(" ") || rangeString.isEmpty())
									rangeString = "\"" + rangeString + "\"";
								mqlCreate += " remove range value " + rangeString;
								addRange += " add range value " + rangeString;
							}
						}
						if (rangeValue1 != null) {
							Iterator i = rangeValue1.iterator();
							while (i.hasNext()) {
								String rangeString = (String) i.next();
								if (rangeString.contains(" ") || rangeString.isEmpty())
									rangeString = "\"" + rangeString + "\"";
								mqlCreate += " add range value " + rangeString;
								mqlRemove += " remove range value " + rangeString;
							}
						}
						mqlRemove += addRange;
					}

					// Each flag below writes the new setting into create and its opposite into
					// remove, all appended to the same modify statement.
					boolean resetOnCloning1 = attrInfos1.getResetOnCloning(context);
					boolean resetOnCloning2 = attrInfos2.getResetOnCloning(context);

					if (resetOnCloning1 != resetOnCloning2) {
						typeOK = false;
						if (resetOnCloning1) {
							mqlCreate += " resetonclone";
							mqlRemove += " !resetonclone";
						} else {
							mqlCreate += " !resetonclone";
							mqlRemove += " resetonclone";
						}
					}

					boolean resetOnNewVersion1 = attrInfos1.getResetOnNewVersion(context);
					boolean resetOnNewVersion2 = attrInfos2.getResetOnNewVersion(context);
					if (resetOnNewVersion1 != resetOnNewVersion2) {
						typeOK = false;
						if (resetOnNewVersion1) {
							mqlCreate += " resetonrevision";
							mqlRemove += " !resetonrevision";
						} else {
							mqlCreate += " !resetonrevision";
							mqlRemove += " resetonrevision";
						}
					}

					boolean multiline1 = attrInfos1.getMultiline(context);
					boolean multiline2 = attrInfos2.getMultiline(context);
					if (multiline1 != multiline2) {
						typeOK = false;
						if (multiline1) {
							mqlCreate += " multiline ";
							mqlRemove += " !multiline ";
						} else {
							mqlCreate += " !multiline ";
							mqlRemove += " multiline ";
						}
					}

					boolean hasDefault1 = attrInfos1.hasDefault(context);
					boolean hasDefault2 = attrInfos2.hasDefault(context);
					// Only losing the default writes a clause. Gaining one still marks a
					// difference but adds nothing beyond the statement itself.
					if (hasDefault1 != hasDefault2) {
						typeOK = false;
						if (!hasDefault1) {
							mqlCreate += " !hasdefault ";
							mqlRemove += "  ";
						}

					}

					boolean isResetOnFork1 = attrInfos1.getResetOnFork(context);
					boolean isResetOnFork2 = attrInfos2.getResetOnFork(context);

					if (isResetOnFork1 != isResetOnFork2) {
						typeOK = false;
						if (isResetOnFork1) {
							mqlCreate += " property " + DAuManager.ResetOnForkPropertyName() + " value Yes ";
							mqlRemove += " remove property " + DAuManager.ResetOnForkPropertyName() + " ";
						} else {
							mqlCreate += " remove property " + DAuManager.ResetOnForkPropertyName() + " ";
							mqlRemove += " property " + DAuManager.ResetOnForkPropertyName() + " value Yes ";
						}
					}

					String length1 = attrInfos1.getLength(context);
					String length2 = attrInfos2.getLength(context);
					// An empty new length is treated as "0", so it is written out explicitly as
					// maxlength 0.
					if (length1.isEmpty())
						length1 = "0";

					if ((length1 != null) && !length1.isEmpty()) {
						if ((length2 != null) && !length2.isEmpty()) {
							if (!length1.equals(length2)) {
								typeOK = false;
								mqlCreate += " maxlength ";
								mqlCreate += length1;
								mqlRemove += " maxlength ";
								mqlRemove += length2;
							}
						} else {
							typeOK = false;
							mqlCreate += " maxlength ";
							mqlCreate += length1;
							mqlRemove += " maxlength ";
							mqlRemove += length2;
						}
					}

					String magnitude1 = attrInfos1.getMagnitude(context);
					String magnitude2 = attrInfos2.getMagnitude(context);
					// Dimension names are stored with this prefix, so both sides get it.
					String magnitudePrefix = "DSDim_";
					if ((magnitude1 != null) && !magnitude1.isEmpty()) {
						if ((magnitude2 != null) && !magnitude2.isEmpty()) {
							if (!magnitude1.equals(magnitude2)) {
								typeOK = false;
								mqlCreate += " dimension ";
								mqlCreate += magnitudePrefix + magnitude1;
								mqlRemove += " dimension ";
								mqlRemove += magnitudePrefix + magnitude2;
							}
						} else {
							typeOK = false;
							mqlCreate += " dimension ";
							mqlCreate += magnitudePrefix + magnitude1;
							mqlRemove += " dimension ";
							mqlRemove += magnitudePrefix + magnitude2;
						}
					}

					String preferredUnit1 = attrInfos1.getPreferredUnit(context);
					String preferredUnit2 = attrInfos2.getPreferredUnit(context);
					// Clearing the unit removes the property. Remove restores the property only if
					// the old unit was non-empty.
					if ((preferredUnit1 != null)) {
						if ((preferredUnit2 != null)) {
							if (!preferredUnit1.equals(preferredUnit2)) {
								if (!preferredUnit1.isEmpty()) {
									typeOK = false;
									mqlCreate += " property ManipulationUnit value " + preferredUnit1;
								} else {
									typeOK = false;
									mqlCreate += " remove property ManipulationUnit ";
								}
								if (!preferredUnit2.isEmpty()) {
									mqlRemove += " property ManipulationUnit value " + preferredUnit2;
								}
							}
						} else {
							typeOK = false;
							mqlCreate += " property ManipulationUnit value " + preferredUnit1;
							mqlRemove += " property ManipulationUnit value " + preferredUnit2;
						}
					}

					String userAccess1 = attrInfos1.getUserAccess(context);
					String userAccess2 = attrInfos2.getUserAccess(context);
					// User access "None" means hidden; any other value means visible. The access
					// property is written along with the flag.
					if ((userAccess1 != null) && !userAccess1.isEmpty()) {
						if ((userAccess2 != null) && !userAccess2.isEmpty()) {
							if (!userAccess1.equals(userAccess2)) {
								typeOK = false;
								if (userAccess1.equals("None")) {
									mqlCreate += " hidden ";
									mqlRemove += " !hidden ";
								} else {
									mqlCreate += " !hidden ";
									mqlRemove += " hidden ";
								}
								mqlCreate += " property " + DAuManager.userAccessPropertyName(false) + " value " + userAccess1;
								mqlRemove += " property " + DAuManager.userAccessPropertyName(false) + " value " + userAccess2;
							}
						} else {
							typeOK = false;
							if (userAccess1.equals("None"))
								mqlCreate += " hidden ";
							else
								mqlCreate += " !hidden ";
							mqlCreate += " property " + DAuManager.userAccessPropertyName(false) + " value " + userAccess1;
							mqlRemove += " property " + DAuManager.userAccessPropertyName(false) + " value " + userAccess2;
						}
					}



					String sixWPredicate1 = attrInfos1.get6WPredicate(context);
					String sixWPredicate2 = attrInfos2.get6WPredicate(context);
					if (sixWPredicate1 != null) {
					    if (sixWPredicate2 != null) {
					        if ( !sixWPredicate1.equals( sixWPredicate2)) {
							    if (!sixWPredicate1.isEmpty()) {
							        typeOK = false;
								    mqlCreate += " property " + DAuManager.SIXWPropertyName() + " value " + sixWPredicate1;
							    } else {
	                                typeOK = false;
								    mqlCreate += " remove property " + DAuManager.SIXWPropertyName();
							    }
							    if (sixWPredicate2 != null && !sixWPredicate2.isEmpty()) {
								  mqlRemove += " property " + DAuManager.SIXWPropertyName() + " value " + sixWPredicate2;
							    }
					        }
					    } else {
			                typeOK = false;
	                        mqlCreate += " property " + DAuManager.SIXWPropertyName() + " value " + sixWPredicate1;
			                mqlRemove += " property " + DAuManager.SIXWPropertyName() + " value " + sixWPredicate2;
					    }
					}
					
					boolean V6Exportable1 = attrInfos1.getV6Exportable(context);
					boolean V6Exportable2 = attrInfos2.getV6Exportable(context);
					if (V6Exportable1 != V6Exportable2) {
						typeOK = false;
						if (V6Exportable1) {
							mqlCreate += " property " + DAuManager.V6ExportablePropertyName() + " value TRUE";
							mqlRemove += " remove property " + DAuManager.V6ExportablePropertyName();
						} else {
							mqlCreate += " remove property " + DAuManager.V6ExportablePropertyName();
							mqlRemove += " property " + DAuManager.V6ExportablePropertyName() + " value TRUE";
						}
					}
					boolean Indexation1 = attrInfos1.getIndexation(context);
					boolean Indexation2 = attrInfos2.getIndexation(context);
					if (Indexation1 != Indexation2) {
						typeOK = false;
						if (Indexation1) {
							mqlCreate += " property " + DAuManager.IndexationPropertyName() + " value TRUE";
							mqlRemove += " remove property " + DAuManager.IndexationPropertyName();
						} else {
							mqlCreate += " remove property " + DAuManager.IndexationPropertyName();
							mqlRemove += " property " + DAuManager.IndexationPropertyName() + " value TRUE";
						}
					}
					boolean _3DXMLExposed1 = attrInfos1.get3DXMLExposed(context);
					boolean _3DXMLExposed2 = attrInfos2.get3DXMLExposed(context);
					if (_3DXMLExposed1 != _3DXMLExposed2) {
						typeOK = false;
						if (_3DXMLExposed1) {
							mqlCreate += " property " + DAuManager._3DXMLExposedPropertyName() + " value TRUE";
							mqlRemove += " remove property " + DAuManager._3DXMLExposedPropertyName();
						} else {
							mqlCreate += " remove property " + DAuManager._3DXMLExposedPropertyName();
							mqlRemove += " property " + DAuManager._3DXMLExposedPropertyName() + " value TRUE";
						}
					}
					// Deprecating also hides the attribute and forces user access to None.
					// Undeprecating sets it back to visible with ReadOnly.
					boolean Deprecated1 = attrInfos1.getDeprecated(context);
					boolean Deprecated2 = attrInfos2.getDeprecated(context);
					if (Deprecated1 != Deprecated2) {
						typeOK = false;
						if (Deprecated1) {
							mqlCreate += " property " + DAuManager.DeprecatedPropertyName() + " value Yes ";
							mqlRemove += " remove property " + DAuManager.DeprecatedPropertyName();
							mqlCreate += " hidden property " + DAuManager.userAccessPropertyName(false) + " value None ";
							mqlRemove += " !hidden property " + DAuManager.userAccessPropertyName(false) + " value ReadOnly ";
						} else {
							mqlCreate += " remove property " + DAuManager.DeprecatedPropertyName();
							mqlRemove += " property " + DAuManager.DeprecatedPropertyName() + " value Yes ";
							mqlCreate += " !hidden property " + DAuManager.userAccessPropertyName(false) + " value ReadOnly ";
							mqlRemove += " hidden property " + DAuManager.userAccessPropertyName(false) + " value None ";
						}
					}					
					
					// Every clause above was appended to one modify statement, which is ended
					// here.
					mqlCreate += ";" + newline;
					mqlRemove += ";" + newline;
				}

				// Here typeOK is true only when the type matched and no property differed. A type
				// change leaves it false, so the delete/recreate MQL survives this check.
				if (typeOK) { // no difference found, so nothing to do
					mqlCreate = "";
					mqlRemove = "";
					mqlDelete = "";
				}
			}

			result.MQLCREATE = mqlCreate;
			// For caller 2 a difference clears the publish status. For caller 8 it marks the
			// status Partial, and an identical attribute is marked Yes.
			if (mqlCreate != null && !mqlCreate.isEmpty()) {
				// Differences found
				if (mCaller == 2) {
					((DAuAttribute) attribute1).removePublishStatus(context, false);
				} else if (mCaller == 8) {
					((DAuAttribute) attribute1).setPublishStatus(context, "Partial", false);
				}
			} else {
				if (mCaller == 8) {
					((DAuAttribute) attribute1).setPublishStatus(context, "Yes", false);
				}
			}
			result.MQLREMOVE = mqlRemove;
			result.MQLDELETE = mqlDelete;

			// STATUS is Partial when any MQL was produced. With no MQL it is Yes if the attribute
			// exists on the other side, otherwise No.
			if (mqlCreate.length() > 0)
				result.STATUS = "Partial";
			else {
				if (attribute2 != null)
					result.STATUS = "Yes";
				else
					result.STATUS = "No";
			}
		}
		return result;
	}
}
