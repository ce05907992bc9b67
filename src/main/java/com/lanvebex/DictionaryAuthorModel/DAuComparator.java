/*
 * Builds MQL scripts that align deployed dictionary definitions with authored ones. These are
 * either full creation scripts for new packages, types, relationship instances, interfaces,
 * attributes and uniqueness keys, or diffs between two versions of one element. compare(context,
 * packageNew, packageOld) stores the context, both packages, the prefix and the ER and IRPC flags
 * in fields. It then calls generateMqlForPackage for a lone package, or the private
 * compare(context), which matches elements by name and hands them to the per-element compare and
 * generateMqlFor methods. Each returns a DAuComparatorResult whose parts callers concatenate;
 * setCaller and setUpdateMode should run first.
 */
package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttribute;
import com.lanvebex.DictionaryAuthor_itfs.IDAuComparator;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.DictionaryAuthor_itfs.IDAuType;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.ontology_itfs.OntoException;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.jsystem.util.Sys;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

import matrix.db.Context;
import com.lanvebex.DictionaryAuthor_itfs.IDAuUniquenessKey;
import com.lanvebex.DictionaryAuthor_itfs.DAuData;
import com.lanvebex.DictionaryAuthor_itfs.IDAuExtension;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPackageSerializableItf;
import com.calnera.jsystem.util.UUID;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicClassSerializableItf;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicInterfaceSerializableItf;
import com.lanvebex.DictionaryAuthorModeler.DAuUniquenessKey;
import com.lanvebex.DictionaryAuthor_itfs.IDAuAttrInfos;
import java.util.Iterator;

/**
 * Compare les packages et les types et construit le MQL de création, de modification,
 * de retrait et de suppression de leurs définitions.
 */
public class DAuComparator implements IDAuComparator {

  // Contexte courant
  private Context mContext;
  // Gestionnaire
  private DAuManager mManager;
  // Mode Caller
  private int mCaller;
  // DicoItf
  private IPLMDictionaryPublicItf mDico;
  // Flag travail sur packages ER
  private boolean mOnERPackages;
  // Flag mode update
  private boolean mbUpdateMode;

  // Packages
  private IDAuPackage mPackageNew;
  /**
   * Set only by compare(context, packageNew, packageOld), never by the type, extension or key
   * compares. The delete-absent branches of compareType, compareInstance and the extension compare
   * read its name for logging, so it must hold a package before those run with deleteAbsent on.
   */
  private IDAuPackage mPackageOld;
  // Prefixe et IRPCCusto du package en cours.
  private String mPackagePrefix;
  /**
   * mPackagePrefix is put in front of every generated element name. mPackageIRPCCusto adds
   * kind-specific names such as "VPLMtyp/", "VPLMitf/", "VPLMrel/", "VPLMpac/" and
   * "VPLMatt/<owner>/". Both are set by compare(pkg) and compareType, and the volatile generators
   * also rewrite mPackagePrefix from the owner's package.
   */
  private boolean mPackageIRPCCusto;

  // Utilisation des multivalues noyau (variable d'environnement UseKernelMultivalue)
  private static String _sUseKernelMultivalue = Sys
      .getEnv("UseKernelMultivalue");
  /**
   * Read once at class load. It is true when UseKernelMultivalue is unset or holds anything but
   * "NO" in any letter case, so "no" also turns it off. When it is off, multivalued attributes of
   * custom packages get no multivalue keyword; generateMqlForAttribute and generateMqlForVolatiles
   * add a companion relationship from generateMqlForRelation instead.
   */
  private static boolean _bUseKernelMultivalue =
      (_sUseKernelMultivalue == null) || (_sUseKernelMultivalue.compareToIgnoreCase("NO") != 0);

	/**
	 * String retour à la ligne pour la sortie Mql 
	 */
	private String newline;

  /**
   * The manager is cast to DAuManager, so another IDAuManager implementation fails here with a
   * ClassCastException. mCaller keeps its default 0, which matches neither 2 nor 8, so until
   * setCaller runs nothing is skipped as published and no publish status changes. mbUpdateMode
   * starts false, so no UUID is created until setUpdateMode(true).
   */
  public DAuComparator(IDAuManager imanager, Context context) {
    mContext = context;
    mPackageNew = null;
    mPackageOld = null;
    mOnERPackages = false;
    mbUpdateMode = false;
    mPackagePrefix = "";
    mPackageIRPCCusto = false;
    mManager = (DAuManager) imanager;
    // Generated statements end with the platform line separator. The delete-absent, ontology and
    // volatile-interface TCL fragments use a bare "\n" instead, so one script may mix both
    // endings.
    newline = System.getProperty("line.separator");
    // Récupération référence Dictionnaire
    mDico = new IPLMDictionaryPublicFactory().getDictionary();
   }

  /**
   * Static factory with the same effect as the constructor. Each call returns a new comparator
   * with its own state, so caller and update-mode settings made on one instance do not carry over.
   */
  static public DAuComparator createDAuComparator(IDAuManager imanager,
      Context context) {
    return new DAuComparator(imanager, context);
  }

  /**
   * A lone package, new or old, yields its full creation script; two packages with the same name
   * yield the diff of their contents. Two non-null packages with different names, or a null
   * context, give an empty result. Any exception, the mismatch refusals included, is printed and
   * rethrown wrapped in an OntoException.
   */
  public DAuComparatorResult compare(Context context, IDAuPackage packageNew,
      IDAuPackage packageOld) throws Exception {

    DAuComparatorResult result=new DAuComparatorResult();
    // Callers 2 et 8 : rien à générer si le statut de publication est Yes
    if (((mCaller==2) ||(mCaller==8)) && 
        (((DAuPackage)packageNew).getPublishStatusProperty(context).equals("Yes"))) {
      // The published check runs before the null tests below and casts packageNew, so for callers
      // 2 and 8 packageNew must be a non-null DAuPackage. A package already marked Yes yields an
      // empty result without any field being touched.
      return result; 
    }
    else {
    // The context given here replaces the constructor's and is reused through mContext by every
    // element call. Some helpers use the context parameter they receive instead; during this call
    // both are the same object.
    mContext = context;
    mPackageNew = packageNew;
    mPackageOld = packageOld;
    
    try {
      if (mContext != null) {
        // Nouveau package seul
        if (mPackageNew != null && mPackageOld == null) {
          // mPackagePrefix is overwritten only when the package uses a prefix, and a null prefix
          // becomes "". Otherwise the value left by the constructor or an earlier call stays in
          // force for the names generated below.
          mOnERPackages = mPackageNew.isERPackage(context);
          if (((DAuPackage) mPackageNew).getUsePrefix()) {
            mPackagePrefix = mPackageNew.getPrefix(context);
            if(mPackagePrefix==null) 
              mPackagePrefix = "";
          }
          mPackageIRPCCusto = mPackageNew.isIRPCCusto(context);
          // A lone new package gets the add script for itself and all its members, with the
          // matching deletions in MQLDELETE.
          result=generateMqlForPackage(mContext, mPackageNew);
        } else if (mPackageNew == null && mPackageOld!=null) {
          // Ancien package seul
          mOnERPackages = mPackageOld.isERPackage(context);
          if (((DAuPackage) mPackageOld).getUsePrefix()) {
            mPackagePrefix = mPackageOld.getPrefix(context);
            if(mPackagePrefix==null) 
              mPackagePrefix = "";
          }
        mPackageIRPCCusto = mPackageOld.isIRPCCusto(context);
        // A lone old package is handled exactly like a lone new one: the result is its creation
        // script, not a deletion script.
        result=generateMqlForPackage(mContext, mPackageOld);
        } else if (mPackageNew != null && mPackageOld != null
            && mPackageNew.getName(context).equals(mPackageOld.getName(context))) {
          mOnERPackages = mPackageNew.isERPackage(context);
          // A same-named package with another UUID is a different definition already deployed, so
          // the import is refused rather than merged. The message asks for the deployed package to
          // be deleted first.
          if (!mPackageNew.getUUID(context).equals(mPackageOld.getUUID(context))) {
            String message = "Mismatched Packages.\n"; 
            message += "Package '" + mPackageNew.getName(context);
            message += "' cannot be imported. \n";
            message += "A deployed Package with same name exists, ";
            message += "it must be deleted before import operation.";
            throw new OntoException(message);
          }
          // Un package IRPC ne peut pas dériver d'un package ER ni l'inverse
          if (((DAuPackage) mPackageNew).getUsePrefix()&& 
              ((DAuPackage) mPackageOld).getUsePrefix()) {
            // The prefix is set only when both packages use one and the two prefixes are equal;
            // otherwise mPackagePrefix keeps its earlier value. Both sides must share the IRPC
            // flag or the import is refused. mPackageIRPCCusto is assigned only inside this
            // branch, so packages without prefixes keep the flag from an earlier call.
            String newPrefix = mPackageNew.getPrefix(context);
            if (newPrefix.equals(mPackageOld.getPrefix(context))){
              mPackagePrefix=newPrefix;
              if(mPackagePrefix==null) 
                mPackagePrefix = "";
            }               
            boolean newIRPC=mPackageNew.isIRPCCusto(context);	
            boolean oldIRPC=mPackageOld.isIRPCCusto(context);	
            if (newIRPC!=oldIRPC)
            throw new OntoException(
                "Mismatched Modeler Packages: IRPC package is deriving from ER package or Vice versa." ); 	
            else
                mPackageIRPCCusto=newIRPC;
          }

          // The private compare(context) reads mPackageNew, mPackageOld, mPackagePrefix and the
          // flags set above, and matches types, instances, interfaces and keys by name.
          result = compare(context);
          // The LastModified stamp is refreshed only when the diff yields a create script or
          // delete-absent admin commands, so an unchanged package keeps its stamp.
          if (!result.MQLCREATE.isEmpty() || !result.MQLDELETEABSENTAdmin.isEmpty()) {		
          boolean isTransactionActive = ContextUtil.isTransactionActive(context);
          int intTransaction = context.getTransactionType();
          // Mise à jour du LastModified du package si une transaction de type 2 est active
          if(isTransactionActive && intTransaction==2){
	          // Example: with stamp S1 on the server and new stamp S2, MQLCREATE gains a modify
	          // package statement setting the LastModified property to S2. MQLREMOVE gains one
	          // setting it back to S1. The in-memory new package also receives S2.
	          String strPackageName = ((DAuPackage) mPackageOld).getName();
	          String oldLastMod = DAuManager.getServerLastModified(context,"package", strPackageName);
	          String newLastMod = DAuManager.getCurrentLastModified();
	          // Creation des MQLs de mise à jour de la meta du package courant
	          String createMql = " modify package '" + strPackageName + "' property 'IPML.LastModified' value '" + newLastMod + "';" + newline;
	          String removeMql = " modify package '" + strPackageName + "' property 'IPML.LastModified' value '" + oldLastMod + "';" + newline;
	          result.MQLCREATE += createMql;
	          result.MQLREMOVE += removeMql;
	            ((DAuPackage) mPackageNew).setLastModified(context,newLastMod);
	            }
		        }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new OntoException(e);
    }
    return result;
    }
  }

  /**
   * Writes the package diff to two files and returns true only when both were written. A null file
   * name, an empty create script or any exception gives false. The exception is printed, not
   * rethrown, and nothing is written when the create script is empty.
   */
  public boolean compare(Context context, IDAuPackage packageNew, IDAuPackage packageOld,
      String fileName) {

    boolean done = false;
    FileWriter fw = null;
    DAuComparatorResult result =null;
    try {
      if (fileName != null) {
        result = compare(context, packageNew, packageOld);
        //
        // Fichier de création.
        //
        if (!result.MQLCREATE.isEmpty()) {
          String shortName = DAuManager.getShortName(fileName);
          String path = DAuManager.getPathName(fileName);
          //
          StringBuffer fileNameBuf = new StringBuffer(shortName);
          StringBuffer backupFileNameBuf = new StringBuffer(shortName);
          // Example: short name "pkg.mql" keeps its name and the backup becomes "pkg_Remove.mql".
          // "pkg" without a dot becomes "pkg.mql" with backup "pkg_Remove.mql". Only the last dot
          // counts, so "a.b.mql" gives "a.b_Remove.mql".
          int pointPos = shortName.lastIndexOf(".");
          if (pointPos > -1) {
            backupFileNameBuf.insert(pointPos, "_Remove");
          } else {
            fileNameBuf.append(".mql");
            backupFileNameBuf.append("_Remove.mql");
          }
          //
          fileName = path + fileNameBuf.toString();
 	
          // The main file receives only the create script. The backup file holds the remove
          // fragments followed by the delete script, so members are detached before they are
          // deleted.
          fw = new FileWriter(fileName);
          fw.write(result.MQLCREATE);
          fw.close();
          // Fichier de backup et suppression.
          String backupFileName = path + backupFileNameBuf.toString();
          fw = new FileWriter(backupFileName);
          fw.write(result.MQLREMOVE);
          fw.write(result.MQLDELETE);
          fw.close();
          done = true;
         }
      }
    } catch (Exception e) {
      done = false;
      e.printStackTrace();
    }
    return done;
  }

  /**
   * Dispatch follows isAnInstance: relationship instances go to compareInstance, other types to
   * compareType. typeNew is queried before any null check, so it must be non-null.
   */
  public DAuComparatorResult compare(Context context, IDAuType typeNew, IDAuType typeOld)
      throws Exception {
    DAuComparatorResult result=new DAuComparatorResult();
    if (typeNew.isAnInstance(context)) {
      result = compareInstance(context, typeNew, typeOld);
    } else {
      result = compareType(context, typeNew, typeOld);
    }
    return result;
  }

  /**
   * Compare deux types et génère le MQL de mise à jour.
   */
  private DAuComparatorResult compareType(Context context, IDAuType typeNew, IDAuType typeOld)
      throws Exception {

    // Compares two same-named types. Differences in instance names, description, icon, deprecation
    // and abstract flag go into one "modify type" statement carrying the new values, with a mirror
    // statement of old values in MQLDELETE. Attributes are then diffed by name. With deleteAbsent
    // on, old attributes missing from the new type get deletion commands in the separate
    // delete-absent fields.
    DAuComparatorResult result=new DAuComparatorResult();
    
	// Callers 2 et 8 : rien à générer si le statut de publication est Yes
	if ((mCaller==2 || mCaller==8) && 
	   (((DAuType)typeNew).getPublishStatusProperty(context).equals("Yes")))
		   {
		  // A type already marked published is skipped entirely for these callers: every script
		  // stays empty and no publish status changes.
		  return result;
		   }
    
    try {
      String mql = "";
      String mqlRemove = "";
      String mqlDelete = "";
      String mqlDeleteAbsentAdmin = "";
      String mqlDeleteAbsentOnto = "";

      IDAuType newType = typeNew;
      IDAuType oldType = typeOld;

      // When either type is null nothing is compared; the scripts stay empty and only the
      // publish-status update at the end runs.
      if (newType != null && oldType != null) {
        // This overwrites the shared mPackageNew with the type's package. It takes that package's
        // prefix whether or not the package uses one, unlike compare(pkg). The attribute
        // generators called below read these values.
        mPackageNew=typeNew.getPackage(context);
        mPackagePrefix= mPackageNew.getPrefix(context);       
        mPackageIRPCCusto = mPackageNew.isIRPCCusto(context);
        String name = typeNew.getName(mContext);
        // Types with different names are left alone and produce no MQL.
        if (name.equals(typeOld.getName(mContext))) {
          // As for packages, a same-named type with another UUID is refused.
          if (!typeNew.getUUID(context).equals(typeOld.getUUID(context))) {
            String message = "Mismatched Types.\n"; 
            message += "Type '" + name;
            message += "' cannot be imported. \n";
            message += "A deployed Type with same name exists, ";
            message += "it must be deleted before import operation.";
            throw new OntoException(message);
          }
          boolean bUpdate = false;
          //
          String nameType = typeNew.getName();
          // mql1 gathers the new values and mql2 the old ones on the same type; mql2 becomes the
          // reverting statement stored in MQLDELETE.
          String mql1 = "modify type " + nameType;
          String mql2 = "modify type " + nameType;
          //
          String newInstanceName = typeNew.getInstanceName(
              context, false).replace("|", ";");
          // Only the new names have '|' turned into ';' before the comparison; the old names are
          // compared as read.
          String oldInstanceName = typeOld.getInstanceName(
              context, false);
          // Names are compared before prefixing. Example with prefix "XP": new "A|B" becomes "A;B"
          // and then "XPA;XPB", and old "A" becomes "XPA". So mql1 sets CreateInstName "XPA;XPB"
          // and mql2 sets "XPA". Empty tokens, as in "A;;B", are dropped.
          if (!newInstanceName.equals(oldInstanceName)) {
            // Ajout du préfixe à chaque nom d'instance (séparés par ';')
            if (newInstanceName != null && !newInstanceName.isEmpty()) {
              if (newInstanceName.contains(";")) {
                StringTokenizer strToken = new StringTokenizer(
                    newInstanceName, ";");
                newInstanceName = "";
                while (strToken.hasMoreTokens()) {
                  String instName = strToken.nextToken();
                  if (!instName.isEmpty()) {
                    String prefInstName = mPackagePrefix + instName;
                    newInstanceName += prefInstName + ";";
                  }
                }
                // Each kept token was followed by ';', so the trailing one is cut off: "XPA;XPB;"
                // becomes "XPA;XPB".
                if (newInstanceName.endsWith(";")) {
                  newInstanceName = newInstanceName.substring(0,
                      newInstanceName.length() - 1);
                }
              } else {
                newInstanceName = mPackagePrefix + newInstanceName;
              }
              // An empty old value stays empty, so the reverting statement then sets
              // CreateInstName to "".
              if (!oldInstanceName.isEmpty()) {
                if (oldInstanceName.contains(";")) {
                  StringTokenizer strToken = new StringTokenizer(
                      oldInstanceName, ";");
                  oldInstanceName = "";
                  while (strToken.hasMoreTokens()) {
                    String instName = strToken.nextToken();
                    if (!instName.isEmpty()) {
                      String prefInstName = mPackagePrefix + instName;

                      oldInstanceName += prefInstName + ";";
                    }
                  }
                  if (oldInstanceName.endsWith(";")) {
                    oldInstanceName = oldInstanceName.substring(0,
                        oldInstanceName.length() - 1);
                  }
                } else {
                  oldInstanceName = mPackagePrefix + oldInstanceName;
                }
              }
              bUpdate = true;
              mql1 += " property CreateInstName value \"" + newInstanceName + "\"";
              mql2 += " property CreateInstName value \"" + oldInstanceName + "\"";
            } else if (oldInstanceName != null && !oldInstanceName.isEmpty()) {
              if (oldInstanceName.contains(";")) {
                StringTokenizer strToken = new StringTokenizer(
                    oldInstanceName, ";");
                oldInstanceName = "";
                while (strToken.hasMoreTokens()) {
                  String instName = strToken.nextToken();
                  if (!instName.isEmpty()) {
                    String prefInstName = mPackagePrefix + instName;

                    oldInstanceName += prefInstName + ";";
                  }
                }
                if (oldInstanceName.endsWith(";")) {
                  oldInstanceName = oldInstanceName.substring(0,
                      oldInstanceName.length() - 1);
                }
              } else {
                oldInstanceName = mPackagePrefix + oldInstanceName;
              }
              bUpdate = true;
              mql1 += " remove property CreateInstName";
              mql2 += " property CreateInstName value \"" + oldInstanceName + "\"";
            }
          }

          // Description
          String newDescription = typeNew.getDescription(context);
          String oldDescription = typeOld.getDescription(context);
          // A description change is emitted only when both sides are non-null; a null on either
          // side counts as no change.
          if (newDescription != null && oldDescription != null
              && !newDescription.equals(oldDescription)) {
            bUpdate = true;
            mql1 += " description \"" + newDescription + "\"";
            mql2 += " description \"" + oldDescription + "\"";

          }

          // Icône
          String newIconName = typeNew.getIconName(context);
          String oldIconName = typeOld.getIconName(context);
          // A non-empty new icon is written only when the old icon is non-null. An emptied icon is
          // removed only when the old one was non-empty. Any other difference adds no icon clause.
          if (!newIconName.equals(oldIconName)) {
            if (newIconName != null && !newIconName.isEmpty()) {
              if (oldIconName != null) {
                bUpdate = true;
                mql1 += " property " + DAuManager.iconNamePropertyName()
                    + " value \"" + newIconName + "\"";
                mql2 += " property " + DAuManager.iconNamePropertyName()
                    + " value \"" + oldIconName + "\"";
              }
            } else if (oldIconName != null && !oldIconName.isEmpty()) {
              bUpdate = true;
              mql1 += " remove property "
                  + DAuManager.iconNamePropertyName() + " ";
              mql2 += " property " + DAuManager.iconNamePropertyName()
                  + " value \"" + oldIconName + "\"";
            }
          }

          // Propriété Deprecated : la comparaison ne gère que les passages
          // de Deprecated à non Deprecated et vice versa
          Boolean newDepreciationStatus = typeNew.isDeprecated(context);
          // Deprecating sets the Deprecated property, narrows CustomerExposition to ProgrammerOnly
          // and hides the type; undeprecating does the reverse. mql2 receives the opposite
          // clauses, so the reverting statement restores the earlier state.
          if (newDepreciationStatus != typeOld.isDeprecated(context)) {
            bUpdate = true;
            if (newDepreciationStatus) {
              // Ajout propriétés deprecated/non exposé
              mql1 += " property " + DAuManager.DeprecatedPropertyName() + " value "
                  + "Yes ";
              mql2 += " remove property " + DAuManager.DeprecatedPropertyName()
                  + "";
              mql1 += " property CustomerExposition value " + "ProgrammerOnly ";
              mql2 += " property CustomerExposition value " + "Programmer ";	
              mql1 += " hidden ";
              mql2 += " !hidden ";

            } else {
              //Suppression prop Deprecated
              mql1 += " remove property " + DAuManager.DeprecatedPropertyName();
              mql2 += " property " + DAuManager.DeprecatedPropertyName() + " value "
                  + "Yes ";
              mql1 += " property CustomerExposition value " + "Programmer ";
              mql2 += " property CustomerExposition value " + "ProgrammerOnly ";
              mql1 += " !hidden ";
              mql2 += " hidden ";
            }
          }

          // Passage Abstract <-> non Abstract
          boolean newAbstract = typeNew.isAbstract(context);
          // The abstract flag is written only when it changes, with the opposite value in the
          // reverting statement.
          if (newAbstract != typeOld.isAbstract(context)) {
            bUpdate = true;
            if (newAbstract) {
              mql1 += " abstract true ";
              mql2 += " abstract false ";
            } else {
              mql1 += " abstract false ";
              mql2 += " abstract true ";
            }
          }

          // Without any difference both statements are dropped, so a type that changed only in its
          // attributes contributes just the attribute MQL below.
          if (bUpdate) {
            mql = mql1 + ";" + newline;
            mqlDelete = mql2 + ";" + newline;
          } else {
            mql = "";
            mqlDelete = "";
          }

          //
          // Compare les attributs.
          //
          ArrayList<IDAuAttribute> newAttrs = (ArrayList<IDAuAttribute>)newType.getAttributes (mContext);
          // Each matched entry is removed from oldAttrs, so after the loop the list holds only
          // attributes missing from the new type. The casts require getAttributes to return
          // ArrayList instances.
          ArrayList<IDAuAttribute> oldAttrs = (ArrayList<IDAuAttribute>) oldType.getAttributes (mContext);
          // Matching is by name, and the first old attribute with that name wins. The old
          // attribute's volatility and mOnERPackages choose one of four diff generators. The ER
          // ones address attributes by their prefixed name, the local ones by an owner-qualified
          // name.
          for (IDAuAttribute newAttr : newAttrs) {
            boolean bFound = false;
            String NewName=newAttr.getName(mContext);
            for (int n = 0; n < oldAttrs.size(); n++) {
              IDAuAttribute oldAttr = oldAttrs.get(n);

              String oldName=oldAttr.getName(mContext);
              if ( NewName.equals (oldName)) {
            	  DAuComparatorResult attrResult;
                bFound = true;
                if (oldAttr.isVolatile(mContext)) {
                  if (mOnERPackages) {
                    attrResult =generateMqlForAttrInfosForVolatiles(context, newAttr,oldAttr);
                  } else
                    attrResult =generateMqlForAttrInfosForVolatilesLocal(context, newAttr,oldAttr);
                } else {
                  if (mOnERPackages) {
                    attrResult =generateMqlForAttrInfos(context, newAttr, oldAttr);
                  } else attrResult =generateMqlForAttrInfosLocal(context, newAttr, oldAttr);
                }
                mql += attrResult.MQLCREATE;
                mqlRemove += attrResult.MQLREMOVE;
                // Delete pieces are put in front, so the attribute handled last is undone first
                // and every attribute undo piece precedes the type's own reverting statement.
                mqlDelete = attrResult.MQLDELETE + mqlDelete;
                // on enlève l'attribut retrouvé dans la liste des anciens attributs
                oldAttrs.remove(n);
                break;
              }
            }
            // An attribute with no old counterpart gets its full creation script from the ER or
            // local generator.
            if (! bFound) {
            	  DAuComparatorResult attrResult;
              if (mOnERPackages)
                attrResult = generateMqlForAttribute(mContext, newAttr);
              else attrResult = generateMqlForAttributeLocal(mContext, newAttr);
              mql += attrResult.MQLCREATE;
              mqlRemove += attrResult.MQLREMOVE;
              mqlDelete = attrResult.MQLDELETE + mqlDelete;
            }
          }
          // Suppression des attributs absents du nouveau type
          // Le MQL retourné est spécifique à cet effet (différent du MQL de suppression)
          if (mManager.deleteAbsent()) {
            //
            String localPackageName=mPackageOld.getName();
            // Example on a non-ER package with prefix "XP": a leftover volatile attribute "Mass"
            // of type "Part" is addressed as "Part_VolatileItf.XPMass", and a non-volatile one as
            // "Part.XPMass". On ER packages it is just "XPMass". Each one is unmapped from the
            // schema variable mapping program, deleted and logged.
            String oldTypeName = oldType.getName();
            for (int k = 0; k < oldAttrs.size(); k++) {
            	  String oldAttributeName = mPackagePrefix + oldAttrs.get(k).getName(mContext);
            	  String oldAttributePath;
            	  if (mOnERPackages) {
            		  oldAttributePath=oldAttributeName;
            	  }
            	  else {
                	  if (oldAttrs.get(k).isVolatile(context))
                		  oldAttributePath = oldTypeName + "_VolatileItf." + oldAttributeName;
                	  else
                		  oldAttributePath = oldTypeName + "." + oldAttributeName;
            	  }
            	  mqlDeleteAbsentAdmin += "mod program \"eServiceSchemaVariableMapping.tcl\" " ;
            	  mqlDeleteAbsentAdmin += "remove property " + "attribute_" + DAuManager.removeBlankFromString(oldAttributePath,false) ;
            	  mqlDeleteAbsentAdmin += " to attribute " + oldAttributePath + ";\n";
            	  mqlDeleteAbsentAdmin += "delete attribute \"" + oldAttributePath + "\";\n";
            	  // The ontology lookup takes the name with the package prefix stripped again, as
            	  // an OntoDataProperty object.
            	  mqlDeleteAbsentOnto += deleteOntology(DAuManager.removePrefix(mPackagePrefix,oldAttributeName),"OntoDataProperty");
            	  // log
            	  mManager.logDeleteAbsent(localPackageName, "Type '" + oldTypeName + "'", oldAttributeName);
              }
          }
          }
        }

      // Met à jour le statut de publication selon qu'il y a du MQL généré ou non
      if (mql!=null && !mql.isEmpty()) {
        // Caller 2 clears the publish status when a create script was produced. Caller 8 marks it
        // Partial, or Yes when there is nothing to run. Other callers leave it alone, and
        // delete-absent output alone does not count as a change.
        if (mCaller==2)
          ((DAuType)typeNew).removePublishStatus(context, false);
        else if (mCaller==8)
          ((DAuType)typeNew).setPublishStatus(context, "Partial", false);
      } 
      else if (mCaller==8)
        ((DAuType)typeNew).setPublishStatus(context, "Yes", false);

      result.MQLCREATE = mql;
      result.MQLREMOVE = mqlRemove;
      result.MQLDELETE = mqlDelete;
      result.MQLDELETEABSENTAdmin = mqlDeleteAbsentAdmin;
      result.MQLDELETEABSENTOnto = mqlDeleteAbsentOnto;
      return result;
    } 
    catch (Exception e) {
      // Every failure, the mismatch refusals included, is printed and rethrown wrapped in an
      // OntoException.
      e.printStackTrace();
      throw new OntoException(e);
    }  
  }

/**
 * Compares dictionary instances and uniqueness keys and builds the MQL needed to align them.
 */

    // True if the package is an ER one

    private DAuComparatorResult compareInstance( Context context, IDAuType local, IDAuType file ) throws Exception
    {
        // Compares two same-named relationship instances the way compareType compares types.
        // Description and deprecation changes form one "mod relationship" statement, attributes
        // are diffed by name, and leftover attributes get delete-absent commands. local supplies
        // the values applied by MQLCREATE, file the values restored by MQLDELETE.
        DAuComparatorResult result = new DAuComparatorResult();
        // The published check dereferences local before the null checks below, so local must be
        // non-null for callers 2 and 8.
        if( (mCaller == 2 || mCaller == 8) &&
            ((DAuType)local).getPublishStatusProperty( context ).equals("Yes"))
        {
            return result;
        }

        try
        {
            String mqlTool;
            String mqlReverseTool;
            String mqlDeleteTool;
            String mqlDeleteAbsentAdmin = "";
            String mqlDeleteAbsentOnto = "";

            mqlTool = "" ;
            mqlReverseTool = "" ;
            mqlDeleteTool = "";

            if( local == null || file == null )
            {
                // Nothing to compare: empty MQL
                if (mCaller == 8)
                    ((DAuType) local).setPublishStatus(context,"Yes",false);

                result.MQLCREATE        = mqlTool        ;
                result.MQLREMOVE        = mqlReverseTool ;
                result.MQLDELETE        = mqlDeleteTool ;
                result.MQLDELETEABSENTAdmin = mqlDeleteAbsentAdmin ;
                result.MQLDELETEABSENTOnto  = mqlDeleteAbsentOnto ;

                return result;
            }

            // Extract Instance Data
            String      lName  = local.getName (mContext);

            if( ! lName.equals( file.getName (mContext)) )
            {
                // Different Instances: keep local and return empty MQL
                if (mCaller == 8)
                    ((DAuType) local).setPublishStatus(context,"Yes",false);

                result.MQLCREATE        = mqlTool        ;
                result.MQLREMOVE        = mqlReverseTool ;
                result.MQLDELETE        = mqlDeleteTool ;
                result.MQLDELETEABSENTAdmin = mqlDeleteAbsentAdmin ;
                result.MQLDELETEABSENTOnto  = mqlDeleteAbsentOnto ;

                return result;
            }

            else // Published Instance
            {
                // A same-named instance with another UUID is refused, as for packages and types.
                if( ! local.getUUID( context ).equals( file.getUUID( context ) ) )
                {
                    String sMsg = "Mismatched Instances.\nInstance '" + lName;
                    sMsg += "' cannot be imported. \nA deployed Instance with same name exists, it must be deleted before import operation.";
                    throw new OntoException(sMsg);
                }
            }

            // Sets name
            String lMqlTool = "mod relationship \"" + local.getName() + "\"";
            // lMqlTool carries local's values and fMqlTool file's; both names come from the
            // context-free getName.
            String fMqlTool = "mod relationship \"" + file.getName() + "\"";

            boolean atLeastOnce = false;

            String      lDesc  = local.getDescription (context);
            String      fDesc  = file.getDescription (context);

            // A description change counts only when both sides are non-null.
            if( lDesc!=null && fDesc!=null && ! lDesc.equals(fDesc) )
            {
                atLeastOnce = true;
                lMqlTool   += " description " + "\"" + lDesc + "\"";
                fMqlTool   += " description " + "\"" + fDesc + "\"";
            }

            Boolean lIsDeprecated  = local.isDeprecated (context);
            Boolean fIsDeprecated  = file.isDeprecated (context);

            // Deprecation toggles the same three settings as for types (the Deprecated property,
            // CustomerExposition and the hidden flag), with the opposite set in fMqlTool.
            if( lIsDeprecated != fIsDeprecated )
            {
                atLeastOnce = true;

                if( lIsDeprecated )
                {
                    lMqlTool   += " property " + DAuManager.DeprecatedPropertyName() + " value Yes ";
                    fMqlTool   += " remove property " + DAuManager.DeprecatedPropertyName();

                    lMqlTool   += " property " + "CustomerExposition value ProgrammerOnly ";
                    fMqlTool   += " property " + "CustomerExposition value Programmer ";

                    lMqlTool   += " hidden ";
                    fMqlTool   += " !hidden ";
                }
                else
                {
                    lMqlTool   += " remove property " + DAuManager.DeprecatedPropertyName();
                    fMqlTool   += " property " + DAuManager.DeprecatedPropertyName() + " value Yes ";

                    lMqlTool   += " property " + "CustomerExposition value Programmer ";
                    fMqlTool   += " property " + "CustomerExposition value ProgrammerOnly ";

                    lMqlTool   += " !hidden ";
                    fMqlTool   += " hidden ";
                }
            }

            // With no difference both statements are cleared, so only attribute MQL can follow.
            if( atLeastOnce )
            {
                lMqlTool    +=";" + newline;
                fMqlTool    +=";" + newline;
            }
            else
            {
                fMqlTool    = "" ;
                lMqlTool    = "" ;
            }

            mqlTool       = lMqlTool;
            mqlDeleteTool = fMqlTool;

            // fAttrList is consumed as local attributes find matches, leaving the file-only
            // attributes for the delete-absent step.
            ArrayList<IDAuAttribute> lAttrList     = local.getAttributes(mContext);
            ArrayList<IDAuAttribute> fAttrList     = file.getAttributes(mContext);

            for( IDAuAttribute attLocal : lAttrList )
            {
                boolean attUpdated = false;

                // Volatility is read from the local attribute here, whereas compareType reads it
                // from the old side. Together with mOnERPackages it picks the diff generator.
                boolean fIsVol = attLocal.isVolatile(mContext);

                DAuComparatorResult attResult = null;

                String  lName1 = attLocal.getName(mContext);


                // n advances only on a miss. On a match the entry is removed and the loop left, so
                // no element is skipped.
                for( int n=0; n<fAttrList.size(); )
                {
                    IDAuAttribute attFile = fAttrList.get(n);


                    if( lName1.equals(attFile.getName(mContext)) )
                    {
                        attUpdated = true;

                        if( fIsVol )
                        {
                            if( mOnERPackages ) // On Reference, volatile are on VolatileInterfaces
                            {
                                attResult = generateMqlForAttrInfosForVolatiles( context, attLocal, attFile );
                            }
                            else
                            {
                                attResult = generateMqlForAttrInfosForVolatilesLocal( context, attLocal, attFile );
                            }
                        }
                        else
                        {
                            attResult = mOnERPackages ? generateMqlForAttrInfos( context, attLocal, attFile ) : generateMqlForAttrInfosLocal( context, attLocal, attFile );
                        }

                        mqlTool             += attResult.MQLCREATE;
                        mqlReverseTool      += attResult.MQLREMOVE;
                        mqlDeleteTool       = attResult.MQLDELETE +  mqlDeleteTool;

                        fAttrList.remove(n);
                        break;
                    }
                    else
                    {
                        n++;
                    }
                }

                // A local attribute with no file counterpart gets its full creation script.
                if( attUpdated == false )
                {
                    if( mOnERPackages )
                    {
                        attResult = generateMqlForAttribute( mContext, attLocal );
                    }
                    else
                    {
                        attResult = generateMqlForAttributeLocal( mContext, attLocal );
                    }

                    mqlTool        += attResult.MQLCREATE;
                    mqlReverseTool += attResult.MQLREMOVE;
                    mqlDeleteTool   = attResult.MQLDELETE + mqlDeleteTool;

                }
            } // End of loop to check attributes

            if( mManager.deleteAbsent() )
            {
                String lPackageName = mPackageOld.getName();
                String lInstName = file.getName();
                // Need to delete remaining attributes in catia base
                String lCmd1 = "";
                String lCmd2 = "";
                for( IDAuAttribute attFile : fAttrList )
                {
                    // Example on a non-ER package with prefix "XP": a leftover volatile attribute
                    // "Rank" on instance "Link" becomes "Link_VolatileItf.XPRank", a non-volatile
                    // one "Link.XPRank", and on ER packages "XPRank". lCmd1 and lCmd2 are cleared
                    // after each attribute, so each command pair is appended once.
                    String lAttName = mPackagePrefix + attFile.getName(mContext);
                    String lName1 = lAttName;
                    if( mOnERPackages )
                    {
                        // Do nothing, already correct
                    }
                    else
                    {
                        if( attFile.isVolatile(context) )
                        {
                            // On Local, volatiles are on the instance's volatile interface
                            lName1 = lInstName + "_VolatileItf."  + lAttName;
                        }
                        else
                        {
                            lName1 = lInstName + "."  + lAttName;
                        }
                    }

                    lCmd1 += "mod program \"eServiceSchemaVariableMapping.tcl\" remove property attribute_";
                    lCmd1 += DAuManager.removeBlankFromString(lName1,false);
                    lCmd1 += " to attribute "+ lName1 +";\n";

                    lCmd2 += "delete attribute \""+ lName1 +"\";\n";

                    mqlDeleteAbsentAdmin += lCmd1+lCmd2;
                    mqlDeleteAbsentOnto  += deleteOntology(DAuManager.removePrefix(mPackagePrefix, lAttName), "OntoDataProperty");
                    mManager.logDeleteAbsent(lPackageName, "Instance '" + lInstName + "'", lAttName);

                    lCmd1 = "";
                    lCmd2 = "";

                }
            }

            result.MQLCREATE        = mqlTool;

            // Publish-status handling matches compareType: only the create script decides between
            // clearing, Partial and Yes.
            if( mqlTool != null && ! mqlTool.isEmpty())
            {
                if (mCaller == 2)
                    ((DAuType) local).removePublishStatus(context,false);
                else if (mCaller == 8)
                    ((DAuType) local).setPublishStatus(context,"Partial",false);
            }
            else
            {
                if (mCaller == 8)
                    ((DAuType) local).setPublishStatus(context,"Yes",false);
            }

            result.MQLREMOVE        = mqlReverseTool ;
            result.MQLDELETE        = mqlDeleteTool ;
            result.MQLDELETEABSENTAdmin = mqlDeleteAbsentAdmin ;
            result.MQLDELETEABSENTOnto  = mqlDeleteAbsentOnto ;

        }
        catch( Exception e )
        {
            e.printStackTrace();

            throw new OntoException(e);
        }

        return result;

    }
    /**
     * Creates the mql tool in the case of UniquenessKeys.
     *
     * @param context		: the TBC context.
     * @param local			: the local UniquenessKey
     * @param file			: the file UniquenessKey to compare with. Supposedly they have the same names.
     * return DAuComparatorResult
     *
     * @exception Exception if the operation fails.
     */
    @Override
    public DAuComparatorResult compare( Context context, IDAuUniquenessKey local, IDAuUniquenessKey file ) throws Exception
    {
        // Keys with different names, or a null file, give an empty result. For a same-named key,
        // any of these causes a rewrite of the whole field list: a different field count, a field
        // missing from file, or a field whose attribute diff is not empty. The rewrite removes
        // every file field and adds every local field.
        DAuComparatorResult result = new DAuComparatorResult();

        try
        {
            String mqlCreate = "";
            String mqlDisable = "";
            String mqlRemove = "";
            String mqlDelete = "";
            // local's package is read before the null checks, so local must be non-null. The ER
            // flag lands in the shared mOnERPackages and stays set for later calls.
            mOnERPackages = local.getPackage(context).isERPackage(context);
            if(local != null
                    && file != null)
            {
                String lNameLocal = local.getUniquenessKeyName(mContext);
                String lNameFile = file.getUniquenessKeyName(mContext);
                if(lNameLocal.equals(lNameFile))
                {
                    if(!local.getUUID(context).equals(file.getUUID(context)))
                    {
                        String sMsg = "Mismatched UniquenessKeys.\nUniquenessKey '" + lNameLocal;
                        sMsg += "' cannot be imported. \nA deployed UniquenessKey with same name exists, it must be deleted before import operation.";
                        throw new OntoException(sMsg);
                    }
                    String lAttLocalName = "";
                    boolean lPresent = false;
                    ArrayList<IDAuAttribute> lAttList = local.getConstrainedAttributes(mContext);
                    ArrayList<IDAuAttribute> fAttList = file.getConstrainedAttributes(mContext);
                    // Different field counts lead straight to a full rewrite, without comparing
                    // fields one by one.
                    if (lAttList.size() != fAttList.size()) {
                        DAuComparatorResult attDisableResult = null;
                        if (mOnERPackages) // On Reference, MQL is generated with all the attributes
                        {
                            attDisableResult = generateMqlForUniquenessKey(context, lNameLocal, lAttList, fAttList);
                        } else {
                            attDisableResult = generateMqlForUniquenessKeyLocal(context, lNameLocal, lAttList, fAttList);
                        }
                        mqlCreate += attDisableResult.MQLCREATE;
                        mqlDisable += attDisableResult.MQLDISABLE;
                        mqlRemove += attDisableResult.MQLREMOVE;
                        mqlDelete += attDisableResult.MQLDELETE;
                    } else {
                        // With equal counts, each local field is looked up by name in the file
                        // list and a match is diffed through compare(context, attribute,
                        // attribute). That call also updates the attribute's publish status for
                        // callers 2 and 8. It returns no MQL for an attribute already published,
                        // so such a field counts as unchanged.
                        for (IDAuAttribute fAtt : lAttList) {
                            lPresent = false;

                            lAttLocalName = fAtt.getName(mContext);
                            for (int i = 0; i < fAttList.size(); i++) {
                                IDAuAttribute lAttFile = fAttList.get(i);
                                if (lAttLocalName.equals(lAttFile.getName(mContext))) {
                                    lPresent = true;
                                    DAuComparatorResult result1 = compare(context, fAtt, lAttFile);
                                    if (!result1.MQLCREATE.isEmpty()) {
                                        // If there are differences inside the attribute, then we regenerate MQL for the entire UniquenessKey
                                        lPresent = false;
                                    }
                                    break;
                                }
                            }
                            if (lPresent == false) {
                                DAuComparatorResult attDisableResult = null;
                                if (mOnERPackages) // On Reference, MQL is generated with all the attributes
                                {
                                    attDisableResult = generateMqlForUniquenessKey(context, lNameLocal, lAttList, fAttList);
                                } else {
                                    attDisableResult = generateMqlForUniquenessKeyLocal(context, lNameLocal, lAttList, fAttList);
                                }
                                mqlCreate += attDisableResult.MQLCREATE;
                                mqlDisable += attDisableResult.MQLDISABLE;
                                mqlRemove += attDisableResult.MQLREMOVE;
                                mqlDelete += attDisableResult.MQLDELETE;
                                // One rewrite covers all fields, so the first difference ends the
                                // loop. A key whose fields all match and are unchanged yields no
                                // MQL.
                                break; // no need to continue searching
                            }
                        }
                    }
                }
            }
            result.MQLCREATE = mqlCreate;
            result.MQLDISABLE = mqlDisable;
            result.MQLREMOVE = mqlRemove;
            result.MQLDELETE = mqlDelete;
        }
        catch( Exception e )
        {
            e.printStackTrace();

            throw new OntoException(e);
        }

        return result;
    }

/**
 * Builds MQL that brings deployed dictionary definitions in line with authored ones. Each compare
 * returns a create script and an inverse script (MQLDELETE) that undoes it. Interface-level undo
 * pieces are placed after the attribute undo pieces.
 */
// parent calling object


	@Override
	public DAuComparatorResult compare(Context context, IDAuExtension iExtensionOld, IDAuExtension iExtensionNew) throws Exception {
	  
	// Compares two same-named interfaces. The first argument holds the values written by
	// MQLCREATE. The second, cast to DAuExtensionVolatile, supplies the scope read back from the
	// database, and its values go into the reverting MQLDELETE. The automatic flag, icon,
	// description, scope, deprecation and abstract flag share one "modify interface" statement;
	// attributes follow, then delete-absent commands for leftover attributes.
	DAuComparatorResult mqlResult = new DAuComparatorResult();

	// callers 2 and 8 skip an Extension that has already been published
	if ((mCaller == 2 || mCaller == 8) && ((DAuExtension) iExtensionOld).getPublishStatusProperty(context).equals("Yes")){		
		return mqlResult;
	}
	else{
		try {
			String mqlCreateItf , mqlRemoveItf , mqlDeleteItf    ;
			String mqlDeleteAbsentADMIN       ;
			String mqlDeleteAbsentONTO        ;

			mqlCreateItf       = "";
			mqlRemoveItf       = "";
			mqlDeleteItf       = "";
			mqlDeleteAbsentADMIN = "";
			mqlDeleteAbsentONTO = "";
			// Null arguments or different names leave every script empty; only the publish-status
			// update at the end runs.
			if ((iExtensionOld != null) && (iExtensionNew != null)) {
				// read data from Extension
				String extensionName = iExtensionOld.getName(mContext);
				
				//  verify name are same
				String extensionNameNew= iExtensionNew.getName(mContext);
				
				
				
				if (extensionName.equals(extensionNameNew)) {
					boolean onERPackage = mOnERPackages; 
					// For a package whose nature is "8", the interface's own extendsEREntities
					// decides whether its attributes use the ER generators; otherwise
					// mOnERPackages decides. Only the attribute loop below follows this flag.
					if (iExtensionOld.getPackage(context).getNature(context).equals(String.valueOf(8))){
						onERPackage = iExtensionOld.extendsEREntities(context);					
					}
					
					// verify UUID are same
					if (iExtensionOld.getUUID(context).equals(iExtensionNew.getUUID(context))) {
						// Example: prefix "XP", name "Color Ext", custom package: "VPLMitf/XPColor
						// Ext", which is then quoted because of the blank.
						String extensionItfName = mPackagePrefix + extensionName;
						
						// prefix the names if it's an RPC custo entity (for ITF, TYPE and relationship)
						boolean isRPCCustoEntity = false ;        
						
						if (mPackageIRPCCusto) {  
							extensionItfName = "VPLMitf/" + extensionItfName;
							isRPCCustoEntity = true; 	    	
						}
						
						if (extensionItfName.contains(" ")) {
							extensionItfName = (new StringBuilder("\"")).append(extensionItfName).append("\"").toString();
						}

						mqlCreateItf = mqlCreateItf + (new StringBuilder("modify interface ")).append(extensionItfName).toString();
						mqlDeleteItf = mqlDeleteItf + (new StringBuilder("modify interface ")).append(extensionItfName).toString();

						boolean defFound = false;

						// update flag automatic
						boolean flagStatic = iExtensionOld.isStaticAssociation(context);
						boolean flagStaticNew = iExtensionNew.isStaticAssociation(context);
						
						// The automatic flag is written as a property: set when the first argument
						// has it and removed otherwise, with the opposite in the reverting
						// statement.
						if (flagStatic != flagStaticNew) {
							defFound = true;
							if (flagStatic) {
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" add property ")).append(DAuManager.automaticPropertyName()).append(" value Yes").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" remove property ")).append(DAuManager.automaticPropertyName()).append(" ").toString();
							} else {
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" remove property ")).append(DAuManager.automaticPropertyName()).append(" ").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" add property ")).append(DAuManager.automaticPropertyName()).append(" value Yes").toString();
							}
						}

						String iconName = iExtensionOld.getIconName(context);
						String iconNameNew = iExtensionNew.getIconName(context);
						// If the first argument's icon is non-empty it is set, otherwise the
						// property is removed. The reverting side puts back the second argument's
						// icon. Any string difference counts.
						if (!iconName.equals(iconNameNew)) {
							defFound = true;
							if (!iconName.isEmpty()) {
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" add property ")).append(DAuManager.iconNamePropertyName()).append(" value \"").append(iconName).append("\"").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" property ")).append(DAuManager.iconNamePropertyName()).append(" value \"").append(iconNameNew).append("\"").toString();
							} else {
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" remove property ")).append(DAuManager.iconNamePropertyName()).append(" ").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" add property ")).append(DAuManager.iconNamePropertyName()).append(" value \"").append(iconNameNew).append("\"").toString();
							}
						}
					   	
						// update description 
						String description = iExtensionOld.getDescription(context);
					   	String descriptionNew = iExtensionNew.getDescription(context);
						// A description change counts only when both sides are non-null.
						if (description != null && descriptionNew != null && !description.equals(descriptionNew)) {
							defFound = true;
							
							mqlCreateItf = mqlCreateItf + (new StringBuilder(" description \"")).append(description).append("\"").toString();
							mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" description \"")).append(descriptionNew).append("\"").toString();
						}
						
						// get the type and relation list from the memory and from the database
						DAuData newvalue = ((DAuExtension) iExtensionOld).getScopeNamesInData(true);
						// The authored scope is read from memory and the deployed one from the
						// database. Null lists count as empty, so a missing list means no names
						// rather than a failure.
						DAuData oldvalue = new DAuData();
						((DAuExtensionVolatile) iExtensionNew).getScopeNamesInDataFromDataBase(context, oldvalue,true) ;

						List<String> typesN = newvalue.TYPELISTNAMES!=null?newvalue.TYPELISTNAMES:new ArrayList<String>();
						List<String> relsN = newvalue.INSTANCELISTNAMES!=null?newvalue.INSTANCELISTNAMES:new ArrayList<String>();
						List<String> typesO = oldvalue.TYPELISTNAMES!=null?oldvalue.TYPELISTNAMES:new ArrayList<String>();
						List<String> relsO = oldvalue.INSTANCELISTNAMES!=null?oldvalue.INSTANCELISTNAMES:new ArrayList<String>();

				        String mqlUndo="";  
           				// Scope changes are set differences, so order and duplicates are ignored.
           				// Example: authored types {A,B} and deployed {B,C} give " add type A
           				// remove type C" forward and " remove type A add type C" in the undo.
           				// HashSet iteration decides the order of names within each list.
           				Set<String> newTypes = new HashSet<String>(); 

					    newTypes.addAll(typesN);
					    newTypes.removeAll(typesO);
					    // The set "newTypes" contains all new names to add
				    	int nbElements = newTypes.size();
				    	// nbElements counts down so that commas fall between names and none
				    	// follows the last one.
				    	if (nbElements > 0){
				    		defFound = true;
				    		mqlCreateItf = mqlCreateItf + (new StringBuilder(" add type ")).toString();
				    		mqlUndo = mqlUndo + (new StringBuilder(" remove type ")).toString();
				    		for (String myName : newTypes) {
				    			// The VPLM prefix is added before quoting, so the quotes wrap the
				    			// whole prefixed name.
				    			if (isRPCCustoEntity) myName = "VPLMtyp/" + myName ;
				    			if (myName.contains(" ")) {
				    				myName = (new StringBuilder("\"")).append(myName).append("\"").toString();
				    			}
				    			
				    			mqlCreateItf = mqlCreateItf + (new StringBuilder(myName)).toString();
				    			mqlUndo = mqlUndo + (new StringBuilder(myName)).toString();
				    			 
					        	nbElements--;
					        	if (nbElements > 0) {
					        		mqlCreateItf = mqlCreateItf + (new StringBuilder(",")).toString();
					        		mqlUndo = mqlUndo + (new StringBuilder(",")).toString();
					        	}
							}
				    	}

				    	Set<String> oldTypes = new HashSet<String>(); 

					    oldTypes.addAll(typesO);
					    oldTypes.removeAll(typesN);
					    // The set "oldTypes" contains all old names to delete
					    nbElements = oldTypes.size();
				    	if (nbElements > 0){
				    		defFound = true;
				    		mqlCreateItf = mqlCreateItf + (new StringBuilder(" remove type ")).toString();
				    		mqlUndo = mqlUndo + (new StringBuilder(" add type ")).toString();
				    		for (String myName : oldTypes) {
				    			if (isRPCCustoEntity) myName = "VPLMtyp/" + myName ;
				    			if (myName.contains(" ")) {
				    				myName = (new StringBuilder("\"")).append(myName).append("\"").toString();
				    			}
				    			
				    			mqlCreateItf = mqlCreateItf + (new StringBuilder(myName)).toString();
				    			mqlUndo = mqlUndo + (new StringBuilder(myName)).toString();
				    			 
					        	nbElements--;
					        	if (nbElements > 0) {
					        		mqlCreateItf = mqlCreateItf + (new StringBuilder(",")).toString();
					        		mqlUndo = mqlUndo + (new StringBuilder(",")).toString();
					        	}
							}
				    	}
 
	           			Set<String> newRels = new HashSet<String>(); 

					    newRels.addAll(relsN);
					    newRels.removeAll(relsO);
					    // The set "newRels" contains all new names to add
				    	nbElements = newRels.size();
				    	// Relationship additions follow the same pattern. Their undo clause is
				    	// kept apart and then placed in front of the type undo clauses, while
				    	// removed relationships are appended after them.
				    	if (nbElements > 0){
				    		defFound = true;
				    		mqlCreateItf = mqlCreateItf + (new StringBuilder(" add relationship ")).toString();
				    		String mqlUndoRels = (new StringBuilder(" remove relationship ")).toString();
				    		for (String myName : newRels) {
				    			if (isRPCCustoEntity) myName = "VPLMrel/" + myName ;
				    			if (myName.contains(" ")) {
				    				myName = (new StringBuilder("\"")).append(myName).append("\"").toString();
				    			}
				    			
				    			mqlCreateItf = mqlCreateItf + (new StringBuilder(myName)).toString();
				    			mqlUndoRels = mqlUndoRels + (new StringBuilder(myName)).toString();
				    			 
					        	nbElements--;
					        	if (nbElements > 0) {
					        		mqlCreateItf = mqlCreateItf + (new StringBuilder(",")).toString();
					        		mqlUndoRels = mqlUndoRels + (new StringBuilder(",")).toString();
					        	}
							}
				    		// relationships to remove go before the type changes
				    		mqlUndo = mqlUndoRels + mqlUndo;
				    	}

				    	Set<String> oldRels = new HashSet<String>(); 

					    oldRels.addAll(relsO);
					    oldRels.removeAll(relsN);
					    // The set "oldRels" contains all old names to delete
					    nbElements = oldRels.size();
				    	if (nbElements > 0){
				    		defFound = true;
				    		mqlCreateItf = mqlCreateItf + (new StringBuilder(" remove relationship ")).toString();
				    		mqlUndo = mqlUndo + (new StringBuilder(" add relationship ")).toString();
				    		for (String myName : oldRels) {
				    			if (isRPCCustoEntity) myName = "VPLMrel/" + myName ;
				    			if (myName.contains(" ")) {
				    				myName = (new StringBuilder("\"")).append(myName).append("\"").toString();
				    			}
				    			mqlCreateItf = mqlCreateItf + (new StringBuilder(myName)).toString();
				    			mqlUndo = mqlUndo + (new StringBuilder(myName)).toString();
				    			 
					        	nbElements--;
					        	if (nbElements > 0) {
					        		mqlCreateItf = mqlCreateItf + (new StringBuilder(",")).toString();
					        		mqlUndo = mqlUndo + (new StringBuilder(",")).toString();
					        	}
							}
				    	}
				    	// The full scope undo joins the reverting statement here, ahead of the
				    	// deprecation and abstract clauses added below.
				    	mqlDeleteItf += mqlUndo;
				    	
						// update "hidden" if needed
						Boolean bdepOld=iExtensionOld.isDeprecated(context);
						Boolean bdepNew=iExtensionNew.isDeprecated(context);
						  	                	                		
						// Deprecation sets or clears the Deprecated property, switches
						// CustomerExposition between ProgrammerOnly and Programmer, and hides or
						// shows the interface. The reverting statement gets the opposite.
						if (bdepOld != bdepNew ){
							defFound = true;
			  	                		            	                      
							if (bdepOld){
								//set "hidden"
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" property ")).append(DAuManager.DeprecatedPropertyName()).append(" value Yes ").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" remove property ")).append(DAuManager.DeprecatedPropertyName()).toString();
								//change the "CustomerExposition" value
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" property CustomerExposition")).append(" value ProgrammerOnly ").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" property CustomerExposition")).append(" value Programmer ").toString();
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" hidden ")).toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" !hidden ")).toString();
			 					}
							else{
								//remove old "hidden"
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" remove property ")).append(DAuManager.DeprecatedPropertyName()).toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" property ")).append(DAuManager.DeprecatedPropertyName()).append(" value Yes ").toString();
								
			 					//change the "CustomerExposition" value
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" property CustomerExposition")).append(" value Programmer ").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" property CustomerExposition")).append(" value ProgrammerOnly ").toString();
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" !hidden ")).toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" hidden ")).toString();
							}             		 
			  	                	
						}                 		                 	                		
						
						/*   Update of "real"  Abstract  */						
						boolean bAbstractOld=iExtensionOld.isAbstract(context);
						boolean bAbstractNew=iExtensionNew.isAbstract(context);
						  	  
						if (bAbstractOld != bAbstractNew ){
							defFound = true;
			  	                		            	                      
							if (bAbstractOld){    	                    	  
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" abstract true")).append(" ").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" abstract false")).append(" ").toString();
			 					}
			  	                		          	    
							else{
								mqlCreateItf = mqlCreateItf + (new StringBuilder(" abstract false")).append(" ").toString();
								mqlDeleteItf = mqlDeleteItf + (new StringBuilder(" abstract true")).append(" ").toString();
			 					}
						}                 		                 	                		
						
						// complete MQL 
						if (defFound) {
							// Only a real difference keeps the statements, each closed with ';'.
							// Otherwise both are cleared, so an unchanged interface produces no
							// modify line.
							mqlCreateItf = mqlCreateItf + ";" + newline;
							mqlDeleteItf = mqlDeleteItf + ";" + newline;
						}
						else{
							mqlCreateItf = "";
							mqlDeleteItf = "";
						}
							
			    		// Get Attribute List
						IDAuAttribute attributeNew = null;
		        	    // Entries of attrsNew are removed as they are matched, so afterwards the
		        	    // list holds only the deployed-only attributes.
		        	    ArrayList<IDAuAttribute> attrsOld = iExtensionOld.getAttributes(mContext);				        	        	    
		        	    ArrayList<IDAuAttribute> attrsNew = iExtensionNew.getAttributes(mContext);
		        	    
		        	    // For each attribute of the first argument, the first same-named attribute
		        	    // of the second is diffed; its own volatility and onERPackage pick among
		        	    // four generators. Attributes without a match get full creation scripts.
		        	    for(IDAuAttribute attrOld : attrsOld) {
			        	    String attrName = attrOld.getName(mContext);
			        	    boolean findOne= false;
			        	    boolean volatilBool= attrOld.isVolatile(mContext);
			        	    
			        	    for(int attrNum = 0; attrNum <attrsNew.size(); ++attrNum) {
			        	    	attributeNew = attrsNew.get(attrNum);
					            if (attrName.equals(attributeNew.getName(mContext))) {
					            	findOne=true;
					            	DAuComparatorResult MQLres;
					            	if (volatilBool){
					            		
					            		if (onERPackage) {
					            			MQLres = generateMqlForAttrInfosForVolatiles(context, attrOld, attributeNew);	
					            		}
					            		else{
					            			MQLres = generateMqlForAttrInfosForVolatilesLocal(context, attrOld, attributeNew);
					            		}				            		
					            		
					            	}
					            	else{
					            		if (onERPackage) {
					            			MQLres = generateMqlForAttrInfos(context, attrOld, attributeNew);
					            		}
					            		else {
					            			MQLres = generateMqlForAttrInfosLocal(context, attrOld, attributeNew);
					            		}
					            		
					            	}
					            	
									mqlCreateItf = mqlCreateItf +  MQLres.MQLCREATE;
									mqlRemoveItf = mqlRemoveItf +  MQLres.MQLREMOVE;
									// Attribute delete pieces are put in front, ahead of the
									// interface's reverting statement.
									mqlDeleteItf = MQLres.MQLDELETE + mqlDeleteItf;
									attrsNew.remove(attrNum);
									break;
					            }


			        	    }
			        	    if(!findOne) {
			        	    	// generate the MQL in case it's a new Attribute    	
			        	    	DAuComparatorResult MQLres;
			        	    	if (onERPackage) {
			        	    		MQLres = generateMqlForAttribute(mContext, attrOld);  
			        	    	}
			        	    	else {
			        	    		MQLres = generateMqlForAttributeLocal(mContext, attrOld);
			        	    	}
			        	    	mqlCreateItf = mqlCreateItf +  MQLres.MQLCREATE;
								mqlRemoveItf = mqlRemoveItf +  MQLres.MQLREMOVE;
								mqlDeleteItf = MQLres.MQLDELETE + mqlDeleteItf;
			        	    }

			    		}
		        	    // Leftover attributes are addressed with the second argument's name,
		        	    // owner-qualified on non-ER packages as in compareType. This branch tests
		        	    // mOnERPackages, not the per-interface onERPackage used above.
		        	    if (mManager.deleteAbsent()) {
			    			// delete the attributes that only exist in the deployed Extension and log them
			        		String pkgNameCurrent = mPackageOld.getName();
			        		String extNameNew = iExtensionNew.getName();				    			
			        		for(int attrNum = 0; attrNum <attrsNew.size(); ++attrNum ) {				    	    
			        	    	attributeNew = attrsNew.get(attrNum);					            			            
			 	        	    String attrNametoWorkOn = mPackagePrefix+attributeNew.getName(mContext); 
			 	        	    String attrAdminName = attrNametoWorkOn;
			 	        	    
			 	        	    if(!mOnERPackages){
			 	        	    	if (attributeNew.isVolatile(context)){
			 	        	    		attrAdminName = extNameNew + "_VolatileItf." + attrNametoWorkOn;	    			 	        	    		
			 	        	    	}
			 	        	    	else{
			 	        	    		attrAdminName = extNameNew + "." + attrNametoWorkOn;
			 	        	    	}	    		        	    		
			 	        	    }			        
			 	        	   mqlDeleteAbsentADMIN = mqlDeleteAbsentADMIN+"mod program \"eServiceSchemaVariableMapping.tcl\" remove property attribute_"+DAuManager.removeBlankFromString(attrAdminName,false) +" to attribute " + attrAdminName +";\n"; //remove link attribute
			 	        	   mqlDeleteAbsentADMIN = mqlDeleteAbsentADMIN+"delete attribute \"" +attrAdminName+"\";\n"; 
			 	        	   String sPrefixRemoveForCaseOneClassOperation = DAuManager.removePrefix(mPackagePrefix, attrNametoWorkOn) ; 
			 	        	   mqlDeleteAbsentONTO = mqlDeleteAbsentONTO + deleteOntology(sPrefixRemoveForCaseOneClassOperation,"OntoDataProperty");         		 	        	   
		        	    
		        	    		mManager.logDeleteAbsent(pkgNameCurrent,"Extension '"+extNameNew+"'",attrNametoWorkOn);				    							        		
			        		}	

			    		}
		        	    
					  }
					  else{
						// A same-named interface with another UUID is refused.
						String msg="Mismatched Extensions.\nExtension '" + extensionName;
						msg+="' cannot be imported. \nA deployed Extension with same name exists, it must be deleted before import operation.";
						throw new OntoException(msg);
					  }
				}
			}
			mqlResult.MQLCREATE = mqlCreateItf;
			// Publish status follows the create script as in compareType and is applied to the
			// first argument.
			if ((mqlCreateItf == null) || (mqlCreateItf.isEmpty())){
				if (mCaller == 8){
					((DAuExtension) iExtensionOld).setPublishStatus(context, "Yes", false);
				}    			    	  
			}
			else{
				if (mCaller == 2){
					((DAuExtension) iExtensionOld).removePublishStatus(context, false);
				}
				else if (mCaller == 8){
					((DAuExtension) iExtensionOld).setPublishStatus(context, "Partial", false);
				}
			}

			mqlResult.MQLREMOVE = mqlRemoveItf;
			mqlResult.MQLDELETE = mqlDeleteItf;
			mqlResult.MQLDELETEABSENTAdmin = mqlDeleteAbsentADMIN;	                        
			mqlResult.MQLDELETEABSENTOnto = mqlDeleteAbsentONTO;
			return mqlResult;

		} catch (Exception iException) {
			iException.printStackTrace();
			throw new OntoException(iException);
		}
	  }
   	}
	
	/**
	 * Returns mbUpdateMode; the context is not consulted. Generators call this before creating a
	 * UUID, so a missing UUID is created and stored on the model object only in update mode.
	 * Otherwise an element without UUID is written with no UUID property.
	 */
	private boolean canUpdate(Context context) {
		return mbUpdateMode;
	}
	
	  // --------------------------------------------------------------------------
	   // Compares two attributes
	   // Returns a "diff" of the objects i.e. an MQL string containing the details
	   // of differences
	   // iAttributeOld : Attribute used as reference
	   // iAttributeNew : Attribute compared to the old Attribute
	   // return a DAuComparator result
	   // --------------------------------------------------------------------------
	   @Override
	   public DAuComparatorResult compare(Context context,IDAuAttribute iAttributeOld,IDAuAttribute iAttributeNew) throws Exception {

	    // Compares two same-named attributes and returns their create, remove and delete scripts;
	    // the STATUS set by the generator is not copied into this result. The first argument's
	    // values go into the create script. A name mismatch yields empty scripts and a UUID
	    // mismatch is refused.
	    DAuComparatorResult mqlResult = new DAuComparatorResult();

	    // callers 2 and 8 skip an Attribute that has already been published
	    if ((mCaller == 2 || mCaller == 8) && ((DAuAttribute) iAttributeOld).getPublishStatusProperty(context).equals("Yes")){
			return mqlResult;
			}
	    else{

	    try {
	     String mqlCreate, mqlRemove , mqlDelete;
	     mqlCreate = "";
	     mqlRemove = "";
	     mqlDelete = "";

	     if ((iAttributeOld != null) && (iAttributeNew != null)) {

	                                // read data from attribute
	                                String attrName = iAttributeOld.getName(mContext);
	                                // verify names are same
	                                String attrOldName = iAttributeNew.getName(mContext);
	                                if (attrName.equals(attrOldName)) {
	                                       // verify UUID
	                                       if (iAttributeOld.getUUID(context).equals(iAttributeNew.getUUID(context))){

	                                    	   // The first attribute's volatility and mOnERPackages
	                                    	   // pick the generator, as in the type and instance
	                                    	   // diffs.
	                                    	   boolean volatilBool= iAttributeOld.isVolatile(mContext);
	                                    	   DAuComparatorResult MQLres = new  DAuComparatorResult();
	                                    	   
	 								           if (volatilBool){
	 								        	   
										            		if (mOnERPackages) {
										            			MQLres = generateMqlForAttrInfosForVolatiles(context, iAttributeOld, iAttributeNew);	
										            		}
										            		else{
										            			MQLres = generateMqlForAttrInfosForVolatilesLocal(context, iAttributeOld, iAttributeNew);
										            		}				            		
										            		
								            		} else {
									            		if (mOnERPackages) {
									            			MQLres = generateMqlForAttrInfos(context, iAttributeOld, iAttributeNew);
									            		}
									            		else {
									            			MQLres = generateMqlForAttrInfosLocal(context, iAttributeOld, iAttributeNew);
									            		}

								            		}
	                                                mqlCreate = mqlCreate +  MQLres.MQLCREATE;
	                                                mqlRemove = mqlRemove +  MQLres.MQLREMOVE;
	                                                mqlDelete = MQLres.MQLDELETE + mqlDelete;
	                                                }
	                                       else{
	                                                String msg="Mismatched Attributes.\nAttribute '" + attrName;
	                                                msg+="' cannot be imported. \nA deployed Attribute with same name exists, it must be deleted before import operation.";
	                                                throw new OntoException(msg);
	                                       }
	                                       }
	     }

	     mqlResult.MQLCREATE = mqlCreate;
	     
	     //ontology
	     if ((mqlCreate==null) || (mqlCreate.isEmpty())){
		    	  // The generator has already set the publish status from the same create script,
		    	  // so this repeats that update.
		    	  if (mCaller == 8){
		    		  ((DAuAttribute) iAttributeOld).setPublishStatus(context, "Yes", false); 
		    		  }
	     		}
		      else{
		    	  if (mCaller == 2){
		    		  ((DAuAttribute) iAttributeOld).removePublishStatus(context, false) ;  
		    		  }
		    	  else if (mCaller == 8){
			    		  ((DAuAttribute) iAttributeOld).setPublishStatus(context, "Partial", false); 
			    		  
			    		  }
		    	}
	     mqlResult.MQLREMOVE = mqlRemove;
	     mqlResult.MQLDELETE = mqlDelete;
	     return mqlResult;

	    } catch (Exception iException) {
	     iException.printStackTrace();                 
	     throw new OntoException(iException);
	    }
	    
	   }
	}
	   // --------------------------------------------------------------------------
	   // Specify the parent object calling the comparison; it selects how the
	   // publish status is updated after the comparison
	public void setCaller (int iCaller) {
		// Only the values 2 and 8 change behaviour in this class. They turn on both the skip of
		// elements already published and the publish-status updates; any other value turns both
		// off.
		mCaller = iCaller;
	}

	@Override
	public void setUpdateMode(boolean value) {
		// Read back only through canUpdate, which gates UUID creation in every generator.
		mbUpdateMode = value;
	}

	
	



	/**
	 * Diffs mPackageNew against mPackageOld for types, instances, extensions and uniqueness keys.
	 * Elements are matched only by name. Any exception, including the one raised for a referenced
	 * instance, discards all partial output and is rethrown wrapped in an OntoException.
	 */
	private DAuComparatorResult compare(Context context) throws Exception
		{
		
		DAuComparatorResult mqlResult=new DAuComparatorResult();
		
		String mqlCreate = "";
		String mqlRemove = "";
		String mqlDelete = "";
		String mqlDeleteAbsentAdmin = "";
		String mqlDeleteAbsentOnto = "";
		
		
		try
			{
			
			// The casts assume both packages are DAuPackage instances. Any other implementation
			// throws here.
			DAuPackage packNew= (DAuPackage)mPackageNew;
			String packNewName= mPackageNew.getName();
			// getAllTypesOrExtensions supplies the TYPELIST, INSTANCELIST and EXTENSIONLIST used
			// below. When either side returns null the whole diff is skipped and the result is
			// empty.
			DAuData dataNew = packNew.getAllTypesOrExtensions(mContext);
			
			DAuPackage packOld= (DAuPackage)mPackageOld;
			String packOldName= mPackageOld.getName();
			DAuData dataOld = packOld.getAllTypesOrExtensions(mContext);
			
			if(dataNew != null && dataOld != null)
				{
				IDAuType t_old = null;
				IDAuExtension extOld = null;
				DAuComparatorResult mqlCompareResult = null;
				String wrkName = null;
				String wrkNameOld = null;
				String mqlDeleteType = null;
				ArrayList typeListNew = null;
				ArrayList typeListOld = null;
				boolean typeFoundInOld = false;
				int iter = 0;
				IDAuUniquenessKey ukOld = null;
				//mql update of package description
				String descNew = null;
				String descOld = null;
				
				descNew = mPackageNew.getDescription(context);
				descOld = mPackageOld.getDescription(context);
				
				// The create statement names the new package and the reverting one the old. Both
				// carry the same name here, so they address one package.
				if(descNew!= null && descOld != null && !descNew.equals(descOld))
					{
					mqlCreate = mqlCreate + " modify package '"+packNewName+"' description \"" + descNew + "\";" + newline;
					mqlDelete = mqlDelete + " modify package '"+packOldName+"' description \"" + descOld + "\";" + newline;
					}

				// ###################################################################
				// ###################### Treatment on types #########################
				// ###################################################################
				typeListNew = dataNew.TYPELIST;
				// Matched old entries are removed from typeListOld, so after the loop it holds
				// only types absent from the new package. Each match goes through compare(context,
				// type, type), which also resets mPackageNew and mPackagePrefix from the type's
				// package.
				typeListOld = dataOld.TYPELIST;

				//Loop on New types
				for (IDAuType typeNew : (ArrayList<IDAuType>) typeListNew)	
					{
					typeFoundInOld = false;
					wrkName = typeNew.getName(mContext);
					//recherche dans Old Package
					for (iter = 0; iter < typeListOld.size(); iter++) 
						{
						t_old = (IDAuType) typeListOld.get(iter);
						wrkNameOld = t_old.getName(mContext);
						if (wrkName.equals(wrkNameOld))
							{
							typeFoundInOld = true;
							break;
							}
						} // end for old
					if (typeFoundInOld)
						{
						// if the two types are equals (same name) we make a difference comparison
						mqlCompareResult = compare(context, typeNew, t_old);
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						// Delete and delete-absent pieces are put in front while create and remove
						// pieces are appended, so the combined undo runs in reverse order of
						// generation.
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;
						mqlDeleteAbsentAdmin = mqlCompareResult.MQLDELETEABSENTAdmin + mqlDeleteAbsentAdmin;
						mqlDeleteAbsentOnto = mqlCompareResult.MQLDELETEABSENTOnto + mqlDeleteAbsentOnto;

						//Suppress wrkNameOld to avoid deleting it later
						typeListOld.remove(iter);
						}
					else
						{// type not found in old
						// generate the complete mql with
						// mqlCreate & mqlRemove
						mqlCompareResult = generateMqlForType(mContext, typeNew, mPackageNew);
						// A type not found in the old package gets its full creation script and is
						// added as a member of mPackageNew.
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;							
						}
					}//end for new 

				/// Creation of format delete statement for Types
				// loop on Types not in New : deleted Types
				// deleteAbsent = true
				if(mManager.deleteAbsent())
					{
					mqlDeleteType = "";
					
					// Leftover old types are reordered so that a type whose first super name is
					// another leftover comes before that leftover. Each one is then unmapped,
					// deleted and stripped of its ontology concept, and its volatile interface is
					// removed if one exists. The name used is the one getName() returns.
					sortListTypes(typeListOld);
					for (IDAuType typeOld : (ArrayList<IDAuType>) typeListOld)
						{
						wrkName = typeOld.getName();
						mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "mod program \"eServiceSchemaVariableMapping.tcl\" remove property type_"+ DAuManager.removeBlankFromString(wrkName, false) +" to type "+ wrkName +";\n";
						mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "delete type \"" + wrkName + "\";\n";
						mqlDeleteAbsentOnto = mqlDeleteAbsentOnto+ this.deleteOntology(DAuManager.removePrefix(mPackagePrefix, wrkName), "OntoNamedConcept");
						mManager.logDeleteAbsent(packOldName, "Type '" + wrkName + "'", "" );
						
						mqlDeleteAbsentOnto = mqlDeleteAbsentOnto + deleteVolatileInterface(packOldName, wrkName, "Type");
						}
					}


				// ###################################################################
				// ##################### Treatment on instances ######################
				// ###################################################################
				typeListNew = dataNew.INSTANCELIST;
				// Instances follow the same matching as types, with compareInstance for pairs and
				// generateMqlForInstance for newcomers.
				typeListOld = dataOld.INSTANCELIST;

				//Loop on New instances
				for (IDAuType typeNew : (ArrayList<IDAuType>) typeListNew)	
					{
					typeFoundInOld = false;
					wrkName = typeNew.getName(mContext);
					//recherche dans Old Package
					for (iter = 0; iter < typeListOld.size(); iter++) 
						{
						t_old = (IDAuType) typeListOld.get(iter);
						wrkNameOld = t_old.getName(mContext);
						if (wrkName.equals(wrkNameOld))
							{
							typeFoundInOld = true;
							break;
							}
						} // end for old
					if (typeFoundInOld)
						{
						// if the two types are equals (same name) we make a difference comparison
						mqlCompareResult = compare(context, typeNew, t_old);
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;
						mqlDeleteAbsentAdmin = mqlCompareResult.MQLDELETEABSENTAdmin + mqlDeleteAbsentAdmin;
						mqlDeleteAbsentOnto = mqlCompareResult.MQLDELETEABSENTOnto + mqlDeleteAbsentOnto;
						//Suppress wrkNameOld to avoid deleting it later
						typeListOld.remove(iter);
						}
					else
						{// type not found in old
						// generate the complete mql with
						// mqlCreate & mqlRemove
						mqlCompareResult = generateMqlForInstance(mContext, typeNew, mPackageNew);
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;							
						}
					}//end for new 

				/// Creation of format delete statement for Instances
				// loop on Instances not in New : deleted Instances
				// deleteAbsent = true
				if(mManager.deleteAbsent())
					{
					mqlDeleteType = "";
	
					String mqlCommand="";
					DAuManager dauManager = this.mManager;
					// Before a leftover instance is deleted, the manager's getAdminCreateInstName
					// is asked for a type that still names it. An empty answer allows the
					// deletion; anything else is logged and aborts the whole diff.
					sortListTypes(typeListOld);
					for (IDAuType typeOld : (ArrayList<IDAuType>) typeListOld)
						{
						wrkName = typeOld.getName();
						mqlCommand = dauManager.getAdminCreateInstName(mContext, wrkName);
						
						if(mqlCommand.isEmpty())
							{
							mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "mod program \"eServiceSchemaVariableMapping.tcl\" remove property relationship_"+ DAuManager.removeBlankFromString(wrkName, false) +" to relationship "+ wrkName +";\n";
							mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "delete relationship \"" + wrkName + "\";\n";
							mqlDeleteAbsentOnto = mqlDeleteAbsentOnto+ this.deleteOntology(DAuManager.removePrefix(mPackagePrefix, wrkName), "OntoNamedConcept");
							dauManager.logDeleteAbsent(packOldName, "Instance '" + wrkName + "'", "" );
							
							mqlDeleteAbsentOnto = mqlDeleteAbsentOnto + deleteVolatileInterface(packOldName, wrkName, "Instance");
							}
						else
							{
							// The error is logged before throwing. The throw lands in the catch
							// below, which drops the whole result, including everything already
							// generated for types.
							String errReport = "<<ERROR>> compare: Cannot delete instance '" + wrkName + "' since it is referenced by type '" + mqlCommand +"'";
							dauManager.logDeleteAbsent(packOldName, "Instance '" + wrkName + "' : " + errReport, "" );
							throw new Exception(errReport);
							}
						}
					}
			

				// ###################################################################
				// ###################### Treatment on extensions ####################
				// ###################################################################
				typeListNew = dataNew.EXTENSIONLIST;
				// Interfaces follow the same matching. The pair is passed new first, so the
				// authored interface supplies the values the create script applies.
				typeListOld = dataOld.EXTENSIONLIST;

				//Loop on New extensions
				for (IDAuExtension typeNew : (ArrayList<IDAuExtension>) typeListNew)	
					{
					typeFoundInOld = false;
					wrkName = typeNew.getName(mContext);
					//recherche dans Old Package
					for (iter = 0; iter < typeListOld.size(); iter++) 
						{
						extOld = (IDAuExtension) typeListOld.get(iter);
						wrkNameOld = extOld.getName(mContext);
						if (wrkName.equals(wrkNameOld))
							{
							typeFoundInOld = true;
							break;
							}
						} // end for old
					if (typeFoundInOld)
						{
						// if the two extensions are equals (same name) we make a difference comparison
						mqlCompareResult = compare(context, typeNew, extOld);
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;
						mqlDeleteAbsentAdmin = mqlCompareResult.MQLDELETEABSENTAdmin + mqlDeleteAbsentAdmin;
						mqlDeleteAbsentOnto = mqlCompareResult.MQLDELETEABSENTOnto + mqlDeleteAbsentOnto;
						//Suppress wrkNameOld to avoid deleting it later
						typeListOld.remove(iter);
						}
					else
						{// extension not found in old
						// generate the complete mql with
						// mqlCreate & mqlRemove
						mqlCompareResult = generateMqlForExtension(mContext, typeNew, mPackageNew);
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;							
						}
					}//end for new 

				/// Creation of format delete statement for Extensions
				// loop on Extensions not in New : deleted Types and Admins
				// deleteAbsent = true
				if(mManager.deleteAbsent())
					{
					mqlDeleteType = "";
					
					sortListExtensions(typeListOld);
					for (IDAuExtension typeOld : (ArrayList<IDAuExtension>) typeListOld)
						{
						wrkName = typeOld.getName();
						
						// Names ending in "_VolatileItf" are skipped here. The type, instance and
						// interface deletions already emit a conditional removal of the matching
						// "<name>_VolatileItf".
						if (isVolatileInterface(wrkName) == false)
							{
							mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "mod program \"eServiceSchemaVariableMapping.tcl\" remove property interface_"+ DAuManager.removeBlankFromString(wrkName, false) +" to interface "+ wrkName +";\n";
							mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "delete interface \"" + wrkName + "\";\n";
							mqlDeleteAbsentOnto = mqlDeleteAbsentOnto+ this.deleteOntology(DAuManager.removePrefix(mPackagePrefix, wrkName), "OntoNamedConcept");
							mManager.logDeleteAbsent(packOldName, "Extension '" + wrkName + "'", "" );
							
							mqlDeleteAbsentOnto = mqlDeleteAbsentOnto + deleteVolatileInterface(packOldName, wrkName, "Interface");
							}
						}
					}


				// ###################################################################
				// ###################### Treatment on unique keys ###################
				// ###################################################################

				typeListNew = packNew.getUniquenessKeys(mContext);
				// Keys are matched by getUniquenessKeyName, while leftovers are deleted under
				// getName(). A newcomer uses the ER or local key generator according to
				// mOnERPackages.
				typeListOld = packOld.getUniquenessKeys(mContext);

				// Loop on New UK
				for (IDAuUniquenessKey ukNewEntry : (ArrayList<IDAuUniquenessKey>) typeListNew) 
					{
					ukOld = null;
					typeFoundInOld = false;
					wrkName = ukNewEntry.getUniquenessKeyName(mContext);

					// recherche dans Old Package
					for (iter = 0; iter < typeListOld.size(); iter++) 
						{
						ukOld = (IDAuUniquenessKey) typeListOld.get(iter);
						wrkNameOld = ukOld.getUniquenessKeyName(mContext);
						if (wrkName.equals(wrkNameOld)) 
							{
							typeFoundInOld = true;
							break;
							}
						} // end for Old

					if (typeFoundInOld)
						{
						// if the two key are equals (same name) we make a difference comparison
						mqlCompareResult = compare(context, ukNewEntry, ukOld);
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;
						// Only the create, remove and delete parts of a key diff are merged here;
						// its MQLDISABLE part is not carried into the package result.
						typeListOld.remove(iter);
						}
					else
						{
						// if the uk is not found we create it
						// generate the complete mql with
						// mqlCreate & mqlRemove
						if(mOnERPackages) {
							mqlCompareResult = generateMqlForUniquenessKey(mContext, ukNewEntry, mPackageNew);
						} else {
							mqlCompareResult = generateMqlForUniquenessKeyLocal(mContext, ukNewEntry, mPackageNew);
						}
						mqlCreate = mqlCreate + mqlCompareResult.MQLCREATE;
						mqlRemove = mqlRemove + mqlCompareResult.MQLREMOVE;
						mqlDelete = mqlCompareResult.MQLDELETE + mqlDelete;
						}//ending of else
					} //end for 

				//handle deleted key with deleteAbsent flag
				if(mManager.deleteAbsent())
					{
					mqlDeleteType = "";
					
					for (IDAuUniquenessKey typeOld : (ArrayList<IDAuUniquenessKey>) typeListOld)
						{
						// Each leftover key is unmapped, deleted, stripped of its UKUniquenessKey
						// ontology object and logged.
						wrkName = typeOld.getName();
						mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "mod program \"eServiceSchemaVariableMapping.tcl\" remove property uniquekey_"+ DAuManager.removeBlankFromString(wrkName, false) +" to uniquekey "+ wrkName+";\n";
						mqlDeleteAbsentAdmin = mqlDeleteAbsentAdmin + "delete uniquekey \"" + wrkName + "\";\n";
						mqlDeleteAbsentOnto = mqlDeleteAbsentOnto+ this.deleteOntology(DAuManager.removePrefix(mPackagePrefix, wrkName), "UKUniquenessKey");
						mManager.logDeleteAbsent(packOldName, "UniqueKey '" + wrkName + "'", "" );

						}
					}
				}//ending if(dataNew != null && dataOld != null)
			
				
			mqlResult.MQLCREATE = mqlCreate;	
			mqlResult.MQLREMOVE = mqlRemove;
			mqlResult.MQLDELETE = mqlDelete;
			mqlResult.MQLDELETEABSENTAdmin = mqlDeleteAbsentAdmin;
			mqlResult.MQLDELETEABSENTOnto = mqlDeleteAbsentOnto;
			}// fin du try
			
		
		catch (Exception e) 
			{
			e.printStackTrace();
			throw new OntoException(e);
			}

		return mqlResult;
		}



	
	private DAuComparatorResult generateMqlForPackage(Context context, IDAuPackage idau) throws Exception
	{
		// Builds the full creation script of a package and its content: the add package statement
		// with its properties and used packages, its schema variable mapping, then every type,
		// instance, interface and uniqueness key. MQLREMOVE collects the members' remove pieces
		// and MQLDISABLE the keys' disable pieces. MQLDELETE starts with the package's own
		// unmapping and deletion, followed by the members' delete pieces in reverse order of
		// generation.
		DAuComparatorResult mqlResult=new DAuComparatorResult();
		DAuComparatorResult subResult = null;
		
		String mqlCommand = "";
		String mqlCommandVolat = "";
		String mqlForAdmin = "";
		String mqlDelete = "";
		
		String name = null;
		String desc = null;
		
		if(idau != null)
			{
			// Example: prefix "XP", name "Demo", custom package: "VPLMpac/XPDemo". The blank-free
			// form for the mapping property is taken before any quoting.
			name = mPackagePrefix + idau.getName(context);
			if(mPackageIRPCCusto) {
				name = "VPLMpac/" + name;
			}
			String strName = DAuManager.removeBlankFromString(name, true);

			// The block runs for any non-null idau; the cast throws if idau does not implement the
			// serializable package interface.
			if((IPLMDictionaryPublicPackageSerializableItf)idau != null )
				{
				//mql add package with prefix of existing name
				if(name.contains(" ")){
					name = "\"" + name +"\"";
				}
				
				DAuPackage packageType= (DAuPackage)idau;
				Integer value;
					
				ArrayList listParentName = new ArrayList();
				ArrayList listParentPrefix = new ArrayList();
				// Used packages are the direct parents plus the referenced packages.
				// removeDuplicatedPackages receives this list and its result is not reassigned, so
				// any deduplication happens in the list itself.
				ArrayList listParent = (ArrayList)packageType.getDirectParents(context);
				listParent.addAll((ArrayList)packageType.getReferencedPackages(context));

				//suppression des packages dupliqués
				DAuManager.removeDuplicatedPackages(context, listParent);
				
				IDAuPackage parent = null;
				String namePrnt = null;
				String namePrefixPrnt = null;

				// Null entries are skipped. A parent's prefix is recorded only when that parent
				// uses one, and null otherwise, so listParentName and listParentPrefix stay
				// aligned by index.
				if(listParent != null)
					{
					for(int i = 0; i<listParent.size() ; i++)
						{
						parent = (IDAuPackage)listParent.get(i);
						if(parent != null)
							{
							namePrnt =parent.getName(context);
							namePrefixPrnt=null;
							if(((DAuPackage)parent).getUsePrefix())
								{
								namePrefixPrnt = parent.getPrefix(context);
								}
							listParentPrefix.add(namePrefixPrnt);
							listParentName.add(namePrnt);
							}
						}
					}
				//Definition of properties & flags
				String props = "";
				// The package's own prefix property holds mPackagePrefix, which compare(pkg) sets
				// beforehand.
				if(packageType.getUsePrefix())
					{
					props = props + " property "+ DAuManager.prefixPropertyName() +" value "+ mPackagePrefix;
					}

				
				//gestion du flag specialization
				value = packageType.getUsage(context);
				if(value==4) //Specialization
					{
					props = props + " property Specialization value Yes";
					}
				else
				    if(value==8) //Deployment
					{
					props = props + " property Deployment value Yes";
					}
   
				// The IRPCCusto property is written for every non-ER package, whatever
				// mPackageIRPCCusto holds.
				if(!mOnERPackages){
					props = props + " property IRPCCusto value TRUE";
				}
				//update UUID when it is missing and the package can be updated
		   		String uuid = null;
		   		uuid = idau.getUUID(context);
		   		
		   		// In update mode a missing UUID is created and stored on the package before it is
		   		// written.
		   		if(canUpdate(context) && (uuid == null || uuid.isEmpty()))
			   		{
			   		uuid = UUID.getNewUUIDString();
			   		((DAuPackage)idau).setUUID(context, uuid);
			   		}
		   		
				if((uuid!=null) && (!uuid.isEmpty()))
			   		{
			   		props = props + " property UUID value \"" + uuid + "\"";
			   		}

				//add lastModified prop
				String lastModified="";
				lastModified = idau.getLastModified(context);
				if (lastModified != null && !lastModified.isEmpty())
					props = props + " property " + DAuManager.lastModifiedPropertyName() + " value " +lastModified;

				desc = idau.getDescription(context);
				if (desc != null && !desc.isEmpty())
					props = props + " description \"" + desc + "\"";

				// Creation de la chaine reprenant
				// la transformation des tableaux
				String chaine = "";
				// Example: parents "Base" with prefix "BP" and "Common" without one. A custom
				// package gives "VPLMpac/BPBase,VPLMpac/Common"; a non-custom one gives
				// "BPBase,Common". Parent names are not quoted even when they contain blanks.
				int taille = listParentName.size();
				if(taille > 0)
					{
					chaine = (String)listParentName.get(0);
					namePrefixPrnt = (String) listParentPrefix.get(0);
					if (namePrefixPrnt != null)
					chaine = namePrefixPrnt + chaine;
					
					if(mPackageIRPCCusto) {
						chaine = "VPLMpac/" + chaine;
					}
					}
				for (int i=1; i<taille; i++ )
				{
	 				   namePrnt = (String)listParentName.get(i);
	 				   namePrefixPrnt = (String) listParentPrefix.get(i);
						if (namePrefixPrnt != null)
						namePrnt = namePrefixPrnt + namePrnt;
						
						if(mPackageIRPCCusto) {
							namePrnt = "VPLMpac/" + namePrnt;
						}
						
	 				   chaine = chaine+","+namePrnt;
				}

				// With no used package the usespackage clause is left out; the package is created
				// custom and visible either way.
				if(chaine.length() > 0){
						mqlCommand =  "add package " + name + props + " usespackage "+ chaine+" custom true !hidden;" + newline;
				}
				else
					{
					mqlCommand = "add package " + name  + props + " custom true !hidden;" + newline;
					}
				
				//Ajout de la ligne permettant d'associer la propriete "package_<nomduPackage>"
				mqlCommand = mqlCommand + "mod program \"eServiceSchemaVariableMapping.tcl\" add property package_" +strName + " to package " + name +";";
			
				mqlCommand = mqlCommand + newline;

				//Creation of types	
				ArrayList typeList = new ArrayList();
				// Members are generated in a fixed order (types, instances, interfaces, keys). So
				// in the create script every type statement precedes the instance, interface and
				// key statements that may name it.
				typeList.addAll(idau.getTypes(context));

				IDAuType type = null;
				for (int i= 0; i < typeList.size(); i++)
					{
					type = (IDAuType)typeList.get(i);
					if(type != null)
						{
						subResult = generateMqlForType(context, type, idau);
						mqlCommand = mqlCommand + subResult.MQLCREATE;
						mqlForAdmin = mqlForAdmin + subResult.MQLREMOVE;
						mqlDelete = subResult.MQLDELETE + mqlDelete;
						}
					}

			//Creation of instances	
			typeList = new ArrayList();
			typeList.addAll(idau.getInstances(context));
					
			type = null;
			for (int i= 0; i < typeList.size(); i++)
				{
				type = (IDAuType)typeList.get(i);
				if(type != null)
					{
					subResult = generateMqlForInstance(context, type, idau);
					mqlCommand = mqlCommand + subResult.MQLCREATE;
					mqlForAdmin = mqlForAdmin + subResult.MQLREMOVE;
					mqlDelete = subResult.MQLDELETE + mqlDelete;
					}
				}
					
				//Creation of extensions
				ArrayList extensionList = new ArrayList();
				extensionList.addAll(idau.getExtensions(context));

				IDAuExtension extension = null;
				for (int i= 0; i < extensionList.size(); i++)
					{
					extension = (IDAuExtension)extensionList.get(i);
					if(extension != null)
						{
						subResult = generateMqlForExtension(context, extension, idau);
						mqlCommand = mqlCommand + subResult.MQLCREATE;
						mqlForAdmin = mqlForAdmin + subResult.MQLREMOVE;
						mqlDelete = subResult.MQLDELETE + mqlDelete;
						}
					}
				
				//Add Uniquenss Key if they exist.
				ArrayList ukList = idau.getUniquenessKeys(mContext);

				IDAuUniquenessKey uniquenessKey = null;
				// Keys are read through mContext, and their disable pieces are gathered into
				// MQLDISABLE, which only this loop fills.
				for(int iter=0; iter < ukList.size(); iter++)
					{
					uniquenessKey = (IDAuUniquenessKey) ukList.get(iter);
					if(uniquenessKey != null)
						{
						// The ER key generator writes field attributes by their prefixed name; the
						// local one qualifies non-basic ones with their owner.
						if(mOnERPackages){
							subResult = generateMqlForUniquenessKey(context, uniquenessKey, idau);
						} else {
							subResult = generateMqlForUniquenessKeyLocal(context, uniquenessKey, idau);
						}
						mqlCommand = mqlCommand + subResult.MQLCREATE;
						mqlCommandVolat = mqlCommandVolat + subResult.MQLDISABLE;
						mqlForAdmin = mqlForAdmin + subResult.MQLREMOVE;
						mqlDelete = subResult.MQLDELETE + mqlDelete;
						
						}
					}

				String mqlDeletePackage = "mod program \"eServiceSchemaVariableMapping.tcl\" " + "remove property package_"+ strName +" to package "+ name +";";
				mqlDeletePackage = mqlDeletePackage + newline;
				
				mqlDeletePackage = mqlDeletePackage + "delete package " + name+";" + newline;
				// The package's own unmapping and deletion go to the front of MQLDELETE, ahead of
				// all member deletions.
				mqlDelete = mqlDeletePackage + mqlDelete;
				}// if((IPLMDictionaryPublicPackageSerializableItf)idau != null
				
			}// end if(idau != null
		
		// Only caller 2 changes the package's publish status here; caller 8 leaves it as it is.
		mqlResult.MQLCREATE = mqlCommand;
		//Fin de traitement du package, signalement si caller en mode import
		if(mCaller == 2) 
			{
				((DAuPackage)idau).removePublishStatus(context, false);
			}
		mqlResult.MQLDISABLE = mqlCommandVolat;
		mqlResult.MQLREMOVE = mqlForAdmin;
		mqlResult.MQLDELETE = mqlDelete;


		return mqlResult;
	}// end generateMqlForPackage
//end Class

/**
* This class generates mql for Dictionary Objects
**/
    // not in the interface
 private DAuComparatorResult generateMqlForInstance(Context context, IDAuType instance, IDAuPackage idauPackage) throws Exception
 {
  // Builds the full creation script of a relationship instance: add relationship with parent,
  // abstract flag, description, exposure, icon, UUID and deprecation, then its mapping property,
  // its attributes and its package membership. MQLREMOVE holds the attributes' remove pieces and
  // the membership removal. MQLDELETE holds the attributes' delete pieces, then the relationship's
  // unmapping and deletion.
  DAuComparatorResult cr = new DAuComparatorResult();
  String mql_create = "";
  String mql_remove = "";
  String mql_delete = "";
  
  if (instance != null)
   {
    String relName = instance.getName(context);
    // Example: prefix "XP", name "Owns", custom package: "VPLMrel/XPOwns". The blank-free mapping
    // form is computed before quoting.
    String fullrelName = mPackagePrefix + relName;
    boolean bIRPCCIDICID = false;
    if (mPackageIRPCCusto)
     {
      fullrelName = "VPLMrel/" + fullrelName;
      bIRPCCIDICID = true;
     }
    String _relName = DAuManager.removeBlankFromString(fullrelName, true);
    if (fullrelName.contains(" "))
     {
      fullrelName = '"' + fullrelName + '"';
     }
    String mql = "add relationship " + fullrelName;
    // parent
    IDAuType parentRelationship = instance.getDirectParent(context);
    // A direct parent gets its own package's prefix when that package uses one (not
    // mPackagePrefix), plus the VPLM prefix in custom mode. Without a direct parent, the first
    // super name is used as read, with no package prefix. At most one parent is written.
    if (parentRelationship != null)
     {
      String pName = parentRelationship.getName(context);
      IDAuPackage pPackage = parentRelationship.getPackage(context);
      boolean bUsePrefix =  ((DAuPackage)pPackage).getUsePrefix();
      if (bUsePrefix)
       {
        pName = ((DAuPackage)pPackage).getPrefix(context) + pName;
       }
      if (bIRPCCIDICID)
       {
        pName = "VPLMrel/" + pName;
       }
      if (pName.contains(" "))
       {
        pName = '"' + pName + '"';
       }
      mql += " derived " + pName;
     }
    else
    {
     ArrayList<String> arrSuperName = ((DAuType)instance).getSuperNames();
     if (arrSuperName.size() > 0)
      {
       // no direct parent: derive from the first super name
       String superName = "";
       superName = arrSuperName.get(0);
       if (bIRPCCIDICID)
        {
         superName = "VPLMrel/" + superName;
        }
       if (superName.contains(" "))
        {
         superName = '"' + superName + '"';
        }
       mql += " derived " + superName;
      }
    }
    IPLMDictionaryPublicClassSerializableItf relationshipSerializable = (IPLMDictionaryPublicClassSerializableItf)instance;
    if (relationshipSerializable != null)
     {
      // An exception while reading the abstract flag is printed and swallowed, leaving the
      // statement without an abstract clause.
      try
      {
      if(relationshipSerializable.isAbstract(context))
       {
        mql += " abstract true";
       }
      else
       {
        mql += " abstract false";
       }
      }
      catch(Exception e)
      {
       e.printStackTrace();
      }
    }
    // description
    String description = instance.getDescription(context);
    if (description != null && !description.isEmpty())
    {
      mql += " description \"" + description + "\"";
    }
    // Every new relationship is exposed as Programmer and specializable; deprecation below adds a
    // second CustomerExposition clause that narrows it to ProgrammerOnly.
    mql += " property CustomerExposition value Programmer property Specializable value Yes";
    //
    // Scripter Property Icon
    //
    String scripterIcon =  instance.getIconName(context);
    // A null or empty icon adds no icon property.
    if (scripterIcon != null)
    {
    if (!scripterIcon.isEmpty())
         {
          mql += " property " + DAuManager.iconNamePropertyName() + " value \"" + scripterIcon + "\"" ;
         }
    }
    //
    // property UUID
    //
    String uuid = instance.getUUID(context);
    // In update mode a missing UUID is created and stored on the instance, with the final MQL
    // name, quotes included, as its equivalent interface name.
    if (canUpdate(context))
     {
      if (uuid == null|| uuid.isEmpty())
       {
        uuid = UUID.getNewUUIDString();
        ((DAuType)instance).setUUID(context, uuid);
        ((DAuType)instance).setEquivalentInterfaceName(context, fullrelName);
       }
     }
    if (uuid != null && !uuid.isEmpty())
     {
      mql += " property UUID value \"" + uuid + "\"";
     }
    // deprecated?
    if (instance.isDeprecated(context))
     {
      // The reverse clauses for deprecation collect in mql_delete; the attributes' delete pieces
      // are later placed in front of them.
      mql += " property " +  DAuManager.DeprecatedPropertyName() + " value Yes ";
      mql_delete += " remove property " +  DAuManager.DeprecatedPropertyName();
      // on change la property CustomerExposition et on le cache
      mql += " property CustomerExposition value ProgrammerOnly ";
      mql_delete += " property CustomerExposition value Programmer ";
      mql += " hidden ";
      mql_delete += " !hidden ";
     }
    mql += ";";
    mql += newline;
    // property tcl
    mql += "mod program \"eServiceSchemaVariableMapping.tcl\" add property relationship_" + _relName + " to relationship " + fullrelName + ";";
    mql += newline;
    // attributes
    ArrayList<IDAuAttribute> arrAttributes = (ArrayList<IDAuAttribute>) (ArrayList) instance.getAttributes(context);
    // Attributes use the ER generator when mOnERPackages is set and the local owner-qualified one
    // otherwise.
    for (IDAuAttribute attribute:arrAttributes)
    {
     DAuComparatorResult crLocal;
     if (mOnERPackages)
      {
       crLocal = this.generateMqlForAttribute(context, attribute);
      }
     else
      {
       crLocal = this.generateMqlForAttributeLocal(context, attribute);
      }
     mql += crLocal.MQLCREATE;
     mql_remove += crLocal.MQLREMOVE;
     mql_delete = crLocal.MQLDELETE + mql_delete;
    }
    // package export
    String packageName = idauPackage.getName(context);
    // The package name gets mPackagePrefix, not idauPackage's own prefix, plus "VPLMpac/" in
    // custom mode.
    if (mPackagePrefix != null)
    {
    if (!mPackagePrefix.isEmpty())
     {
      packageName = mPackagePrefix + packageName;
     }
    }
    if (bIRPCCIDICID)
     {
      packageName = "VPLMpac/" + packageName;
     }
    if (packageName.contains(" "))
     {
      packageName = '"' + packageName + '"';
     }
    mql += "modify package " + packageName + " add member relationship " + fullrelName + ";";
    mql += newline;
    mql_create = mql;
    mql_remove += "modify package " + packageName + " remove member relationship " + fullrelName + ";";
    mql_remove += newline;
    //
    String removePropertyTclName = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property relationship_" + _relName + " to relationship " + fullrelName + ";";
    removePropertyTclName += newline;
    mql_delete += removePropertyTclName;
    mql_delete += "delete relationship " + fullrelName + ";";
    mql_delete += newline;
   }
  // common
  cr.MQLCREATE = mql_create;
  // Caller 2 clears the instance's publish status after generation; caller 8 leaves it unchanged.
  if (mCaller == 2)
   {
    ((DAuType)instance).removePublishStatus(context, false);
   }
  cr.MQLREMOVE = mql_remove;
  cr.MQLDELETE = mql_delete;
  return cr;
 }
    // not in the interface
 private DAuComparatorResult generateMqlForType(Context context, IDAuType instance, IDAuPackage idauPackage) throws Exception
 {
  // Same layout as generateMqlForInstance, for a type: add type with parent, abstract flag,
  // description, exposure, CreateInstName, icon, UUID and deprecation, then mapping, attributes
  // and package membership. The unquoted full type name is also handed to the package.
  DAuComparatorResult cr = new DAuComparatorResult();
  String mql_create = "";
  String mql_remove = "";
  String mql_delete = "";
  if (instance != null)
   {
    String typeName = instance.getName(context);
    // Example: prefix "XP", name "Part", custom package: "VPLMtyp/XPPart".
    String fulltypeName = mPackagePrefix + typeName;
    boolean bIRPCCIDICID = false;
    if (mPackageIRPCCusto)
     {
      fulltypeName = "VPLMtyp/" + fulltypeName;
      bIRPCCIDICID = true;
     }
    // unquoted name, handed to the package for mxTNR
    String shortTypeName = fulltypeName;
    String _typeName = DAuManager.removeBlankFromString(fulltypeName, true);
    if (fulltypeName.contains(" "))
     {
      fulltypeName = '"' + fulltypeName + '"';
     }
    String mql = "add type " + fulltypeName;
    // parent
    IDAuType parentType = instance.getDirectParent(context);
    // Parent naming follows generateMqlForInstance, with "VPLMtyp/" as the custom prefix.
    if (parentType != null)
     {
      String pName = parentType.getName(context);
      IDAuPackage pPackage = parentType.getPackage(context);
      boolean bUsePrefix =  ((DAuPackage)pPackage).getUsePrefix();
      if (bUsePrefix)
       {
        pName = ((DAuPackage)pPackage).getPrefix(context) + pName;
       }
      if (bIRPCCIDICID)
       {
        pName = "VPLMtyp/" + pName;
       }
      if (pName.contains(" "))
       {
        pName = '"' + pName + '"';
       }
      mql += " derived " + pName;
     }
    else
    {
    ArrayList<String> arrSuperName = ((DAuType)instance).getSuperNames();
    if (arrSuperName.size() > 0)
     {
      // no direct parent: derive from the first super name
      String superName = "";
      superName = arrSuperName.get(0);
      if (bIRPCCIDICID)
       {
        superName = "VPLMtyp/" + superName;
       }
      if (superName.contains(" "))
       {
        superName = '"' + superName + '"';
       }
      mql += " derived " + superName;
     }
   }
    IPLMDictionaryPublicClassSerializableItf classSerializable = (IPLMDictionaryPublicClassSerializableItf)instance;
    if (classSerializable != null)
     {
      try
      {
      if(classSerializable.isAbstract(context))
       {
        mql += " abstract true";
       }
      else
       {
        mql += " abstract false";
       }
      }
      catch(Exception e)
      {
       e.printStackTrace();
      }
     }
    // description
    String description = instance.getDescription(context);
    if (description != null && !description.isEmpty())
    {
      mql += " description \"" + description + "\"";
    }
    mql += " property CustomerExposition value Programmer property Specializable value Yes";
    // CreateInstName
    String instanceName = instance.getInstanceName(context, false);
    // Example with prefix "XP": "Inst1|Inst2" becomes "XPInst1;XPInst2" and "Inst1" becomes
    // "XPInst1". Empty tokens are dropped, and here only '|' separates names.
    if ((instanceName != null) && (!instanceName.isEmpty()))
     {
      if (instanceName.contains("|"))
       {
        // several names separated by '|': prefix each one and join them with ';'
        StringTokenizer tokenizer = new StringTokenizer(instanceName, "|");
        StringBuffer buffer = new StringBuffer();
        while (tokenizer.hasMoreTokens())
         {
          String strLocal = tokenizer.nextToken();
          if (!strLocal.isEmpty())
           {
            buffer.append(mPackagePrefix + strLocal + ";");
           }
        }
        instanceName = buffer.toString();
        if (instanceName.endsWith(";"))
        {
         instanceName = instanceName.substring(0, instanceName.length() -1);
        }
       }
      else
      {
       instanceName = mPackagePrefix + instanceName;
      }
      mql += " property CreateInstName value \"" + instanceName + "\"";
     }
    //
    // Scripter Property Icon
    //
    String scripterIcon =  instance.getIconName(context);
    if (scripterIcon != null)
    {
    if (!scripterIcon.isEmpty())
         {
          mql += " property " + DAuManager.iconNamePropertyName() + " value \"" + scripterIcon + "\"" ;
         }
    }
    //
    // property UUID
    //
    String uuid = instance.getUUID(context);
    // UUID creation matches generateMqlForInstance: only in update mode, and the new UUID is
    // stored on the type.
    if (canUpdate(context))
     {
      if (uuid == null|| uuid.isEmpty())
       {
        uuid = UUID.getNewUUIDString();
        ((DAuType)instance).setUUID(context, uuid);
        ((DAuType)instance).setEquivalentInterfaceName(context, fulltypeName);
       }
     }
    if (uuid != null && !uuid.isEmpty())
     {
      mql += " property UUID value \"" + uuid + "\"";
     }
    // deprecated?
    if (instance.isDeprecated(context))
     {
      mql += " property " +  DAuManager.DeprecatedPropertyName() + " value Yes ";
      mql_delete += " remove property " +  DAuManager.DeprecatedPropertyName();
      // on change la property CustomerExposition et on le cache
      mql += " property CustomerExposition value ProgrammerOnly ";
      mql_delete += " property CustomerExposition value Programmer ";
      mql += " hidden ";
      mql_delete += " !hidden ";
     }
    mql += ";";
    mql += newline;
    // property tcl
    mql += "mod program \"eServiceSchemaVariableMapping.tcl\" add property type_" + _typeName + " to type " + fulltypeName + ";";
    mql += newline;
    // attributes
    ArrayList<IDAuAttribute> arrAttributes = (ArrayList<IDAuAttribute>) (ArrayList) instance.getAttributes(context);
    for (IDAuAttribute attribute:arrAttributes)
     {
      DAuComparatorResult crLocal;
      if (mOnERPackages)
       {
        crLocal = this.generateMqlForAttribute(context, attribute);
       }
      else
       {
        crLocal = this.generateMqlForAttributeLocal(context, attribute);
       }
      mql += crLocal.MQLCREATE;
      mql_remove += crLocal.MQLREMOVE;
      mql_delete = crLocal.MQLDELETE + mql_delete;
     }
    // package export
    String packageName = idauPackage.getName(context);
    if (mPackagePrefix != null)
    {
    if (!mPackagePrefix.isEmpty())
     {
      packageName = mPackagePrefix + packageName;
     }
    }
    if (bIRPCCIDICID)
     {
      packageName = "VPLMpac/" + packageName;
     }
    if (packageName.contains(" "))
     {
      packageName = '"' + packageName + '"';
     }
    // The membership statement uses the same prefixed package name as the removal placed in
    // MQLREMOVE.
    mql += "modify package " + packageName + " add member type " + fulltypeName + ";";
    mql += newline;
    mql_create = mql;
    mql_remove += "modify package " + packageName + " remove member type " + fulltypeName + ";";
    mql_remove += newline;
    //
    String removePropertyTclName = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property type_" + _typeName + " to type " + fulltypeName + ";";
    removePropertyTclName += newline;
    mql_delete += removePropertyTclName;
    mql_delete += "delete type " + fulltypeName + ";";
    mql_delete += newline;
    // package auditer for mqlTNR
    ((DAuPackage)idauPackage).addCandidateFrommxTNR(shortTypeName);
   }
  // common
  cr.MQLCREATE = mql_create;
  if (mCaller == 2)
   {
    ((DAuType)instance).removePublishStatus(context, false);
   }
  cr.MQLREMOVE = mql_remove;
  cr.MQLDELETE = mql_delete;
  return cr;
 }
    // not in the interface
    private DAuComparatorResult generateMqlForExtension(Context context, IDAuExtension instance, IDAuPackage idauPackage) throws Exception
    {
     // Builds the full creation script of an interface: add interface with parent, abstract flag,
     // description, scope types and relationships, exposure, automatic flag, icon, UUID and
     // deprecation, then mapping, attributes and package membership. The remove and delete parts
     // mirror the type generator.
     DAuComparatorResult cr = new DAuComparatorResult();
     String mql_create = "";
     String mql_remove = "";
     String mql_delete = "";
     if (instance != null)
      {
       String interfaceName = instance.getName(context);
       String fullinterfaceName = mPackagePrefix + interfaceName;
       // decides how the attributes are generated; for packages of nature 8 the extension itself decides
       boolean bForICIDCache = mOnERPackages;
       if (instance.getPackage(context).getNature(context).equals(String.valueOf(8)))
        {
         bForICIDCache = instance.extendsEREntities(context);
        }
       boolean bIRPCCIDICID = false;
       if (mPackageIRPCCusto)
        {
         // Example: prefix "XP", name "Color", custom package: "VPLMitf/XPColor".
         fullinterfaceName = "VPLMitf" + "/" + fullinterfaceName;
         bIRPCCIDICID = true;
        }
       String _interfaceName = DAuManager.removeBlankFromString(fullinterfaceName, true);
       if (fullinterfaceName.contains(" "))
        {
         fullinterfaceName = '"' + fullinterfaceName + '"';
        }
       String mql = "add interface " + fullinterfaceName;
       // parent
       IDAuExtension parent = instance.getDirectParent(context);
       // Parent naming follows the type generator, with "VPLMitf/" as the custom prefix.
       if (parent != null)
        {
         String pName = parent.getName(context);
         IDAuPackage pPackage = parent.getPackage(context);
         boolean bUsePrefix =  ((DAuPackage)pPackage).getUsePrefix();
         if (bUsePrefix)
          {
           pName = ((DAuPackage)pPackage).getPrefix(context) + pName;
          }
         if (bIRPCCIDICID)
          {
           pName = "VPLMitf" + "/" + pName;
          }
         if (pName.contains(" "))
          {
           pName = '"' + pName + '"';
          }
         mql += " derived " + pName;
        }
       else
       {
        ArrayList<String> arrSuperNames = ((DAuExtension)instance).getSuperNames();
        if (arrSuperNames.size() > 0)
         {
          String superName = arrSuperNames.get(0);
          if (bIRPCCIDICID)
           {
            superName = "VPLMitf" + "/" + superName;
           }
          if (superName.contains(" "))
           {
            superName = '"' + superName + '"';
           }
          mql += " derived " + superName;
         }
       }
       IPLMDictionaryPublicInterfaceSerializableItf interfaceSerializable = (IPLMDictionaryPublicInterfaceSerializableItf)instance;
       if (interfaceSerializable != null)
        {
         try
         {
          if(interfaceSerializable.isAbstract(context))
           {
            mql += " abstract true";
           }
          else
           {
            mql += " abstract false";
           }
         }
        catch(Exception e)
         {
          e.printStackTrace();
         }
        }
       // description
       String description = instance.getDescription(context);
       if (description != null && !description.isEmpty())
       {
         mql += " description \"" + description + "\"";
       }
       //
       // TYPES & INSTANCES
       //
       DAuData scopeNamesInData = ((DAuExtension)instance).getScopeNamesInData(false);
       // The scope comes from getScopeNamesInData(false). Example in custom mode with types A and
       // "B C": " type VPLMtyp/A," followed by the quoted VPLMtyp/B C. A null or empty list adds
       // no clause, and scope names get no mPackagePrefix.
       ArrayList<String> typeNames = scopeNamesInData.TYPELISTNAMES;
       if (typeNames != null)
        {
         int nbTypeNames = typeNames.size();
         if (nbTypeNames > 0)
          {
           mql += " type ";
           for(String typeName:typeNames)
            {
             if (bIRPCCIDICID)
              {
               typeName = "VPLMtyp" + "/" + typeName;
              }
             if (typeName.contains(" "))
             {
              typeName = '"' + typeName + '"';
             }
             mql += typeName;
             if ((--nbTypeNames) > 0)
              {
               mql += ",";
              }
             }
            }
           }
    ArrayList<String> instanceNames = scopeNamesInData.INSTANCELISTNAMES;
    if (instanceNames != null)
     {
      int nbInstanceNames = instanceNames.size();
      if (nbInstanceNames > 0)
       {
        mql += " relationship ";
        for(String relationshipName:instanceNames)
         {
          if (bIRPCCIDICID)
           {
            relationshipName = "VPLMrel" + "/" + relationshipName;
           }
          if (relationshipName.contains(" "))
           {
            relationshipName = '"' + relationshipName + '"';
           }
          mql += relationshipName;
          if ((--nbInstanceNames) > 0)
           {
            mql += ",";
           }
          }
         }
        }
       // As for types, every interface starts exposed as Programmer and specializable.
       mql += " property CustomerExposition value Programmer property Specializable value Yes";
       // add automatic property too
       if (instance.isStaticAssociation(context))
        {
         mql += " property " + DAuManager.automaticPropertyName() + " value Yes";
        }
       //
       // Scripter Property Icon
       //
       String scripterIcon =  instance.getIconName(context);
       if (scripterIcon != null)
       {
       if (!scripterIcon.isEmpty())
            {
             mql += " property " + DAuManager.iconNamePropertyName() + " value \"" + scripterIcon + "\"" ;
            }
       }
       //
       // property UUID
       //
       String uuid = instance.getUUID(context);
       if (canUpdate(context))
        {
         if (uuid == null|| uuid.isEmpty())
          {
           uuid = UUID.getNewUUIDString();
           ((DAuExtension)instance).setUUID(context, uuid);
           ((DAuExtension)instance).setEquivalentInterfaceName(context, fullinterfaceName);
          }
        }
       if (uuid != null && !uuid.isEmpty())
        {
         mql += " property UUID value \"" + uuid + "\"";
        }
       // deprecated?
       if (instance.isDeprecated(context))
        {
         mql += " property " +  DAuManager.DeprecatedPropertyName() + " value Yes ";
         mql_delete += " remove property " +  DAuManager.DeprecatedPropertyName();
         // on change la property CustomerExposition et on le cache
         mql += " property CustomerExposition value ProgrammerOnly ";
         mql_delete += " property CustomerExposition value Programmer ";
         mql += " hidden ";
         mql_delete += " !hidden ";
        }
       mql += ";";
       mql += newline;
       // property tcl
       mql += "mod program \"eServiceSchemaVariableMapping.tcl\" add property interface_" + _interfaceName + " to interface " + fullinterfaceName + ";";
       mql += newline;
       // attributes
       ArrayList<IDAuAttribute> arrAttributes = (ArrayList<IDAuAttribute>) (ArrayList) instance.getAttributes(context);
       for (IDAuAttribute attribute:arrAttributes)
        {
         DAuComparatorResult crLocal;
         // bForICIDCache, not mOnERPackages, picks the attribute generator here.
         if (bForICIDCache)
          {
           crLocal = this.generateMqlForAttribute(context, attribute);
          }
         else
          {
           crLocal = this.generateMqlForAttributeLocal(context, attribute);
          }
         mql += crLocal.MQLCREATE;
         mql_remove += crLocal.MQLREMOVE;
         mql_delete = crLocal.MQLDELETE + mql_delete;
        }
       // package export
       String packageName = idauPackage.getName(context);
       if (mPackagePrefix != null)
        {
        if (!mPackagePrefix.isEmpty())
         {
          packageName = mPackagePrefix + packageName;
         }
        }
       if (bIRPCCIDICID)
        {
         packageName = "VPLMpac" + "/" + packageName;
        }
       if (packageName.contains(" "))
        {
         packageName = '"' + packageName + '"';
        }
       mql += "modify package " + packageName + " add member interface " + fullinterfaceName + ";";
       mql += newline;
       mql_create = mql;
       mql_remove += "modify package " + packageName + " remove member interface " + fullinterfaceName + ";";
       mql_remove += newline;
       //
       String removePropertyTclName = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property interface_" + _interfaceName + " to interface " + fullinterfaceName + ";";
       removePropertyTclName += newline;
       // MQLDELETE unmaps the interface and then deletes it, after the attributes' delete pieces.
       mql_delete += removePropertyTclName;
        String mql_delete_interface = "delete interface " + fullinterfaceName + ";";
        mql_delete_interface += newline;
        mql_delete += mql_delete_interface;
       }
      // common
      cr.MQLCREATE = mql_create;
      if (mCaller == 2)
       {
        ((DAuExtension)instance).removePublishStatus(context, false);
       }
      cr.MQLREMOVE = mql_remove;
      cr.MQLDELETE = mql_delete;
      return cr;
     }





	

	/**
	 * Generate Uniqueness Key
	 * @param context
	 * @param sukName
	 * @param ArrayListAddAttr
	 * @param ArrayListRemoveAttr
	 * @return
	 * @throws Exception
	 */
	private DAuComparatorResult generateMqlForUniquenessKey(Context context,
			 String sukName,
			 ArrayList<IDAuAttribute> ArrayListAddAttr,
			 ArrayList<IDAuAttribute> ArrayListRemoveAttr) throws Exception{

			// Rewrites the field list of an existing key. The create script disables the key,
			// removes the fields of ArrayListRemoveAttr, then adds those of ArrayListAddAttr.
			// MQLREMOVE first removes the added fields, then adds the removed ones back, and
			// MQLDISABLE holds a disable statement under the raw name. MQLDELETE stays empty, and
			// a null or empty name gives an empty result.
			DAuComparatorResult result = new DAuComparatorResult();

			String l_sCreation =  "";
			String l_sCreationSuk =  "";
			String l_sDisable =  "";
			String l_sRemove =  "";
			String l_sRemoveSuk =  "";
			String l_sDeletion =  "";
			String l_script =  "";


			if ( sukName!=null && !sukName.isEmpty() )
			{


				String sukConnNameRaw = sukName;
				// Example: name "Key1", prefix "XP", custom package: "VPLMuk/XPKey1", while the
				// MQLDISABLE line keeps the raw "Key1".
				sukName = mPackagePrefix + sukName;

				if ( mPackageIRPCCusto ){
					sukName = "VPLMuk/" + sukName;
				}

				DAuManager.removeBlankFromString(sukName, true);

				sukName = sukName.contains(" ") ? "\"" + sukName + "\"" : sukName;

				// The disable runs only when fields are removed; an addition alone leaves the key
				// enabled in the script.
				if(ArrayListRemoveAttr.size()>0){

					// Remove
					l_sDisable += "disable uniquekey " + sukConnNameRaw + ";" + newline;



					l_sCreation += "disable uniquekey " + sukName + ";" + newline;
	
					
					l_sCreation += "modify uniquekey " + sukName + " remove field ";
					l_sRemove +=   "modify uniquekey " + sukName + " add field ";
					for (IDAuAttribute attribute : ArrayListRemoveAttr )
					{

						// Basic attributes are written by bare name, others as attribute[...] with
						// the name getNameWithPrefix returns. Example: basic "name" and attribute
						// "XPColor" give "remove field name attribute[XPColor] ;".
						String attrName = ((DAuAttribute) attribute).getNameWithPrefix();


						if (attribute.isBasic(context) )
						{
							// Natif
							l_sCreation += attrName + " ";
							l_sRemove += attrName + " ";

						} else
						{
							// Attribute
							l_sCreation += "attribute[" + attrName + "] ";
							l_sRemove += "attribute[" + attrName + "] ";

						}//isBasic
					}

					l_sCreation += ";";
					l_sCreation += newline;
					l_sRemove += ";";
					l_sRemove += newline;

				}

				if(ArrayListAddAttr.size()>0){

				  // Addition
					l_sCreationSuk += "modify uniquekey " + sukName + " add field ";
					l_sRemoveSuk += "modify uniquekey "   + sukName + " remove field ";
					for (IDAuAttribute attribute : ArrayListAddAttr )
					{

						String attrName = ((DAuAttribute) attribute).getNameWithPrefix();

						if (attribute.isBasic(context) )
						{
							// Natif
							l_sCreationSuk += attrName + " ";
							l_sRemoveSuk += attrName + " ";

						} else
						{
							// Attribute
							l_sCreationSuk += "attribute[" + attrName + "] ";
							l_sRemoveSuk += "attribute[" + attrName + "] ";

						}//isBasic
					}					


					l_sCreationSuk += ";";
					l_sCreation += l_sCreationSuk+ newline;
					l_sRemoveSuk += ";";
					// The removal of the added fields goes in front, so the reverse script undoes
					// the additions before restoring the old fields.
					l_sRemove = l_sRemoveSuk + newline + l_sRemove;
				}


				result.MQLCREATE = l_sCreation;
				result.MQLDISABLE = l_sDisable;
				result.MQLREMOVE = l_sRemove;
				result.MQLDELETE = l_sDeletion;
			}// if ( sukName!=null && !sukName.isEmpty() )

			return result;
	}

	/**
	 * Generate Uniqueness Key
	 * @param context
	 * @param sukName
	 * @param ArrayListAddAttr
	 * @param ArrayListRemoveAttr
	 * @return
	 * @throws Exception
	 */
	private DAuComparatorResult generateMqlForUniquenessKeyLocal(Context context,
			 String sukName,
			 ArrayList<IDAuAttribute> ArrayListAddAttr,
			 ArrayList<IDAuAttribute> ArrayListRemoveAttr) throws Exception{

			// Same as the ER field rewrite, except that non-basic fields are qualified with their
			// owner interface name.
			DAuComparatorResult result = new DAuComparatorResult();

			String l_sCreation =  "";
			String l_sCreationSuk =  "";
			String l_sDisable =  "";
			String l_sRemove =  "";
			String l_sRemoveSuk =  "";
			String l_sDeletion =  "";
			String l_script =  "";


			if ( sukName!=null && !sukName.isEmpty() )
			{


				String sukConnNameRaw = sukName;
				sukName = mPackagePrefix + sukName;

				if ( mPackageIRPCCusto ){
					sukName = "VPLMuk/" + sukName;
				}

				DAuManager.removeBlankFromString(sukName, true);

				sukName = sukName.contains(" ") ? "\"" + sukName + "\"" : sukName;

				if(ArrayListRemoveAttr.size()>0){

					// Remove
					l_sDisable += "disable uniquekey " + sukConnNameRaw + ";" + newline;



					l_sCreation += "disable uniquekey " + sukName + ";" + newline;
	
					
					l_sCreation += "modify uniquekey " + sukName + " remove field ";
					l_sRemove +=   "modify uniquekey " + sukName + " add field ";
					for (IDAuAttribute attribute : ArrayListRemoveAttr )
					{

						String attrName = ((DAuAttribute) attribute).getNameWithPrefix();


						if (attribute.isBasic(context) )
						{
							// Natif
							l_sCreation += attrName + " ";
							l_sRemove += attrName + " ";

						} else
						{
							// Attribute
							String l_OwnerInt = attribute.getOwnerName(true);
							// Example: "XPColor" owned by "Part" becomes attribute[Part.XPColor];
							// an empty owner name leaves the plain name.
							if(l_OwnerInt != null && !l_OwnerInt.isEmpty())
								attrName = l_OwnerInt + "." + attrName;
							l_sCreation += "attribute[" + attrName + "] ";
							l_sRemove += "attribute[" + attrName + "] ";

						}//isBasic
					}

					l_sCreation += ";";
					l_sCreation += newline;
					l_sRemove += ";";
					l_sRemove += newline;

				}

				if(ArrayListAddAttr.size()>0){

				  // Addition
					l_sCreationSuk += "modify uniquekey " + sukName + " add field ";
					l_sRemoveSuk += "modify uniquekey "   + sukName + " remove field ";
					for (IDAuAttribute attribute : ArrayListAddAttr )
					{

						String attrName = ((DAuAttribute) attribute).getNameWithPrefix();

						if (attribute.isBasic(context) )
						{
							// Natif
							l_sCreationSuk += attrName + " ";
							l_sRemoveSuk += attrName + " ";

						} else
						{
							// Attribute
							String l_OwnerInt = attribute.getOwnerName(true);
							if(l_OwnerInt != null && !l_OwnerInt.isEmpty())
								attrName = l_OwnerInt + "." + attrName;

							l_sCreationSuk += "attribute[" + attrName + "] ";
							l_sRemoveSuk += "attribute[" + attrName + "] ";

						}//isBasic
					}					


					l_sCreationSuk += ";";
					l_sCreation += l_sCreationSuk+ newline;
					l_sRemoveSuk += ";";
					l_sRemove = l_sRemoveSuk + newline + l_sRemove;
				}


				result.MQLCREATE = l_sCreation;
				result.MQLDISABLE = l_sDisable;
				result.MQLREMOVE = l_sRemove;
				result.MQLDELETE = l_sDeletion;
			}// if ( sukName!=null && !sukName.isEmpty() )

			return result;
	}




	
	/**
	 * Generate Uniqueness Key attributes
	 * 
	 * @param context
	 * @param suk
	 * @param caller
	 * @return
	 * @throws Exception
	 */
	private DAuComparatorResult generateMqlForUniquenessKey(Context context,
			IDAuUniquenessKey suk,IDAuPackage caller) throws Exception{

		// Builds the creation script of a new key: add uniquekey with its constrained type or
		// relationship, optional interface, global scope, UUID and fields, then its mapping and
		// package membership. MQLREMOVE takes it out of the package, and MQLDELETE unmaps and
		// deletes it. Key, type, interface and package names get no mPackagePrefix or VPLM prefix
		// here.
		DAuComparatorResult result = new DAuComparatorResult();

		String l_sCreation =  "";
		String l_sDisable =  "";
		String l_sRemove =  "";
		String l_sDeletion =  "";
		String l_script =  "";

		if(suk != null)
		{


			// The key name is taken as stored; its blank-free form for the mapping property is
			// computed before quoting.
			String sukName = ((DAuUniquenessKey) suk).getName();
			String sukNameNoBlanks = DAuManager.removeBlankFromString(sukName, true);

			sukName = sukName.contains(" ") ? "\"" + sukName + "\"" : sukName;

			l_script += "add uniquekey " + sukName;


			// A key without a constrained type is refused.
			IDAuType type = suk.getConstrainedType(context);
			if (type == null)
			{
				throw new OntoException("Missing type for UniquenessKey");
			}

			String typeName = ((DAuType) type).getName();
			typeName = typeName.contains(" ") ? "\"" + typeName + "\"" : typeName;

			
			// Instances and relations are constrained as relationship, anything else as type.
			if(type.isAnInstance(context) || type.isARelation(context))
				l_script += " relationship " + typeName;
			else
				l_script += " type " + typeName;

			IDAuExtension ext = suk.getConstrainedExtension(context);
			if(ext != null)
			{
				//uk looks extended, reply with extension name
				String extName = ((DAuExtension)ext).getName();

				extName = extName.contains(" ") ? "\"" + extName + "\"" : extName;

				l_script += " interface " + extName;
			}
			// global is written for every key. The UUID property is written only when a UUID
			// exists or update mode creates one.
			l_script += " global";
			
			//add uniqueness key uuid support
			String suk_uuid = suk.getUUID(context);
			//if no uuid, generate it
			if(canUpdate(context) && (suk_uuid == null || suk_uuid.isEmpty()))
			{
				suk_uuid = UUID.getNewUUIDString();
				suk.setUUID(context, suk_uuid);
			}
			if(suk_uuid != null && !suk_uuid.isEmpty())
				l_script += " property UUID value \"" + suk_uuid + "\"";

			// More than 1000 fields are refused before any field is written.
			ArrayList attrs = suk.getConstrainedAttributes(context);
			if(attrs.size() > 1000)
			{
				String msg , detail, level;
				msg=detail=level ="";
				throw new Exception("UniquenessKey: Max number of columns exceeded.");
			}

			if(attrs.size() > 0)
				l_script += " field ";


			int totalSize = 0;
			//for each attr
			for ( IDAuAttribute attribute : (ArrayList<IDAuAttribute>) attrs )
			{

				String attrName = ((DAuAttribute) attribute).getName();

				if (attribute.isBasic(context) )
				{
					// Natif
					l_script += attrName + " ";

				} else
				{
					// Attribute
					int myStrAttrSize = 0;
					// Only string attributes with a length get a size and add to the total.
					// Integer.decode reads "0x20" as 32 and a leading zero as octal, so "010"
					// counts as 8; a non-numeric length throws NumberFormatException. Example:
					// lengths 600 and 500 sum to 1100, which is over 1000, so the key is refused
					// after the loop.
					if(attribute.isString(context)){
						String attrSize = attribute.getAttrInfos(context).getLength(context);
						if(attrSize != null && !attrSize.isEmpty())
						{
							myStrAttrSize = Integer.decode(attrSize).intValue();
							totalSize += myStrAttrSize;
						}
						// string attributes with a known length get an explicit field size
						if(myStrAttrSize > 0)
							l_script += "attribute[" + attrName + "] size " + attrSize + " ";
						else
							l_script += "attribute[" + attrName + "] ";
					}
					else
						l_script += "attribute[" + attrName + "] ";

				}//isBasic
			}

			if(totalSize > 1000)
			{
				String msg , detail, level;
				msg=detail=level ="";
				throw new Exception("UniquenessKey: Max size exceeded.");
			}

			l_script += ";";
			l_script += newline;

			String CreatePropCmd = "mod program \"eServiceSchemaVariableMapping.tcl\" add property uniquekey_";
			CreatePropCmd += sukNameNoBlanks;
			CreatePropCmd += " to uniquekey ";
			CreatePropCmd += sukName;
			CreatePropCmd += ";";
			l_script += CreatePropCmd;


			l_script += newline;

			l_sCreation += l_script;

			// The package name is quoted if needed but gets no prefix.
			String callerName = ((DAuPackage)caller).getName();
			callerName = callerName.contains(" ") ? "\"" + callerName + "\"" : callerName;

			l_sCreation += "modify package " + callerName +
					" add member" +
					" uniquekey " + sukName + ";" + newline;


			// MQLREMOVE is only the package-membership removal; the key itself is removed by
			// MQLDELETE.
			l_sRemove = "" + "modify package " + callerName +
					" remove member" +
					" uniquekey " + sukName + ";" + newline;

			String deletePropCmd = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property uniquekey_";
			deletePropCmd += sukNameNoBlanks;
			deletePropCmd += " to uniquekey ";
			deletePropCmd += sukName;
			deletePropCmd += ";";
			deletePropCmd += newline;

			l_sDeletion = deletePropCmd;
			l_sDeletion += "delete uniquekey " + sukName + ";";
			l_sDeletion += newline;
		}//if(suk != null)

		result.MQLCREATE = l_sCreation;
		result.MQLDISABLE = l_sDisable;
		result.MQLREMOVE = l_sRemove;
		result.MQLDELETE = l_sDeletion;

		return result;
	}
	
	/**
	 * Generate Uniqueness Key attributes
	 * 
	 * @param context
	 * @param suk
	 * @param caller
	 * @return
	 * @throws Exception
	 */
	private DAuComparatorResult generateMqlForUniquenessKeyLocal(Context context,
			IDAuUniquenessKey suk,IDAuPackage caller) throws Exception{

		// Same as the ER key generator, except that non-basic fields are qualified with their
		// owner interface name, as in attribute[Part.XPColor].
		DAuComparatorResult result = new DAuComparatorResult();

		String l_sCreation =  "";
		String l_sDisable =  "";
		String l_sRemove =  "";
		String l_sDeletion =  "";
		String l_script =  "";

		if(suk != null)
		{


			String sukName = ((DAuUniquenessKey) suk).getName();
			String sukNameNoBlanks = DAuManager.removeBlankFromString(sukName, true);

			sukName = sukName.contains(" ") ? "\"" + sukName + "\"" : sukName;

			l_script += "add uniquekey " + sukName;


			IDAuType type = suk.getConstrainedType(context);
			if (type == null)
			{
				throw new OntoException("Missing type for UniquenessKey");
			}

			String typeName = ((DAuType) type).getName();
			typeName = typeName.contains(" ") ? "\"" + typeName + "\"" : typeName;

			
			if(type.isAnInstance(context) || type.isARelation(context))
				l_script += " relationship " + typeName;
			else
				l_script += " type " + typeName;

			IDAuExtension ext = suk.getConstrainedExtension(context);
			if(ext != null)
			{
				//uk looks extended, reply with extension name
				String extName = ((DAuExtension)ext).getName();

				extName = extName.contains(" ") ? "\"" + extName + "\"" : extName;

				l_script += " interface " + extName;
			}
			l_script += " global";
			
			//add uniqueness key uuid support
			String suk_uuid = suk.getUUID(context);
			//if no uuid, generate it
			if(canUpdate(context) && (suk_uuid == null || suk_uuid.isEmpty()))
			{
				suk_uuid = UUID.getNewUUIDString();
				suk.setUUID(context, suk_uuid);
			}
			if(suk_uuid != null && !suk_uuid.isEmpty())
				l_script += " property UUID value \"" + suk_uuid + "\"";

			ArrayList attrs = suk.getConstrainedAttributes(context);
			if(attrs.size() > 1000)
			{
				String msg , detail, level;
				msg=detail=level ="";
				throw new Exception("UniquenessKey: Max number of columns exceeded.");
			}

			if(attrs.size() > 0)
				l_script += " field ";


			int totalSize = 0;
			//for each attr
			for ( IDAuAttribute attribute : (ArrayList<IDAuAttribute>) attrs )
			{

				String attrName = ((DAuAttribute) attribute).getName();

				if (attribute.isBasic(context) )
				{
					// Natif
					l_script += attrName + " ";

				} else
				{
					// Attribute
					String l_OwnerInt = attribute.getOwnerName(true);
					if(l_OwnerInt != null && !l_OwnerInt.isEmpty())
						attrName = l_OwnerInt + "." + attrName;
					
					int myStrAttrSize = 0;
					if(attribute.isString(context)){
						String attrSize = attribute.getAttrInfos(context).getLength(context);
						if(attrSize != null && !attrSize.isEmpty())
						{
							myStrAttrSize = Integer.decode(attrSize).intValue();
							totalSize += myStrAttrSize;
						}
						// string attributes with a known length get an explicit field size
						if(myStrAttrSize > 0)
							l_script += "attribute[" + attrName + "] size " + attrSize + " ";
						else
							l_script += "attribute[" + attrName + "] ";
					}
					else
						l_script += "attribute[" + attrName + "] ";

				}//isBasic
			}

			if(totalSize > 1000)
			{
				String msg , detail, level;
				msg=detail=level ="";
				throw new Exception("UniquenessKey: Max size exceeded.");
			}

			l_script += ";";
			l_script += newline;

			String CreatePropCmd = "mod program \"eServiceSchemaVariableMapping.tcl\" add property uniquekey_";
			CreatePropCmd += sukNameNoBlanks;
			CreatePropCmd += " to uniquekey ";
			CreatePropCmd += sukName;
			CreatePropCmd += ";";
			l_script += CreatePropCmd;


			l_script += newline;

			l_sCreation += l_script;

			String callerName = ((DAuPackage)caller).getName();
			callerName = callerName.contains(" ") ? "\"" + callerName + "\"" : callerName;

			l_sCreation += "modify package " + callerName +
					" add member" +
					" uniquekey " + sukName + ";" + newline;


			l_sRemove = "" + "modify package " + callerName +
					" remove member" +
					" uniquekey " + sukName + ";" + newline;

			String deletePropCmd = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property uniquekey_";
			deletePropCmd += sukNameNoBlanks;
			deletePropCmd += " to uniquekey ";
			deletePropCmd += sukName;
			deletePropCmd += ";";
			deletePropCmd += newline;

			l_sDeletion = deletePropCmd;
			l_sDeletion += "delete uniquekey " + sukName + ";";
			l_sDeletion += newline;
		}//if(suk != null)

		result.MQLCREATE = l_sCreation;
		result.MQLDISABLE = l_sDisable;
		result.MQLREMOVE = l_sRemove;
		result.MQLDELETE = l_sDeletion;

		return result;
	}



      /**    Method that will create VPLM MQL for ONLY one attribute
         *
         *  @param context           the VPLM context
         *  @param attr              an attribute of a LogicalObject
         *
         *  @return DAuComparatorResult     the  MQL string results
         */
      private DAuComparatorResult generateMqlForAttribute( Context context,
            IDAuAttribute attr )
      throws Exception
         {
            // For a non-volatile attribute with infos, builds add attribute with type, default,
            // ranges, reset flags, multiline, length, dimension, unit, multivalue, protection,
            // access, predicate, UUID and flags. Then come its mapping and its attachment to its
            // owner type, interface or relationship. MQLREMOVE detaches it and MQLDELETE unmaps
            // and deletes it. A volatile attribute, or one without infos, goes to
            // generateMqlForVolatiles.
            String l_MqlCreate = "";
            String l_MqlRemove = "";
            String l_MqlDelete = "";
            DAuComparatorResult result = new DAuComparatorResult();

            if( attr!=null )
               {
                  DAuAttribute a = (DAuAttribute) attr;

                  DAuData father = a.getAggregatingFather();
                  // The aggregating father must exist and must not name both a type and an
                  // extension.
                  if( father==null )
                     {
                        throw new OntoException("Comparator: Invalid attribute data.");
                     }
                  else
                     if( (father.IDAUTYPE!=null) && (father.IDAUEXTENSION!=null ) )
                        {
                           // impossible !
                           throw new OntoException("Comparator: Invalid attribute data.");
                        }
                  IDAuAttrInfos attrinfos = a.getAttrInfos(context);

                  if( (attrinfos!=null) && (! a.isVolatile(context)) )
                     {
                        // MQL creation
                        //
                        String l_sAdd     ="add attribute ";
                        String attributeLabel = a.getName(context);
                        // Example: prefix "XP", name "Color" gives "XPColor". In custom mode a
                        // non-basic attribute owned by O becomes "VPLMatt/O/XPColor", and
                        // any_custom_package_flag is set for basic ones too.
                        String l_sOriginName = this.mPackagePrefix + attributeLabel;
                        //
                        int any_custom_package_flag = 0;
                        boolean isMultivalued = a.isMultiValuated(context);
                        boolean hasDefault = a.hasDefault(context);
                        if( this.mPackageIRPCCusto )
                           {
                              if ( ! a.isBasic(context) )
                                 {
                                    // non-basic attributes are named after their owner
                                    l_sOriginName = "VPLMatt/"+a.getOwnerName(true)+"/"+l_sOriginName;
                                 }
                              any_custom_package_flag = 1;
                           }
                        String l_sSansBlank = DAuManager.removeBlankFromString(l_sOriginName, true);

                        if( l_sOriginName.contains(" ") )
                           {
                              l_sOriginName = "\""+l_sOriginName+"\"";
                           }
                        l_MqlCreate = l_sAdd+l_sOriginName;
                        //
                        // creating Attribute Type
                        String attributeType = attrinfos.getType(context);
                        // Only five kernel types pass, compared lower-cased, so "String" is
                        // written as "string"; anything else is refused.
                        if ((attributeType!=null) && !attributeType.isEmpty() )
                           {
                              l_MqlCreate += " type ";
                              attributeType = attributeType.toLowerCase();

                              if( attributeType.equals("date") ||
                                  attributeType.equals("integer")||
                                  attributeType.equals("string") ||
                                  attributeType.equals("real")   ||
                                  attributeType.equals("boolean") )
                                 {
                                    l_MqlCreate += attributeType;
                                 }
                              else
                                 {
                                    throw new Exception("Comparator: Attribute '"+l_sOriginName+"' has an invalide type '"+attributeType+"' for MQL." );
                                 }
                           }
                        //
                        //
                        // creating Default Value
                        String defaultvalue = null;
                        boolean defaultdefined = false; // no default value
                        // Date and real defaults come from the input default value, others from
                        // the plain default. A default containing a blank is quoted.
                        if( attributeType.equals("date") || attributeType.equals("real") )
                           {
                              defaultvalue = attrinfos.getEMatrixInputDefaultValue(context);
                              if( (defaultvalue!=null) && (!defaultvalue.isEmpty()) )
                                 {
                                    //a default value exist
                                    defaultdefined = true;
                                    //
                                    if( defaultvalue.contains(" ") )
                                       {
                                          defaultvalue = "\""+defaultvalue+"\"";
                                       }
                                 }
                           }
                        else
                           {
                              defaultvalue = attrinfos.getDefaultValue(context);
                              if( (defaultvalue!=null) && (!defaultvalue.isEmpty()) )
                                 {
                                    //a default value exist
                                    defaultdefined = true;
                                    //
                                    if( defaultvalue.contains(" ") )
                                       {
                                          defaultvalue = "\""+defaultvalue+"\"";
                                       }
                                 }
                           }
                        //
                        if( hasDefault )
                           {
                              // Example: HasDefault true, default "5", multivalued, non-custom
                              // gives no default clause; the same in a custom package gives "
                              // default 5". A default set while HasDefault is false is refused
                              // with an explanation.
                              if( defaultdefined && (!isMultivalued || any_custom_package_flag !=0 ) )
                                 {
                                    l_MqlCreate += " default "+defaultvalue;
                                 }
                           }
                        else
                           {
                              if( defaultdefined )
                                 {
                                    //
                                    String err = ">>ERROR<< Attribute "+l_sOriginName+
                                      " cannot have a default value since it has this line: 'HasDefault =\"No\"'.\n";
                                    String solution = "Either remove the line 'HasDefault=\"No\"' " +
                                      "to keep 'DefaultValue=\"...\" or remove the line 'DefaultValue=\"...\" to keep "+
                                      "HasDefault=\"No\".";
                                    throw new Exception(err+solution);
                                 }
                           }
                        //
                        //
                        // creating Range Values
                        ArrayList<String> rangelist = attrinfos.getEMatrixRangeValues(context);
                        // Each range value is its own clause; empty values and values with blanks
                        // are quoted.
                        if( (rangelist!=null) && (rangelist.size() > 0 ) )
                           {


                              for( String str : rangelist )
                                 {
                                    if( str.contains(" ") || str.isEmpty() )
                                       {
                                          str = "\""+str+"\"";
                                       }
                                    l_MqlCreate += " range value " + str;
                                 }
                           }
                        //
                        //
                        // creating ResetOnCloning Property
                        boolean res = attrinfos.getResetOnCloning(context);
                        if( res )
                           {
                              l_MqlCreate += " resetonclone ";
                           }
                        else
                           {
                              l_MqlCreate += " !resetonclone ";
                           }
                        //
                        //
                        // creating ResetOnNewVersion Property
                        res = attrinfos.getResetOnNewVersion(context);
                        if( res )
                           {
                              l_MqlCreate += " resetonrevision ";
                           }
                        else
                           {
                              l_MqlCreate += " !resetonrevision ";
                           }
                        //
                        //
                        // creating Multiline
                        res = attrinfos.getMultiline(context);
                        if( res )
                           {
                              l_MqlCreate += " multiline ";
                           }
                        else
                           {
                              l_MqlCreate += " !multiline ";
                           }
                        // A false HasDefault is written explicitly as !hasdefault.
                        if(!hasDefault){
                           l_MqlCreate += " !hasdefault ";
                        }
                        //
                        //
                        // creating Reset On Fork
                        res = attrinfos.getResetOnFork(context);
                        if( res )
                           {
                              l_MqlCreate += " property "+DAuManager.ResetOnForkPropertyName()+" value Yes ";
                           }
                        //
                        String stlength = attrinfos.getLength(context);
                        if( (stlength!=null) && (!stlength.isEmpty()) )
                          {
                              l_MqlCreate += "maxlength " + stlength;
                          }
                        //
                        //
                        // creating Dimension Property
                        String dimension = attrinfos.getMagnitude(context);
                        // Example: magnitude "LENGTH" gives " dimension DSDim_LENGTH".
                        if( (dimension!=null) && (!dimension.isEmpty()) )
                           {
                              l_MqlCreate += " dimension DSDim_" + dimension;
                           }
                        //
                        //
                        // creating ManipulationUnit Property
                        String manipulationunit = attrinfos.getPreferredUnit(context);
                        if( (manipulationunit!=null) && (!manipulationunit.isEmpty()) )
                           {
                              l_MqlCreate += " property ManipulationUnit value " + manipulationunit;
                           }
                        //
                        //
                        // creating Multivalue
                        if( _bUseKernelMultivalue )
                        {
                              if( isMultivalued )
                                 {
                                    l_MqlCreate += " multivalue";
                                 }
                        }
                        else
                        {
                              if( isMultivalued && (any_custom_package_flag==0) )
                                 {
                                    l_MqlCreate += " multivalue";
                                 }
                        }
                        //
                        //
                        // creating Protection Property
                        l_MqlCreate += " property Protection value Free ";
                        //
                        //
                        // creating User Access
                        String l_sEntry = attrinfos.getUserAccess(context);
                        // An access of "None" also hides the attribute.
                        if( (l_sEntry!=null) && (l_sEntry.isEmpty() ==false) )
                           {
                              if( l_sEntry.equals("None") )
                                 {
                                    l_MqlCreate += " hidden";
                                 }
                              l_MqlCreate += " property "+DAuManager.userAccessPropertyName(false);
                              l_MqlCreate += " value " + l_sEntry;
                           }
                        //
                        //
                        // creating 6WPredicate Property
                        l_sEntry = attrinfos.get6WPredicate(context);
                        if( (l_sEntry!=null) && (l_sEntry.isEmpty()==false) )
                        {
                            l_MqlCreate += " property "+DAuManager.SIXWPropertyName()+" value " + l_sEntry;
                        }
                        
                        //
                        //
                        // creating UUID Property
                        l_sEntry = a.getUUID(context);
                        // In update mode a missing UUID is created and stored on the attribute,
                        // with its final name as equivalent interface name.
                        if( canUpdate(context) && (l_sEntry==null || l_sEntry.isEmpty()))
                           {
                              l_sEntry = UUID.getNewUUIDString();
                              a.setUUID(context,l_sEntry);
                              a.setEquivalentInterfaceName(context,l_sOriginName);
                           }
                        if( (l_sEntry!=null) && l_sEntry.isEmpty() == false )
                           {
                              l_MqlCreate += " property UUID value " + "\"" + l_sEntry + "\"";
                           }
                        //
                        //
                        // creating V6Exportable Property
                        if( attrinfos.getV6Exportable(context) )
                           {
                              l_MqlCreate += " property "+DAuManager.V6ExportablePropertyName()+" value TRUE";
                           }
                        //
                        if( attrinfos.getIndexation(context) )
                           {
                              l_MqlCreate += " property "+DAuManager.IndexationPropertyName()+" value TRUE";
                           }
                        //
                        if( attrinfos.get3DXMLExposed(context) )
                           {
                              l_MqlCreate += " property "+DAuManager._3DXMLExposedPropertyName()+" value TRUE";
                           }
                        //
                        if( attrinfos.getDeprecated(context) )
                           {
                              // Deprecation hides the attribute and sets its user access to None;
                              // the reverse fragments restore ReadOnly.
                              l_MqlCreate += " property "+DAuManager.DeprecatedPropertyName()+" value Yes ";
                              l_MqlRemove += " remove property "+DAuManager.DeprecatedPropertyName();
                              l_MqlCreate += " hidden property "+DAuManager.userAccessPropertyName(false)+" value None ";
                              l_MqlRemove += " !hidden property "+DAuManager.userAccessPropertyName(false)+" value ReadOnly ";
                           }
                        //
                        // end of Attribute User Access definition
                        l_MqlCreate += ";";
                        l_MqlCreate += newline;
                        //

                        l_MqlCreate += "mod program \"eServiceSchemaVariableMapping.tcl\" add property attribute_";
                        l_MqlCreate += l_sSansBlank;
                        l_MqlCreate += " to attribute ";
                        l_MqlCreate += l_sOriginName;
                        l_MqlCreate += ";";
                        l_MqlCreate += newline;
                        // attach the attribute to its owner (type, interface or relationship)
                        String fathername = null;
                        // The owner name gets mPackagePrefix and, in custom mode, the VPLM prefix
                        // of its kind. An attribute with no owner is refused.
                        if( father.IDAUTYPE!=null )
                           {
                              IDAuType type = father.IDAUTYPE;
                              l_MqlCreate += "modify type ";
                              fathername = type.getName(context);
                              if( (this.mPackagePrefix!=null) && (!this.mPackagePrefix.isEmpty()) )
                                 {
                                    fathername = this.mPackagePrefix+fathername;
                                 }
                              if( any_custom_package_flag!=0 )
                                 {
                                    fathername = "VPLMtyp/"+fathername;
                                 }
                              if( fathername.contains(" ") )
                                 {
                                    fathername = "\""+fathername+"\"";
                                 }
                              l_MqlCreate += fathername;
                           }
                        else
                           if( father.IDAUEXTENSION!=null )
                              {
                                 IDAuExtension intf = father.IDAUEXTENSION;
                                 l_MqlCreate += "modify interface ";
                                 fathername = intf.getName(context);
                                 if( (this.mPackagePrefix!=null) && (!this.mPackagePrefix.isEmpty()) )
                                    {
                                       fathername = this.mPackagePrefix+fathername;
                                    }
                                 if( any_custom_package_flag!=0 )
                                    {
                                       fathername = "VPLMitf/"+fathername;
                                    }
                                 if( fathername.contains(" ") )
                                    {
                                       fathername = "\""+fathername+"\"";
                                    }
                                 l_MqlCreate += fathername;
                              }
                           else
                              if( father.IDAUINSTANCE!=null )
                                 {
                                    IDAuType type = father.IDAUINSTANCE;
                                    l_MqlCreate += "modify relationship ";
                                    fathername = type.getName(context);
                                    if( (this.mPackagePrefix!=null) && (!this.mPackagePrefix.isEmpty()) )
                                       {
                                          fathername = this.mPackagePrefix+fathername;
                                       }
                                    if( any_custom_package_flag!=0 )
                                       {
                                          fathername = "VPLMrel/"+fathername;
                                       }
                                    if( fathername.contains(" ") )
                                       {
                                          fathername = "\""+fathername+"\"";
                                       }
                                    l_MqlCreate += fathername;
                                 }
                              else
                                 {
                                    throw new OntoException("Type or Extension or Instance is not defined for MQL generation.");
                                 }

                        l_MqlCreate += " add attribute "+l_sOriginName+";";
                        l_MqlCreate += newline;

                        //
                        //

                        // MQL remove code creation
                        //
                        if( father.IDAUTYPE!=null )
                           {
                              // MQLREMOVE becomes the detach statement for the same owner.
                              l_MqlRemove = "modify type "+
                                fathername+
                                " remove attribute "+l_sOriginName+";";
                              l_MqlRemove += newline;
                           }
                        else
                           if( father.IDAUEXTENSION!=null )
                              {
                                 l_MqlRemove = "modify interface "+
                                   fathername+
                                   " remove attribute "+l_sOriginName+";";
                                 l_MqlRemove += newline;
                              }
                           else
                              if( father.IDAUINSTANCE!=null )
                                 {
                                    l_MqlRemove = "modify relationship "+
                                      fathername+
                                      " remove attribute "+l_sOriginName+";";
                                    l_MqlRemove += newline;
                                 }
                        // MQL delete code creation
                        l_MqlDelete = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property attribute_";
                        l_MqlDelete += l_sSansBlank;
                        l_MqlDelete += " to attribute ";
                        l_MqlDelete += l_sOriginName;
                        l_MqlDelete += ";";
                        l_MqlDelete += newline;
                        l_MqlDelete += "delete attribute "+l_sOriginName+";";
                        l_MqlDelete += newline;
                        //
                        //

                        if( (!_bUseKernelMultivalue) && isMultivalued && (any_custom_package_flag!=0) )
                        {
                              // Custom multivalued attributes without kernel multivalue get their
                              // companion relationship, whose delete piece goes before the
                              // attribute's.
                              DAuComparatorResult rel = generateMqlForRelation(context, attr);
                              l_MqlCreate += rel.MQLCREATE;
                              l_MqlRemove += rel.MQLREMOVE;
                              l_MqlDelete = rel.MQLDELETE + l_MqlDelete;
                        }

                     }
                  else
                     {
                        // Volatile attributes, or those without infos, are generated entirely by
                        // generateMqlForVolatiles.
                        DAuComparatorResult rel = generateMqlForVolatiles(context, attr);
                        l_MqlCreate += rel.MQLCREATE;
                        l_MqlRemove += rel.MQLREMOVE;
                        l_MqlDelete = rel.MQLDELETE + l_MqlDelete;
                     }


                  //
               }
            //
            result.MQLCREATE = l_MqlCreate;
            // Caller 2 clears the attribute's publish status after generation.
            if( this.mCaller == 2 )
               {
                  ((DAuAttribute) attr).removePublishStatus(context, false);
               }
            result.MQLREMOVE = l_MqlRemove;
            result.MQLDELETE = l_MqlDelete;
            return result;
         }

/**
 * Builds MQL scripts for dictionary attributes. Each result holds three parts: a create script, a
 * remove fragment and a delete script. Generating may change the attribute itself, by setting its
 * UUID and clearing its publish status, and may change mPackagePrefix.
 */
    // kernel multivalue is used unless explicitly disabled with "NO"

    private DAuComparatorResult generateMqlForAttributeLocal(Context context, IDAuAttribute attribute) throws Exception {
        // Local variant of generateMqlForAttribute. The attribute is created with an owner clause
        // and addressed as "<owner>.<name>", with no VPLM prefixes. So no separate attach or
        // detach statement is needed, and MQLREMOVE only holds deprecation reverse fragments.
        DAuComparatorResult result = new DAuComparatorResult();
        String mqlCreate = "";
        String mqlRemove = "";
        String mqlDelete = "";
        if(attribute != null) {
            DAuAttribute attr = (DAuAttribute)attribute;
            DAuData ad = attr.getAggregatingFather();
            String atype = "type";
            if(ad == null) {
                throw new OntoException("Comparator: Invalid attribute data.");
            }

            if((ad.IDAUTYPE != null) && (ad.IDAUEXTENSION != null)) {
                throw new OntoException("Comparator: Invalid attribute data.");
            }

            String instanceName;
            // Example: prefix "XP", owner type "Part", attribute "Color" give owner "XPPart",
            // address "XPPart.XPColor" and mapping property "attribute_XPPart.XPColor".
            if(ad.IDAUTYPE != null) {
                IDAuType spec = ad.IDAUTYPE;
                atype = "type";
                instanceName = spec.getName(context);
                if(mPackagePrefix != null && !mPackagePrefix.isEmpty()) {
                    instanceName = mPackagePrefix + instanceName;
                }

                if(instanceName.contains(" ")) {
                    instanceName = "\"" + instanceName + "\"";
                }
            } else if(ad.IDAUEXTENSION != null) {
                IDAuExtension spec = ad.IDAUEXTENSION;
                atype = "interface";
                instanceName = spec.getName(context);
                if(mPackagePrefix != null && !mPackagePrefix.isEmpty()) {
                    instanceName = mPackagePrefix + instanceName;
                }

                if(instanceName.contains(" ")) {
                    instanceName = "\"" + instanceName + "\"";
                }
            } else {
                if(ad.IDAUINSTANCE == null) {
                    throw new OntoException("Type or Extension or Instance is not defined for MQL generation.");
                }

                IDAuType spec = ad.IDAUINSTANCE;
                atype = "relationship";
                instanceName = spec.getName(context);
                if(mPackagePrefix != null && !mPackagePrefix.isEmpty()) {
                    instanceName = mPackagePrefix + instanceName;
                }

                if(instanceName.contains(" ")) {
                    instanceName = "\"" + instanceName + "\"";
                }
            }

            IDAuAttrInfos attrInfos = attribute.getAttrInfos(context);
            if(attrInfos != null && !attribute.isVolatile(context)) {
                String mqlLine = "add attribute ";
                String attrName = attribute.getName(context);
                String nameWithPrefix = mPackagePrefix + attrName;
                boolean bMultiValuated = attr.isMultiValuated(context);
                boolean bHasDefaultValue = attr.hasDefault(context);
                String nameWithPrefixQuote = DAuManager.removeBlankFromString(nameWithPrefix, true);
                // Quotes are stripped from the owner name before blanks are removed, so the
                // mapping property holds no quote characters.
                String instanceNameQuote = DAuManager.removeBlankFromString(instanceName.replace("\"", ""), true);
                if(nameWithPrefix.contains(" ")) {
                    nameWithPrefix = "\"" + nameWithPrefix + "\"";
                }
                String mqlAddAttributeLine = mqlLine + nameWithPrefix;
                String type = attrInfos.getType(context);
                if(type != null && !type.isEmpty()) {
                    mqlLine = " type ";
                    type = type.toLowerCase();
                    if(!type.equals("date") && !type.equals("integer") && !type.equals("string") && !type.equals("real") && !type.equals("boolean")) {
                        throw new Exception("Comparator: Attribute \'" + nameWithPrefix + "\' has an invalide type \'" + type + "\' for MQL.");
                    }

                    mqlAddAttributeLine = mqlAddAttributeLine + mqlLine + type;
                }

                String defaultValue = "";
                boolean bHasDefault = false;
                if(!type.equals("date") && !type.equals("real")) {
                    defaultValue = attrInfos.getDefaultValue(context);
                } else {
                    defaultValue = attrInfos.getEMatrixInputDefaultValue(context);
                }

                if(defaultValue != null && !defaultValue.isEmpty()) {
                    bHasDefault = true;
                    if(defaultValue.contains(" ")) {
                        defaultValue = "\"" + defaultValue + "\"";
                    }
                }

                // With HasDefault, a default is added only for single-valued attributes; there is
                // no custom-package exception here.
                if(bHasDefaultValue) {
                    if(bHasDefault && !bMultiValuated) {
                        mqlAddAttributeLine = mqlAddAttributeLine + " default " + defaultValue;
                    }
                } else if(bHasDefault) {
                    defaultValue = ">>ERROR<< Attribute " + nameWithPrefix + " cannot have a default value since it has this line: \'HasDefault =\"No\"\'.\n";
                    defaultValue = defaultValue + "Either remove the line \'HasDefault=\"No\"\' to keep \'DefaultValue=\"...\" or remove the line \'DefaultValue=\"...\" to keep HasDefault=\"No\".";
                    throw new Exception(defaultValue);
                }

                ArrayList<String> eRangeValues = attrInfos.getEMatrixRangeValues(context);
                if(eRangeValues != null && eRangeValues.size() > 0) {
                    mqlLine = " range value ";
                    for(String val : eRangeValues) {
                        if(val.contains(" ") || val.isEmpty()) {
                            val = "\"" + val + "\"";
                        }

                        mqlAddAttributeLine = mqlAddAttributeLine + mqlLine + val;
                    }
                }

                if(attrInfos.getResetOnCloning(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " resetonclone ";
                } else {
                    mqlAddAttributeLine = mqlAddAttributeLine + " !resetonclone ";
                }

                if(attrInfos.getResetOnNewVersion(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " resetonrevision ";
                } else {
                    mqlAddAttributeLine = mqlAddAttributeLine + " !resetonrevision ";
                }

                if(attrInfos.getMultiline(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " multiline ";
                } else {
                    mqlAddAttributeLine = mqlAddAttributeLine + " !multiline ";
                }

                if(!bHasDefaultValue) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " !hasdefault ";
                }

                if(attrInfos.getResetOnFork(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager.ResetOnForkPropertyName() + " value Yes ";
                }

                String length = attrInfos.getLength(context);
                if(length != null && !length.isEmpty()) {
                    mqlAddAttributeLine = mqlAddAttributeLine + "maxlength ";
                    mqlAddAttributeLine = mqlAddAttributeLine + length;
                }

                String magnitude = attrInfos.getMagnitude(context);
                if(magnitude != null && !magnitude.isEmpty()) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " dimension ";
                    mqlAddAttributeLine = mqlAddAttributeLine + "DSDim_" + magnitude;
                }

                String unit = attrInfos.getPreferredUnit(context);
                if(unit != null && !unit.isEmpty()) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property ManipulationUnit value " + unit;
                }

                // Multivalued attributes get the keyword whether or not kernel multivalue is on.
                if(_bUseKernelMultivalue) {
                	if(bMultiValuated) {
                		mqlAddAttributeLine = mqlAddAttributeLine + " multivalue";
                	}
                } else if(bMultiValuated) {
                	mqlAddAttributeLine = mqlAddAttributeLine + " multivalue";
                }

                mqlAddAttributeLine = mqlAddAttributeLine + " property Protection value Free ";

                String userAccess = attrInfos.getUserAccess(context);
                if(userAccess != null && !userAccess.isEmpty()) {
                    if(userAccess.equals("None")) {
                        mqlAddAttributeLine = mqlAddAttributeLine + " hidden";
                    }

                    mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager.userAccessPropertyName(false) + " value " + userAccess;
                }

                String str6WPredicate = attrInfos.get6WPredicate(context);
                if(str6WPredicate != null && !str6WPredicate.isEmpty()) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager.SIXWPropertyName() + " value " + str6WPredicate;
                }

                String uuid = attribute.getUUID(context);
                if(this.canUpdate(context) && (uuid == null || uuid.isEmpty())) {
                    uuid = UUID.getNewUUIDString();
                    ((DAuAttribute)attribute).setUUID(context, uuid);
                    ((DAuAttribute)attribute).setEquivalentInterfaceName(context, nameWithPrefix);
                }

                if(uuid != null && !uuid.isEmpty()) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property UUID value \"" + uuid + "\"";
                }

                if(attrInfos.getV6Exportable(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager.V6ExportablePropertyName() + " value TRUE";
                }

                if(attrInfos.getIndexation(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager.IndexationPropertyName() + " value TRUE";
                }

                if(attrInfos.get3DXMLExposed(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager._3DXMLExposedPropertyName() + " value TRUE";
                }

                if(attrInfos.getDeprecated(context)) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager.DeprecatedPropertyName() + " value Yes ";
                    mqlRemove = mqlRemove + " remove property " + DAuManager.DeprecatedPropertyName();
                    mqlAddAttributeLine = mqlAddAttributeLine + " hidden property " + DAuManager.userAccessPropertyName(false) + " value None ";
                    mqlRemove = mqlRemove + " !hidden property " + DAuManager.userAccessPropertyName(false) + " value ReadOnly ";
                }

                // The owner clause ties the attribute to its type, interface or relationship at
                // creation.
                mqlAddAttributeLine = mqlAddAttributeLine + " owner " + atype + " " + instanceName + ";";
                mqlAddAttributeLine = mqlAddAttributeLine + this.newline;
                mqlAddAttributeLine = mqlAddAttributeLine + "mod program \"eServiceSchemaVariableMapping.tcl\" add property attribute_";
                mqlAddAttributeLine = mqlAddAttributeLine + instanceNameQuote + "." + nameWithPrefixQuote;
                mqlAddAttributeLine = mqlAddAttributeLine + " to attribute ";
                mqlAddAttributeLine = mqlAddAttributeLine + instanceName + "." + nameWithPrefix + ";";
                mqlCreate = mqlAddAttributeLine + this.newline;
                String mqlRemoveAttributeLine = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property attribute_" + instanceNameQuote + "." + nameWithPrefixQuote;
                mqlRemoveAttributeLine = mqlRemoveAttributeLine + " to attribute ";
                mqlRemoveAttributeLine = mqlRemoveAttributeLine + instanceName + "." + nameWithPrefix + ";";
                mqlRemoveAttributeLine = mqlRemoveAttributeLine + this.newline;
                mqlRemoveAttributeLine = mqlRemoveAttributeLine + "delete attribute " + instanceName + "." + nameWithPrefix + ";" + this.newline;
                mqlDelete = mqlRemoveAttributeLine;
            } else {
                // Volatile attributes go to generateMqlForVolatilesLocal.
                DAuComparatorResult resultVolatiles = this.generateMqlForVolatilesLocal(context, attribute);
                mqlCreate = mqlCreate + resultVolatiles.MQLCREATE;
                mqlRemove = mqlRemove + resultVolatiles.MQLREMOVE;
                mqlDelete = resultVolatiles.MQLDELETE + mqlDelete;
            }
        }

        result.MQLCREATE = mqlCreate;
        if(this.mCaller == 2) {
            ((DAuAttribute)attribute).removePublishStatus(context, false);
        }

        result.MQLREMOVE = mqlRemove;
        result.MQLDELETE = mqlDelete;
        return result;
    }

    private DAuComparatorResult generateMqlForVolatiles(Context context, IDAuAttribute attribute) throws Exception {
        // Builds the creation script of a volatile attribute for ER packages. It starts with an
        // optional TCL block that creates the owner's "<owner>_VolatileItf" interface when
        // missing. Then comes add attribute, typed real with a dimension or string, with unit,
        // multivalue, TypeName, access mode, computed-attribute accessors, UUID and deprecation.
        // Last come its mapping, its attachment to the volatile interface and the interface's
        // package membership.
        DAuComparatorResult result = new DAuComparatorResult();
        String mqlCreate = "";
        String mqlRemove = "";
        String mqlDelete = "";
        String mqlSpare = "";
        if(attribute != null) {
            DAuAttribute attr = (DAuAttribute)attribute;
            DAuData ad = attr.getAggregatingFather();
            String attrName = attr.getName(this.mContext);
            boolean bIRPCCusto = false;
            String packageName = "";
            String volatileItfName = "";
            String targetedEntity = "";
            if(ad == null) {
                throw new OntoException("Comparator: Invalid attribute data.");
            }

            if(ad.IDAUTYPE != null) {
                IDAuType rtype = ad.IDAUTYPE;
                IDAuPackage packageObj = rtype.getPackage(context);
                // This overwrites the shared mPackagePrefix with the owner package's prefix, and
                // the value stays for later calls.
                this.mPackagePrefix = packageObj.getPrefix(context);
                bIRPCCusto = packageObj.isIRPCCusto(context);
                packageName = packageObj.getName(context);
                String entityName = rtype.getName(context);
                if(this.mPackagePrefix != null && !this.mPackagePrefix.isEmpty()) {
                    packageName = this.mPackagePrefix + packageName;
                    entityName = this.mPackagePrefix + entityName;
                }

                // Both names are quoted when either of them contains a space.
                if(packageName.contains(" ") || entityName.contains(" ")) {
                    packageName = "\"" + packageName + "\"";
                    entityName = "\"" + entityName + "\"";
                }

                // Example: owner type "Part", prefix "XP", package "Demo", custom gives interface
                // "XPPart_VolatileItf", targeted entity "Type.VPLMtyp/XPPart" and, below, package
                // "VPLMpac/XPDemo". The interface name is built before the VPLM prefix is added.
                volatileItfName = entityName + "_VolatileItf";
                if(bIRPCCusto) {
                    entityName = "VPLMtyp/" + entityName;
                }

                targetedEntity = "Type." + entityName;
            } else if(ad.IDAUEXTENSION != null) {
                IDAuExtension rext = ad.IDAUEXTENSION;
                IDAuPackage packageObj = rext.getPackage(context);
                this.mPackagePrefix = packageObj.getPrefix(context);
                bIRPCCusto = packageObj.isIRPCCusto(context);
                packageName = packageObj.getName(context);
                String entityName = rext.getName(context);
                if(this.mPackagePrefix != null && !this.mPackagePrefix.isEmpty()) {
                    packageName = this.mPackagePrefix + packageName;
                    entityName = this.mPackagePrefix + entityName;
                }

                if(packageName.contains(" ") || entityName.contains(" ")) {
                    packageName = "\"" + packageName + "\"";
                    entityName = "\"" + entityName + "\"";
                }

                volatileItfName = entityName + "_VolatileItf";
                if(bIRPCCusto) {
                    entityName = "VPLMitf/" + entityName;
                }

                targetedEntity = "Interface." + entityName;
            } else {
                if(ad.IDAUINSTANCE == null) {
                    throw new OntoException("Comparator: Invalid attribute data.");
                }

                IDAuType rtype = ad.IDAUINSTANCE;
                IDAuPackage packageObj = rtype.getPackage(context);
                this.mPackagePrefix = packageObj.getPrefix(context);
                bIRPCCusto = packageObj.isIRPCCusto(context);
                packageName = packageObj.getName(context);
                String entityName = rtype.getName(context);
                if(this.mPackagePrefix != null && !this.mPackagePrefix.isEmpty()) {
                    packageName = this.mPackagePrefix + packageName;
                    entityName = this.mPackagePrefix + entityName;
                }

                if(packageName.contains(" ") || entityName.contains(" ")) {
                    packageName = "\"" + packageName + "\"";
                    entityName = "\"" + entityName + "\"";
                }

                volatileItfName = entityName + "_VolatileItf";
                if(bIRPCCusto) {
                    entityName = "VPLMrel/" + entityName;
                }

                targetedEntity = "Relation." + entityName;
            }

            // create the volatile interface through tcl when the dictionary does not know it yet
            if(this.mDico.getVolatileInterface(context, volatileItfName) == null) {
                // The TCL block checks again at run time with mql list interface, so the interface
                // is added at most once. It gets a fresh UUID on each generation, whatever the
                // update mode.
                String tclScript = "tcl;" + this.newline + "eval {" + this.newline;
                tclScript = tclScript + "set lExt [mql list interface " + volatileItfName + " ]" + this.newline;
                tclScript = tclScript + "if { [llength $lExt] == 0 } {\t" + this.newline;
                tclScript = tclScript + "mql add interface " + volatileItfName;
                tclScript = tclScript + " abstract true";
                tclScript = tclScript + " property " + DAuManager.targetedEntitiesPropertyName() + " value ";
                tclScript = tclScript + targetedEntity + " ";
                tclScript = tclScript + " property IsVolatile value Yes ";
                String strUUID = UUID.getNewUUIDString();
                if(strUUID != null && !strUUID.isEmpty()) {
                    tclScript = tclScript + " property UUID value \"" + strUUID + "\"";
                }

                tclScript = tclScript + ";";
                tclScript = tclScript + this.newline;
                mqlCreate = tclScript + "}" + this.newline + "}" + this.newline + "exit;" + this.newline;
            }

            IDAuAttrInfos attrInfos = attribute.getAttrInfos(context);
            String mqlAddAttributeLine = mqlCreate + "add attribute ";
            String nameWithPrefix = this.mPackagePrefix + attrName;
            // mPackageIRPCCusto, not the owner package's flag, decides the VPLMatt prefix, and it
            // also switches bIRPCCusto on.
            if(this.mPackageIRPCCusto) {
                if(!attribute.isBasic(context)) {
                    nameWithPrefix = "VPLMatt/" + attribute.getOwnerName(true) + "/" + nameWithPrefix;
                }

                bIRPCCusto = true;
            }

            boolean bMultiValuated = attr.isMultiValuated(context);
            String nameWithPrefixQuote = DAuManager.removeBlankFromString(nameWithPrefix, true);
            if(nameWithPrefix.contains(" ")) {
                nameWithPrefix = "\"" + nameWithPrefix + "\"";
            }

            mqlAddAttributeLine = mqlAddAttributeLine + nameWithPrefix;
            boolean bIsReal = false;
            // Without a magnitude the attribute is stored as string whatever its declared type;
            // the declared type goes into the TypeName property.
            String magnitude = attrInfos.getMagnitude(context);
            if(magnitude != null && !magnitude.isEmpty()) {
                mqlAddAttributeLine = mqlAddAttributeLine + " type real";
                mqlAddAttributeLine = mqlAddAttributeLine + " dimension ";
                mqlAddAttributeLine = mqlAddAttributeLine + "DSDim_" + magnitude;
                bIsReal = true;
            } else {
                mqlAddAttributeLine = mqlAddAttributeLine + " type string ";
            }

            String unit = attrInfos.getPreferredUnit(context);
            if(unit != null && !unit.isEmpty()) {
                mqlAddAttributeLine = mqlAddAttributeLine + " property ManipulationUnit value " + unit;
            }

            // With kernel multivalue off, custom multivalued attributes get no keyword here and a
            // companion relationship at the end instead.
            if(_bUseKernelMultivalue) {
                if(bMultiValuated) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " multivalue";
                }
            } else if(bMultiValuated && !bIRPCCusto) {
                mqlAddAttributeLine = mqlAddAttributeLine + " multivalue";
            }

            String typeName = attrInfos.getType(context);
            // a non-basic type must name an existing relationship or class
            if(!bIsReal && !typeName.equalsIgnoreCase("date") && !typeName.equalsIgnoreCase("integer") && !typeName.equalsIgnoreCase("string") && !typeName.equalsIgnoreCase("real") && !typeName.equalsIgnoreCase("boolean") && !typeName.equalsIgnoreCase("list") && bIRPCCusto) {
                // Example for declared type "Part" in custom mode: if relation "VPLMrel/Part" is
                // found, the name becomes "VPLMrel/Part"; else relation "Part" keeps "Part". Else
                // class "VPLMtyp/Part" gives "VPLMtyp/Part", and class "Part" keeps "Part". If
                // none of these exists, the attribute is refused.
                if(this.mDico.getRelationClass(context, "VPLMrel/" + typeName, true) != null) {
                    typeName = "VPLMrel/" + typeName;
                } else if(this.mDico.getRelationClass(context, typeName, true) == null) {
                    if(this.mDico.getClass(context, "VPLMtyp/" + typeName, true) != null) {
                        typeName = "VPLMtyp/" + typeName;
                    } else if(this.mDico.getClass(context, typeName, true) == null) {
                        throw new OntoException("Type or Extension or Instance is not defined for MQL generation.");
                    }
                }
            }

            if(typeName != null && !typeName.isEmpty()) {
                mqlAddAttributeLine = mqlAddAttributeLine + " property TypeName value " + typeName;
            }

            String userAccess = attrInfos.getUserAccess(context);
            if(userAccess != null && !userAccess.isEmpty()) {
                if(userAccess.equals("None")) {
                    mqlAddAttributeLine = mqlAddAttributeLine + " hidden";
                }

                mqlAddAttributeLine = mqlAddAttributeLine + " property AccessMode value " + userAccess;
            }

            // Every volatile attribute carries these two accessor properties.
            mqlAddAttributeLine = mqlAddAttributeLine + " property Accessor value CATLifComputedAttribute";
            mqlAddAttributeLine = mqlAddAttributeLine + " property ServerAccessor value com.lanvebex.Knowledge_Procs.KweTransientAttribute";
            String uuid = attribute.getUUID(context);
            if(this.canUpdate(context) && (uuid == null || uuid.isEmpty())) {
                uuid = UUID.getNewUUIDString();
                ((DAuAttribute)attribute).setUUID(context, uuid);
                ((DAuAttribute)attribute).setEquivalentInterfaceName(context, nameWithPrefix);
            }

            if(uuid != null && !uuid.isEmpty()) {
                mqlAddAttributeLine = mqlAddAttributeLine + " property UUID value \"" + uuid + "\"";
            }

            if(attrInfos.getDeprecated(context)) {
                mqlAddAttributeLine = mqlAddAttributeLine + " property " + DAuManager.DeprecatedPropertyName() + " value Yes ";
                mqlRemove = mqlRemove + " remove property " + DAuManager.DeprecatedPropertyName();
                mqlAddAttributeLine = mqlAddAttributeLine + " hidden property " + DAuManager.userAccessPropertyName(false) + " value None ";
                mqlRemove = mqlRemove + " !hidden property " + DAuManager.userAccessPropertyName(false) + " value ReadOnly ";
            }

            mqlAddAttributeLine = mqlAddAttributeLine + ";";
            mqlAddAttributeLine = mqlAddAttributeLine + this.newline;
            mqlAddAttributeLine = mqlAddAttributeLine + "mod program \"eServiceSchemaVariableMapping.tcl\" add property attribute_";
            mqlAddAttributeLine = mqlAddAttributeLine + nameWithPrefixQuote;
            mqlAddAttributeLine = mqlAddAttributeLine + " to attribute ";
            mqlAddAttributeLine = mqlAddAttributeLine + nameWithPrefix + ";";
            mqlCreate = mqlAddAttributeLine + this.newline;
            // The attribute is attached to the volatile interface, and the interface is made a
            // member of the package.
            mqlCreate = mqlCreate + "modify interface " + volatileItfName + " add attribute " + nameWithPrefix + ";" + this.newline;
            if(bIRPCCusto) {
                packageName = "VPLMpac/" + packageName;
            }

            mqlCreate = mqlCreate + "modify package " + packageName + " add member interface " + volatileItfName + ";" + this.newline;
            String mqlRemoveAttributeLine = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property attribute_" + nameWithPrefixQuote;
            mqlRemoveAttributeLine = mqlRemoveAttributeLine + " to attribute ";
            mqlRemoveAttributeLine = mqlRemoveAttributeLine + nameWithPrefix + ";";
            mqlRemoveAttributeLine = mqlRemoveAttributeLine + this.newline;
            mqlDelete = mqlRemoveAttributeLine + "delete attribute " + nameWithPrefix + ";" + this.newline;
            // Companion relationship for custom multivalued attributes without kernel multivalue;
            // its delete piece goes first.
            if(!_bUseKernelMultivalue && bMultiValuated && bIRPCCusto) {
                DAuComparatorResult resultRelations = this.generateMqlForRelation(context, attribute);
                mqlCreate = mqlCreate + resultRelations.MQLCREATE;
                mqlRemove = mqlRemove + resultRelations.MQLREMOVE;
                mqlDelete = resultRelations.MQLDELETE + mqlDelete;
            }
        }

        result.MQLCREATE = mqlCreate;
        if(this.mCaller == 2) {
            ((DAuAttribute)attribute).removePublishStatus(context, false);
        }

        result.MQLREMOVE = mqlRemove;
        result.MQLDELETE = mqlDelete;
        return result;
    }




  // This member tells if we want to have a model name prefix.
  // This member tells if we want to have a model name prefix.
  // This member tells if we want use VPLM or Model authoring.

  // The object reference of the dictionary

  // Line separator used in the generated scripts


  /***************************************************************************************
   * Generates the MQL scripts of a volatile attribute, adding its volatile interface when
   * the dictionary does not know it yet.
   * @param context
   * @param volatileAcc - the volatile attribute
   * @return the create, remove and delete scripts
   * @throws Exception
   ***************************************************************************************/

  private DAuComparatorResult generateMqlForVolatilesLocal( Context context, IDAuAttribute volatileAcc) throws Exception
  {
    // Local counterpart of generateMqlForVolatiles. The attribute is created with owner interface
    // "<owner>_VolatileItf" and addressed as "<owner>_VolatileItf.<name>", with no VPLM prefixes.
    // The declared type is written to TypeName as read, without dictionary lookup, and no
    // companion relationship is made. This method also overwrites mPackagePrefix with the owner
    // package's prefix.
    DAuComparatorResult result = new DAuComparatorResult();
    String create   = "";
    String remove   = "";
    String delete   = "";
    String mqlTarget = "";

    if (volatileAcc != null)
    {

    DAuAttribute        theAttribute        = (DAuAttribute)volatileAcc;
    DAuData             aggregationfather = theAttribute.getAggregatingFather();
    String              attributeName       = theAttribute.getName( mContext);

    String              packageName         = "";
    String              volatileAccName        = "";
    String              typeName            = "";

    IDAuPackage         idPackage           = null;

    if ( aggregationfather == null)
      throw new OntoException("Comparator: Invalid attribute data.");

    IDAuType       idType              = null;
    IDAuExtension       idExtension         = null;
    IDAuType       idAggregatingFather = null;
    mqlTarget                        = "";

    // Example: owner type "Part", prefix "XP", package "Demo" give interface "XPPart_VolatileItf",
    // target "Type.XPPart" and package "XPDemo". A blank in either name quotes both.
    if (aggregationfather.IDAUTYPE != null) {
      idType = aggregationfather.IDAUTYPE;
      idPackage           = idType.getPackage(context);
      mPackagePrefix    = idPackage.getPrefix(context);
      packageName         = idPackage.getName(context);
      typeName            = idType.getName(context);

      if (mPackagePrefix != null && !mPackagePrefix.isEmpty()) {
        typeName    = mPackagePrefix  + typeName;
        packageName = mPackagePrefix   + packageName;
      }

      if (packageName.contains(" ") || typeName.contains(" ")) {
        packageName    = "\"" + packageName                   + "\"";
        typeName       = "\"" + typeName              + "\"";
      }
      volatileAccName = typeName + "_VolatileItf";

      mqlTarget = "Type." + typeName;

    } else if (aggregationfather.IDAUEXTENSION != null) {

      idExtension         = aggregationfather.IDAUEXTENSION;
      idPackage           = idExtension.getPackage(context);
      mPackagePrefix    = idPackage.getPrefix(context);
      packageName         = idPackage.getName(context);
      typeName            = idExtension.getName(context);

      if (mPackagePrefix != null  && !mPackagePrefix.isEmpty()) {
        typeName    = mPackagePrefix  + typeName;
        packageName = mPackagePrefix  + packageName;
      }

      if (packageName.contains(" ") || typeName.contains(" ")) {
        packageName      = "\"" + packageName + "\"";
        typeName         = "\"" + typeName + "\"";
      }
      volatileAccName = typeName + "_VolatileItf";
      mqlTarget = "Interface." + typeName;

    } else if (aggregationfather.IDAUINSTANCE != null) {

      idAggregatingFather = aggregationfather.IDAUINSTANCE;
      idPackage               = idAggregatingFather.getPackage(context);
      mPackagePrefix        = idPackage.getPrefix(context);
      packageName             = idPackage.getName(context);
      typeName                = idAggregatingFather.getName(context);

      if (mPackagePrefix != null  && !mPackagePrefix.isEmpty()) {
        typeName    = mPackagePrefix + typeName;
        packageName = mPackagePrefix + packageName;
      }

      if (packageName.contains(" ") || typeName.contains(" ")) {
        packageName      = "\"" + packageName + "\"";
        typeName         = "\"" + typeName + "\"";
      }
      volatileAccName = typeName + "_VolatileItf";
      mqlTarget = "Relation." + typeName;

    } else {
      throw new OntoException("Comparator: Invalid attribute aggregatinting father data.");
    }
    // The dictionary is asked at generation time; the TCL block repeats the check when the script
    // runs.
    Object        volatileAccessor    = mDico.getVolatileInterface( context, volatileAccName);



    if ( volatileAccessor == null) {
      String mqlVolatileInterface = "";
      mqlVolatileInterface = "tcl;" + newline;
      mqlVolatileInterface += "eval {" + newline;

      // the interface is only added when it does not exist yet
      mqlVolatileInterface += "set lExt [mql list interface " + volatileAccName + " ]" + newline;

      mqlVolatileInterface += "if { [llength $lExt] == 0 } {  " + newline;
      mqlVolatileInterface += "mql add interface " + volatileAccName;
      mqlVolatileInterface += " abstract true";
      mqlVolatileInterface += " property " + DAuManager.targetedEntitiesPropertyName() + " value ";
      mqlVolatileInterface += mqlTarget + " ";
      mqlVolatileInterface += " property IsVolatile value Yes ";

      // A fresh UUID is generated for the interface each time, whatever the update mode.
      String volatileInterfaceUUID = UUID.getNewUUIDString();

      if (volatileInterfaceUUID != null && !volatileInterfaceUUID.isEmpty()) {
        mqlVolatileInterface += " property UUID value \"" + volatileInterfaceUUID + "\"";
      }
      mqlVolatileInterface += ";" + newline;
      mqlVolatileInterface += "}" + newline;
      mqlVolatileInterface += "}" + newline;
      mqlVolatileInterface += "exit;"  + newline;

      create += mqlVolatileInterface;
    }

    IDAuAttrInfos attributeInfos = volatileAcc.getAttrInfos(context);

    create += "add attribute ";
    String acName = mPackagePrefix  + attributeName;

    boolean bMultivalued = theAttribute.isMultiValuated(context);

    create += acName;
    String magnitude  = attributeInfos.getMagnitude(context);
    boolean bRealType = false;

    if (magnitude != null && !magnitude.isEmpty()) {
      bRealType = true;
      create += " type real";
      create += " dimension ";
      create += "DSDim_" + magnitude;
    } else {
      create += " type string ";
    }


    String preferredUnit = attributeInfos.getPreferredUnit(context);
    if (preferredUnit != null && !preferredUnit.isEmpty() ) {
        create += " property ManipulationUnit value " + preferredUnit;
    }
    // Multivalued attributes get the keyword whether or not kernel multivalue is on.
    if(_bUseKernelMultivalue == true) {

      if (bMultivalued == true) {
        create += " multivalue";
      }
    } else {
      if (bMultivalued == true) {
        create += " multivalue" ;
      }
    }
    String sTypeAttribute = attributeInfos.getType(context);

    boolean bToProcess = false;

    if (bRealType == true) {

    } else if (sTypeAttribute != null) {
      if (sTypeAttribute.equalsIgnoreCase("date"))
        bToProcess = true;
      else if (sTypeAttribute.equalsIgnoreCase("integer"))
        bToProcess = true;
      else if (sTypeAttribute.equalsIgnoreCase("string"))
        bToProcess = true;
      else if (sTypeAttribute.equalsIgnoreCase("real"))
        bToProcess = true;
      else if (sTypeAttribute.equalsIgnoreCase("boolean"))
        bToProcess = true;
      else if (sTypeAttribute.equalsIgnoreCase("list"))
        bToProcess = true;
    }

    if (sTypeAttribute != null && !sTypeAttribute.isEmpty())
      create += " property TypeName value " + sTypeAttribute;


    String userAccess = attributeInfos.getUserAccess(context);
    if (userAccess != null && ! userAccess.isEmpty() ) {
      if (userAccess.equals("None")) {
        create += " hidden";
      }
        create += " property AccessMode value " + userAccess;
    }

    create += " property Accessor value CATLifComputedAttribute";
    create += " property ServerAccessor value com.lanvebex.Knowledge_Procs.KweTransientAttribute";



    // Assign a UUID to the attribute when it has none yet.
    String             idAttrUUID = null;
    idAttrUUID = volatileAcc.getUUID(context);

    if (canUpdate(context) && (idAttrUUID == null || idAttrUUID.isEmpty())) {
      idAttrUUID = UUID.getNewUUIDString();
      ((DAuAttribute)volatileAcc).setUUID(context, idAttrUUID);
      // also set the name into "Equivalent Interface Name"
      ((DAuAttribute)volatileAcc).setEquivalentInterfaceName( context, acName);
    }
    if (idAttrUUID != null && !idAttrUUID.isEmpty() ) {
      create += " property UUID value \""+ idAttrUUID + "\"";
    }

    boolean bIsAttrDeprecated = attributeInfos.getDeprecated(context);
    if (bIsAttrDeprecated == true) {
      create += " property " + DAuManager.DeprecatedPropertyName() + " value Yes ";
      remove += " remove property " + DAuManager.DeprecatedPropertyName();

      create += " hidden property " + DAuManager.userAccessPropertyName(false) + " value None ";
      remove += " !hidden property " + DAuManager.userAccessPropertyName(false) + " value ReadOnly ";
    }

    create += " owner interface " + volatileAccName;
    create += ";" + newline;
    // Example: interface "XPPart_VolatileItf" and attribute "XPMass" give mapping property
    // "attribute_XPPart_VolatileItf.XPMass" on attribute "XPPart_VolatileItf.XPMass".
    String mappingName = DAuManager.removeBlankFromString(volatileAccName.replace("\"", ""), true) + "." + DAuManager.removeBlankFromString(acName, true);
    create += "mod program \"eServiceSchemaVariableMapping.tcl\" add property attribute_" + mappingName + " to attribute " + volatileAccName + "." + acName + ";" + newline;
    delete += "mod program \"eServiceSchemaVariableMapping.tcl\" remove property attribute_" + mappingName + " to attribute " + volatileAccName + "." + acName + ";" + newline;
    delete += "delete attribute " + volatileAccName + "." + acName + ";" + newline;

    // MQLREMOVE takes the volatile interface out of the package, while MQLDELETE only unmaps and
    // deletes the attribute.
    create += "modify package " + packageName + " add member interface " + volatileAccName + ";" + newline;
    remove += "modify package " + packageName + " remove member interface " +  volatileAccName + ";" + newline;
  }

    result.MQLCREATE     = create;

    if ( mCaller == 2) {
      ((DAuAttribute)volatileAcc).removePublishStatus( context, false);
    }
    result.MQLREMOVE     = remove;
    result.MQLDELETE     = delete;
    return result;
  }

  /*
   * Generates the MQL scripts of a relationship attribute: the relationship itself,
   * its package membership and its schema variable mapping.
   */
  private DAuComparatorResult generateMqlForRelation(Context context, IDAuAttribute idAttribute) throws Exception
  {
    // Builds the companion relationship of a multivalued attribute, named after the attribute and
    // carrying its UUID and the attributes VPLMsys/RANK and the attribute's own name. It runs from
    // and to the attribute's owner, with cardinality n at both ends, followed by its mapping and
    // package membership. MQLREMOVE removes the membership, and MQLDELETE unmaps and deletes the
    // relationship.
    DAuComparatorResult result = new DAuComparatorResult();
    String create   = "";
    String remove   = "";
    String delete   = "";

    if (idAttribute != null)
    {
      DAuData aggregationFather = ((DAuAttribute)idAttribute).getAggregatingFather();

      if (aggregationFather == null)
        throw new OntoException("Comparator: Invalid attribute data.");

      if (  (aggregationFather.IDAUTYPE != null)
          &&(aggregationFather.IDAUEXTENSION != null))
        throw new OntoException("Comparator: Invalid attribute data.");

      IDAuAttrInfos attributeInfos = idAttribute.getAttrInfos(context);
      if ( attributeInfos != null) {

        create += "add relationship ";
        String relationShipName = idAttribute.getName(context);
        // set in VPLM customization mode: the scope names get their VPLM prefixes
        boolean bUseVplmPrefix = false;

        // Example: prefix "XP", attribute "Tags" owned by O, custom and non-basic, gives
        // "VPLMrel/O/XPTags". Its attribute list becomes "VPLMsys/RANK,VPLMatt/O/XPTags" through
        // replaceFirst.
        String              relationShipNameSubstitute = mPackagePrefix  + relationShipName;

        if (this.mPackageIRPCCusto) {

          if (false == idAttribute.isBasic( context)  ) {

            String relToRelOwnerInterface = idAttribute.getOwnerName( true);
            String typePrefix = "VPLMrel/" + relToRelOwnerInterface + "/";
            relationShipNameSubstitute = typePrefix + relationShipNameSubstitute;
          }
          bUseVplmPrefix = true;
        }

        String relationShipNameSanitized =  DAuManager.removeBlankFromString(relationShipNameSubstitute, true);

        if (relationShipNameSubstitute.contains(" "))
            relationShipNameSubstitute = "\"" + relationShipNameSubstitute + "\"";

        create += relationShipNameSubstitute + newline;

        String idAttrUUID           = null;

        // set the attribute UUID when it is missing
        idAttrUUID = idAttribute.getUUID(context);


        // The relationship carries the attribute's own UUID, so the attribute and its relationship
        // share it.
        if (canUpdate(context) && (idAttrUUID == null || idAttrUUID.isEmpty())) {
          idAttrUUID = UUID.getNewUUIDString();
          ((DAuAttribute)idAttribute).setUUID(context, idAttrUUID);
          ((DAuAttribute)idAttribute).setEquivalentInterfaceName(context, relationShipNameSubstitute);
        }
        if (idAttrUUID != null && !idAttrUUID.isEmpty() ) {
          create += "  property UUID value \"" + idAttrUUID + "\"" + newline;
        }

        create += "  attribute VPLMsys/RANK," + relationShipNameSubstitute.replaceFirst("VPLMrel/", "VPLMatt/") + newline;

        create += "  from" + newline;




        String packageName = "";

        String typeOrExtensionName = "";
        String typeListNames = "";
        String relListNames = "";

      IDAuType  idType              = null;
      IDAuExtension  idExtension         = null;
      IDAuType  idAggregatingFather = null;

      // A type owner appears on both ends, prefixed and, in custom mode, with "VPLMtyp/".
      if (aggregationFather.IDAUTYPE != null) {
        idType = aggregationFather.IDAUTYPE;
        create += "    type ";


        typeOrExtensionName = idType.getName(context);
        packageName = ((DAuPackage)idType.getPackage(context)).getName( );

        if (mPackagePrefix != null && !mPackagePrefix.isEmpty()) {
          typeOrExtensionName = mPackagePrefix   + typeOrExtensionName;
        }

        if (bUseVplmPrefix == true) {
          typeOrExtensionName = "VPLMtyp/" + typeOrExtensionName;
        }

        if (typeOrExtensionName.contains(" ")) {
          typeOrExtensionName = "\"" + typeOrExtensionName + "\"";
        }

        create += typeOrExtensionName + newline;


      } else if (aggregationFather.IDAUEXTENSION != null) {

        idExtension             = aggregationFather.IDAUEXTENSION;

        DAuExtension theExtension = (DAuExtension )idExtension;

        // For an interface owner, its in-memory scope lists form both ends. Example in custom mode
        // with types A, B and relationship R: "type VPLMtyp/A,VPLMtyp/B" and "relationship
        // VPLMrel/R". These names get no mPackagePrefix and no quotes.
        DAuData  dataExtName = theExtension.getScopeNamesInData( true);

        packageName = ((DAuPackage)idExtension.getPackage(context)).getName();

        for (String nme : (ArrayList<String>) (ArrayList) dataExtName.TYPELISTNAMES) {
          if (bUseVplmPrefix == true) {
            nme = "VPLMtyp/" + nme;
          }
          typeListNames += nme + ",";
        }
        int lgList = typeListNames.length();
        for (String nme : (ArrayList<String>) (ArrayList) dataExtName.INSTANCELISTNAMES) {
          if (bUseVplmPrefix == true) {
            nme = "VPLMrel/" + nme;
          }
          relListNames += nme + ",";
        }
        int lrlgList = relListNames.length();

        // Each built list ends with a comma, so a length under 2 means the list is empty. An
        // interface with neither types nor relationships is refused.
        if ( (lgList < 2) && (lrlgList < 2) ) {
          idExtension = null;
          throw new OntoException("Extension has no scope defined for MQL generation.");
        }


        if ( lgList > 1 ) {

          typeListNames  =  typeListNames.substring( 0, lgList -1 );
          create        += "    type " + typeListNames + newline;

        }

        if ( lrlgList > 1) {
          relListNames  =  relListNames.substring( 0, lrlgList- 1 );
          create        += "    relationship " + relListNames + newline;
        }

      } else if (aggregationFather.IDAUINSTANCE != null) {
        idAggregatingFather = aggregationFather.IDAUINSTANCE;
        create += "    relation ";

        typeOrExtensionName = idAggregatingFather.getName(context);

        packageName = ((DAuPackage)idAggregatingFather.getPackage(context)).getName();

        if (mPackagePrefix != null  && !mPackagePrefix.isEmpty()) {
          typeOrExtensionName = mPackagePrefix + typeOrExtensionName;
        }
        if (bUseVplmPrefix == true) {
            typeOrExtensionName = "VPLMrel/" + typeOrExtensionName;
        }
        if (typeOrExtensionName.contains(" ")) {
          typeOrExtensionName = "\"" + typeOrExtensionName   + "\"";
        }
        create += typeOrExtensionName + newline;
      } else {

        idType = null;
        idExtension = null;

        throw new OntoException("Type or Extension is not defined for MQL generation.");
      }

      // Cardinality n and the no-propagation options are written on both ends.
      create += "    cardinality n " + newline;
      create += "    notpropagatemodify notpropagateconnection" + newline;

      // The to end mirrors the from end.
      create += "  to" + newline;
      if (aggregationFather.IDAUTYPE != null) {
      	create += "    type " + typeOrExtensionName + newline;
      } else if (aggregationFather.IDAUEXTENSION != null) {
      	if (!typeListNames.isEmpty()) {
      	  create += "    type " + typeListNames + newline;
      	}
      	if (!relListNames.isEmpty()) {
      	  create += "    relationship " + relListNames + newline;
      	}
      } else if (aggregationFather.IDAUINSTANCE != null) {
      	create += "    relation " + typeOrExtensionName + newline;
      }
      create += "    cardinality n " + newline;
      create += "    notpropagatemodify notpropagateconnection" + newline;

      create += ";" + newline;
      String prog = "mod program \"eServiceSchemaVariableMapping.tcl\" add property relationship_";
      prog += relationShipNameSanitized;
      prog += " to relationship ";
      prog += relationShipNameSubstitute;
      prog += ";";
      prog += newline;
      create += prog;

      // The package name is the owner's package name as stored, with no prefix and no VPLM prefix.
      create += "modify package " + packageName + " add member relationship " + relationShipNameSubstitute + ";" + newline;
      remove += "modify package " + packageName + " remove member relationship " + relationShipNameSubstitute + ";" + newline;


      prog = "mod program \"eServiceSchemaVariableMapping.tcl\" remove property relationship_";
      prog += relationShipNameSanitized;
      prog += " to relationship ";
      prog += relationShipNameSubstitute;
      prog += ";";
      prog += newline;
      delete += prog;



      delete += "delete relationship " + relationShipNameSubstitute + ";" + newline;
    }
  }

  result.MQLCREATE     = create;

  if ( mCaller == 2) {
    ((DAuAttribute)idAttribute).removePublishStatus( context, false);
  }
  result.MQLREMOVE     = remove;
  result.MQLDELETE     = delete;
  return result;
}




	private DAuComparatorResult generateMqlForAttrInfos(Context context, IDAuAttribute attribute1, IDAuAttribute attribute2) throws Exception {
		// ER diff of two same-named attributes. attribute1's values go into MQLCREATE as one
		// modify attribute statement, and attribute2's into the reverting MQLREMOVE. A type change
		// instead deletes and recreates the attribute. STATUS is Partial when something was
		// generated, Yes when nothing differs, and No when attribute2 is null.
		DAuComparatorResult result = new DAuComparatorResult();
		// For callers 2 and 8, an attribute1 already marked Yes returns a result with no scripts
		// and no STATUS; the check dereferences attribute1 before its null test.
		if ((mCaller != 2) && (mCaller != 8)
			|| !((DAuAttribute) attribute1).getPublishStatusProperty(context).equals("Yes")) {


			String mqlCreate = "";
			String mqlRemove = "";
			String mqlDelete = "";
			if ((attribute1 != null) && (attribute2 != null) && attribute1.getName(context).equals(attribute2.getName(context))) {
				String owner = attribute1.getName(context);
				String typeOwned;

				String actualPrefix = mPackagePrefix;

				// Example: prefix "XP", name "Color" gives "XPColor"; in custom mode with owner O
				// it gives "VPLMatt/O/XPColor".
				typeOwned = actualPrefix + owner;

				if (mPackageIRPCCusto)
					typeOwned = "VPLMatt/" + attribute1.getOwnerName(true) + "/" + typeOwned;

				if (typeOwned.contains(" "))
					typeOwned = "\"" + typeOwned + "\"";

				mqlCreate = "modify attribute " + typeOwned;
				mqlRemove = "modify attribute " + typeOwned;

				IDAuAttrInfos attrInfos1 = attribute1.getAttrInfos(context);
				IDAuAttrInfos attrInfos2 = attribute2.getAttrInfos(context);

				String typeString1 = attrInfos1.getType(context);
				// "Double" and "Real" count as the same type.
				if (typeString1.equals("Double"))
					typeString1 = "Real";

				String typeString2 = attrInfos2.getType(context);
				if (typeString2.equals("Double"))
					typeString2 = "Real";

				boolean typeOK = true;
				// The create script becomes a delete followed by generateMqlForAttribute's full
				// script. The remove script keeps its modify head with that script's remove piece
				// appended, and its delete piece goes to MQLDELETE.
				if (!typeString1.equals(typeString2)) {
					typeOK = false;

					mqlCreate = "delete attribute " + typeOwned + ";" + newline;

					DAuComparatorResult result2 = generateMqlForAttribute(context, attribute1);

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
					// Example: "3.14159265358979" prints back as "3.14159265358979", 16
					// characters, and is cut to "3.1415926535897". "2" and "2.00" both become
					// "2.0", so they count as equal.
					if (isDate || isReal) {
					    defaultValue1 = attrInfos1.getEMatrixInputDefaultValue(context);
					    defaultValue2 = attrInfos2.getEMatrixInputDefaultValue(context);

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
				      
					// Both present and different: set the new default and restore the old. Only
					// the new one present and non-empty: set it, with the reverse going to an
					// empty default. Only the old one present: set empty and restore the old.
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
					// rangeEquals compares attrInfos2's ranges with attribute1's list. On a
					// difference every old value is removed and every new one added. The reverse
					// removes the new values first, then adds the old ones back through addRange.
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
					// Only a change to HasDefault false adds !hasdefault; the opposite change
					// marks a difference but adds no clause.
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
					// An empty new length counts as "0", so new "" against old "100" gives
					// maxlength 0, with reverse maxlength 100.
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
					String magnitudePrefix = "DSDim_";
					// A dimension is written only when attribute1 has one; losing a dimension adds
					// nothing.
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
					// Both units non-null and different: set or remove the new one, and restore
					// the old one if it is non-empty. Old unit null: set the new one.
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
					// A user access of None adds hidden and any other value !hidden, with the
					// reverse swapped. Access is compared only when attribute1 has one.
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
					// Predicate handling follows the same rules as the preferred unit.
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
					
					// The three flags below share one pattern: the property is set when attribute1
					// has the flag and removed otherwise, with the opposite in the reverse.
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
					// Deprecation also hides the attribute with user access None; undeprecating
					// shows it with ReadOnly.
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
					
					mqlCreate += ";" + newline;
					mqlRemove += ";" + newline;
				}

				// No difference clears all three scripts, so an unchanged attribute contributes
				// nothing.
				if (typeOK) { // no difference found, so nothing to do
					mqlCreate = "";
					mqlRemove = "";
					mqlDelete = "";
				}
			}

			result.MQLCREATE = mqlCreate;
			// Publish status: caller 2 clears it on a difference, and caller 8 marks it Partial or
			// Yes.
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



    /**
     * Compares two versions of an attribute with the same name and builds the MQL that gives the
     * attribute the settings of iSrc, together with the reverse MQL that restores those of iTrg.
     */
    private DAuComparatorResult generateMqlForAttrInfosLocal(Context ctx, IDAuAttribute iSrc, IDAuAttribute iTrg) throws Exception
    {
        DAuComparatorResult result = new DAuComparatorResult();
        boolean bDiff=false;

        // an attribute that is already fully published needs no MQL for these callers
        if (mCaller==2 ||mCaller==8)
        	if (((DAuAttribute)iSrc).getPublishStatusProperty(ctx).equals("Yes")) return result;
        // Remove and delete start empty, so the type-change branch can append to MQLDELETE.
        result.MQLREMOVE="";
        result.MQLDELETE="";

        String mql="";
        String mqlI="";
        String mqlModify="modify attribute ";
        String mqlModifyI="modify attribute ";
        if (iSrc!=null && iTrg!=null)
        {
            String aName=iSrc.getName(ctx);
            if (aName.equals(iTrg.getName(ctx)))
            {
            	DAuData aggregating=((DAuAttribute)iSrc).getAggregatingFather();
            	if (aggregating==null) throw new OntoException("Comparator: Invalid attribute data.");
            	if (aggregating.IDAUTYPE!=null && aggregating.IDAUEXTENSION!=null) 
                	throw new OntoException("Comparator: Invalid attribute data.");
            	
                String ownerName=null;
                if (aggregating.IDAUTYPE!=null)
                { 
                	ownerName = aggregating.IDAUTYPE.getName(ctx);
                	if(mPackagePrefix != null && !mPackagePrefix.isEmpty())
                	    ownerName = mPackagePrefix + ownerName;
                	if (ownerName.contains(" "))
                		ownerName="\""+ownerName+"\"";
                }
                else if (aggregating.IDAUEXTENSION!=null)
                { 
                	ownerName = aggregating.IDAUEXTENSION.getName(ctx);
                	if(mPackagePrefix != null && !mPackagePrefix.isEmpty())
                	    ownerName = mPackagePrefix + ownerName;
                	if (ownerName.contains(" "))
                		ownerName="\""+ownerName+"\"";
                }
                else if (aggregating.IDAUINSTANCE!=null)
                { 
                	ownerName = aggregating.IDAUINSTANCE.getName(ctx);
                	if(mPackagePrefix != null && !mPackagePrefix.isEmpty())
                	    ownerName = mPackagePrefix + ownerName;
                	if (ownerName.contains(" "))
                		ownerName="\""+ownerName+"\"";
                }
                else throw new OntoException("Type or Extension or Instance is not defined for MQL generation.");
                if (ownerName==null || ownerName.isEmpty())
                	throw new Exception("generateMqlForAttrInfosLocal: Invalid owner for attribute '" + aName + "'");

                String p = mPackagePrefix + aName;
            	if (p.contains(" "))
            		p="\""+p+"\"";
                // Example: owner "Part", attribute "Color", prefix "XP" give "modify attribute
                // XPPart.XPColor".
                mql = mqlModify + ownerName + "." + p;
                mqlI = mqlModifyI + ownerName + "." + p;

                IDAuAttrInfos infosSrc=iSrc.getAttrInfos(ctx);
                IDAuAttrInfos infosTrg=iTrg.getAttrInfos(ctx);

                String typeSrc=infosSrc.getType(ctx);
                if (typeSrc.equals("Double")) typeSrc="Real";
                String typeTrg=infosTrg.getType(ctx);
                if (typeTrg.equals("Double")) typeTrg="Real";
                //if types are different we delete and recreate the attribute
                if (!typeSrc.equals(typeTrg))
                {
                	// Type change: delete the owner-qualified attribute, recreate it, and take the
                	// new script's delete piece into MQLDELETE.
                	bDiff=true;
                	mql ="delete attribute " + ownerName + "." + p + ";"+newline;
                	DAuComparatorResult resultBis=generateMqlForAttributeLocal(ctx,iSrc);
                	mql+=resultBis.MQLCREATE;
                	mqlI+=resultBis.MQLREMOVE;
                	result.MQLDELETE+=resultBis.MQLDELETE;
                }
                else
                {
	                String source=infosSrc.getDefaultValue(ctx);
	                String target=infosTrg.getDefaultValue(ctx);

	                String aType=infosSrc.getType(ctx).toLowerCase();
	                boolean isDate=aType.equals("date");
	                boolean isReal=aType.equals("real");

                    if (isDate || isReal)
                    {
						source = infosSrc.getEMatrixInputDefaultValue(ctx);
						target = infosTrg.getEMatrixInputDefaultValue(ctx);
						
						if (isReal){
							
							if (source != null && !source.isEmpty()){
								Double sDouble = Double.valueOf(source);
								source = String.valueOf(sDouble);
								
								// Same 15-character cut as in the ER diff: "3.14159265358979"
								// becomes "3.1415926535897".
								if( source.length() > 14 ){
									source = source.substring(0,15);
								}
							}
							
							if (target != null && !target.isEmpty()){
								Double tDouble = Double.valueOf(target);
								target = String.valueOf(tDouble);
								
								if( target.length() > 14 ){
									target = target.substring(0,15);
								}
							}   											
						}
                    }

	                // Unlike in the ER diff, the old default is also quoted when it contains a
	                // blank or is empty.
	                if (source!=null)
	                {
	                	if (target!=null)
	                	{
	                		if (!source.equals(target))
	                		{
	                			bDiff=true;
	                			if (source.contains(" ") || source.isEmpty()) source="\""+source+"\"";
	                			if (target.contains(" ") || target.isEmpty()) target="\""+target+"\"";
	                			mql+=" default " + source;
	                			mqlI+=" default " + target;
	                		}
	                	}
	                	else if (!source.isEmpty())
	                	{
	                		bDiff=true;
	                		if (source.contains(" ")) source="\""+source+"\"";
	                		mql+=" default " + source;
	                		mqlI+=" default \"\"";
	                	}
	                }
	                else if (target!=null)
	                {
	                	bDiff=true;
	                	if (target.contains(" ") || target.isEmpty()) target="\""+target+"\"";
	                	mql+=" default \"\"";
	                	mqlI+=" default " + target;
	                }

	                // check range
	        		ArrayList<String> rvSrc = infosSrc.getEMatrixRangeValues(ctx); 
	        		ArrayList<String> rvTrg = infosTrg.getEMatrixRangeValues(ctx); 
	        		
	        		// Ranges follow the ER diff: remove old values and add new ones; the reverse
	        		// removes the new values, then adds the old ones.
	        		if (!((DAuAttrInfos)infosTrg).rangeEquals(rvSrc))
	        		{
	        			bDiff=true;
	        			// the reverse statement removes the source values before adding back the target ones
	        			String mqlAddI="";
	            		if (rvTrg!=null)
	            		{
	            			for (String rvt : rvTrg)
	            			{
	            				String rV=rvt;
	            				if (rV.contains(" ") || rV.isEmpty()) rV="\""+rV+"\"";
	            				mql += " remove range value " + rV;
	            				mqlAddI += " add range value " + rV;
	            			}
	            		}	
	            		if (rvSrc!=null)
	            		{
	            			for (String rvs : rvSrc)
	            			{
	            				String rV=rvs;
	            				if (rV.contains(" ") || rV.isEmpty()) rV="\""+rV+"\"";
	            				mql += " add range value " + rV;
	            				mqlI += " remove range value " + rV;
	            			}
	            			
	            		}	  
	            		mqlI+=mqlAddI;
	        		}
	        		
	                // check reset on clone
	                boolean r1Src=infosSrc.getResetOnCloning(ctx);
	                boolean r1Trg=infosTrg.getResetOnCloning(ctx);

	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	
	                	if (r1Src) 
	                	{
	                		mql+=" resetonclone"; 
	                		mqlI+=" !resetonclone";
	                	}
	                	else 
	                	{
	                		mql+=" !resetonclone";
	                		mqlI+=" resetonclone"; 
	                	}
	                }

	                // check reset on revision
	                r1Src=infosSrc.getResetOnNewVersion(ctx);
	                r1Trg=infosTrg.getResetOnNewVersion(ctx);

	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (r1Src) 
	                	{
	                		mql+=" resetonrevision";
	                		mqlI+=" !resetonrevision";
	                	}
	                	else 
	                	{
	                		mql+=" !resetonrevision";
	                		mqlI+=" resetonrevision";
	                	}
	                }

	                // check multi line
	                r1Src=infosSrc.getMultiline(ctx);
	                r1Trg=infosTrg.getMultiline(ctx);

	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (r1Src) 
	                	{
	                		mql+=" multiline "; 
	                		mqlI+=" !multiline ";
	                	}
	                	else 
	                	{
	                		mql+=" !multiline ";
	                		mqlI+=" multiline "; 
	                	}
	                }

	                // check has default
	                r1Src=infosSrc.hasDefault(ctx); 
	                r1Trg=infosTrg.hasDefault(ctx);

	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (!r1Src)
	                	{
	                		mql+=" !hasdefault "; 
	                		mqlI+="  " ;
	                	}
	                }

	                // check reset on fork
	                r1Src=infosSrc.getResetOnFork(ctx);
	                r1Trg=infosTrg.getResetOnFork(ctx);

	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (r1Src)
	                	{
	                		mql+=" property "+DAuManager.ResetOnForkPropertyName()+" value Yes ";
	                		mqlI+=" remove property "+DAuManager.ResetOnForkPropertyName() +" ";
	                	}
	                	else 
	                	{
	                		mql+=" remove property "+DAuManager.ResetOnForkPropertyName() +" ";
	                		mqlI+=" property "+DAuManager.ResetOnForkPropertyName()+" value Yes ";
	                	}
	                }
                
	                String valSrc=infosSrc.getLength(ctx);
	                String valTrg=infosTrg.getLength(ctx);
	                // An empty new length counts as "0", as in the ER diff.
	                if (valSrc.isEmpty()) valSrc="0";
                
	                if (valSrc!=null && !valSrc.isEmpty()) 
	                {
	                	if (valTrg==null || valTrg.isEmpty()) 
	                	{
	                		bDiff=true;
	                		mql+=" maxlength "; mql+=valSrc;
	                		mqlI+=" maxlength "; mqlI+=valTrg;
	                	}
	                	else if (!valSrc.equals(valTrg))
	                	{
	                		bDiff=true;
	                		mql+=" maxlength "; mql+=valSrc;
	                		mqlI+=" maxlength "; mqlI+=valTrg;
	                	}
	                }

	                valSrc=infosSrc.getMagnitude(ctx);
	                valTrg=infosTrg.getMagnitude(ctx);
	                String d="DSDim_";
	                if (valSrc!=null && !valSrc.isEmpty()) 
	                {
	                	if (valTrg==null || valTrg.isEmpty()) 
	                	{
	                		bDiff=true;
	                		mql+=" dimension "; mql+=d; mql+=valSrc;
	                		mqlI+=" dimension "; mqlI+=d; mqlI+=valTrg;
	                	}
	                	else if (!valSrc.equals(valTrg))
	                	{
	                		bDiff=true;
	                		mql+=" dimension "; mql+=d; mql+=valSrc;
	                		mqlI+=" dimension "; mqlI+=d; mqlI+=valTrg;
	                	}
	                }
                
	                valSrc=infosSrc.getPreferredUnit(ctx);
	                valTrg=infosTrg.getPreferredUnit(ctx);
	                // Units: if both are non-null and different, set or remove the new one and
	                // restore the old one if it is non-empty. If only the new one is non-null, set
	                // it.
	                if(valSrc != null && valTrg != null)
	                {
	                	if(!valSrc.equals(valTrg))
	                	{
	                		bDiff = true;
	                		if(!valSrc.isEmpty())
	                		{
	                			mql+=" property ManipulationUnit value " + valSrc;
	                		}
	                		else
	                		{
	                			mql+=" remove property ManipulationUnit ";
	                		}
	                		if (!valTrg.isEmpty())
	                		{
	                			mqlI+=" property ManipulationUnit value " + valTrg;
	                		}
	                	}
	                }
	                else if(valSrc != null)
	                {
	                	bDiff = true;
	                	mql+=" property ManipulationUnit value " + valSrc;
	                	mqlI+=" property ManipulationUnit value " + valTrg;
	                }
                
	                valSrc=infosSrc.getUserAccess(ctx);
	                valTrg=infosTrg.getUserAccess(ctx);
	                // User access: None hides and other values show; it is compared only when iSrc
	                // has a value.
	                if (valSrc!=null && !valSrc.isEmpty())
	                { 
	                	if (valTrg==null || valTrg.isEmpty())
	                	{
	                		bDiff=true; 
	                		if (valSrc.equals("None")) 
	                			mql+=" hidden ";
	                		else
	                			mql+=" !hidden ";
	                		mql+=" property "+DAuManager.userAccessPropertyName(false)+" value "; mql+=valSrc;
	                		mqlI+=" property "+DAuManager.userAccessPropertyName(false)+" value "; mqlI+=valTrg;
	                	}
	                	else if (!valSrc.equals(valTrg))
	                	{
	                		bDiff=true;
	                		if (valSrc.equals("None")) 
	                		{
	                			mql+=" hidden ";
	                			mqlI+=" !hidden ";
	                		}
	                		else
	                		{
	                			mql+=" !hidden ";
	                			mqlI+=" hidden ";
	                		}
	                		mql+=" property "+DAuManager.userAccessPropertyName(false)+" value "; mql+=valSrc;
	                		mqlI+=" property "+DAuManager.userAccessPropertyName(false)+" value "; mqlI+=valTrg;
	                	}
	                }

	                valSrc=infosSrc.get6WPredicate(ctx);
	                valTrg=infosTrg.get6WPredicate(ctx);
	                if (valSrc!=null)
	                {
	                	if (valTrg==null)
	                	{
	                		bDiff = true;
	                		mql+=" property "+DAuManager.SIXWPropertyName()+" value "; mql+=valSrc;
	                		mqlI+=" property "+DAuManager.SIXWPropertyName()+" value "; mqlI+=valTrg;
	                	}
	                	else if (!valSrc.equals(valTrg))
	                	{
	                		bDiff = true;
	                		if (!valSrc.isEmpty())
	                			{mql+=" property "+DAuManager.SIXWPropertyName()+" value "; mql+=valSrc;}
	                		else 
	                			{mql+=" remove property "+DAuManager.SIXWPropertyName();}
	                		if (valTrg!=null && !valTrg.isEmpty())
	                			{mqlI+=" property "+DAuManager.SIXWPropertyName()+" value "; mqlI+=valTrg;}
	                	}
	                }
                
	                r1Src=infosSrc.getV6Exportable(ctx);
	                r1Trg=infosTrg.getV6Exportable(ctx);
	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (r1Src) 
	                		{mql+=" property "+DAuManager.V6ExportablePropertyName()+" value TRUE"; mqlI+=" remove property "+DAuManager.V6ExportablePropertyName(); }
	                	else 
	                		{mql+=" remove property "+DAuManager.V6ExportablePropertyName(); mqlI+=" property "+DAuManager.V6ExportablePropertyName()+" value TRUE"; }
	                }

	                r1Src=infosSrc.getIndexation(ctx);
	                r1Trg=infosTrg.getIndexation(ctx);
	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (r1Src) 
	                		{mql+=" property "+DAuManager.IndexationPropertyName()+" value TRUE"; mqlI+=" remove property "+DAuManager.IndexationPropertyName(); }
	                	else 
	                		{mql+=" remove property "+DAuManager.IndexationPropertyName(); mqlI+=" property "+DAuManager.IndexationPropertyName()+" value TRUE"; }
	                }

	                r1Src=infosSrc.get3DXMLExposed(ctx);
	                r1Trg=infosTrg.get3DXMLExposed(ctx);
	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (r1Src) 
	                	{
	                		mql+=" property "+DAuManager._3DXMLExposedPropertyName()+" value TRUE"; 
	                		mqlI+=" remove property "+DAuManager._3DXMLExposedPropertyName(); 
	                	}
	                	else 
	                	{
	                		mql+=" remove property "+DAuManager._3DXMLExposedPropertyName(); 
	                		mqlI+=" property "+DAuManager._3DXMLExposedPropertyName()+" value TRUE"; 
	                	}
	                }

	                // Warning here we manage deprecated flag.
	                r1Src=infosSrc.getDeprecated(ctx);
	                r1Trg=infosTrg.getDeprecated(ctx);
	                // Deprecation toggles the property, the hidden flag and the user access
	                // together.
	                if (r1Src!=r1Trg)
	                {
	                	bDiff=true;
	                	if (r1Src)
	                	{
	                		mql+=" property "+DAuManager.DeprecatedPropertyName()+" value Yes ";
	                		mqlI+=" remove property "+DAuManager.DeprecatedPropertyName();

	                		// hide it and set its user access to None
	                		mql+=" hidden property "+DAuManager.userAccessPropertyName(false)+" value None ";
	                		mqlI+=" !hidden property "+DAuManager.userAccessPropertyName(false)+" value ReadOnly ";
	                	}
	                	else
	                	{
	                		mql+=" remove property "+DAuManager.DeprecatedPropertyName();
	                		mqlI+=" property "+DAuManager.DeprecatedPropertyName()+" value Yes ";

	                		// show it again with read-only access
	                		mql+=" !hidden property "+DAuManager.userAccessPropertyName(false)+" value ReadOnly ";
	                		mqlI+=" hidden property "+DAuManager.userAccessPropertyName(false)+" value None ";
	                	}
	                }
                
	                mql+=";"+newline;
	                mqlI+=";"+newline;
                }

                // No difference clears all scripts.
                if (!bDiff) { mql=""; mqlI=""; result.MQLDELETE=""; }
            }
        }

        result.MQLCREATE=mql;
        if (result.MQLCREATE==null || result.MQLCREATE.isEmpty())
        {
        	if (mCaller==8)
        		((DAuAttribute)iSrc).setPublishStatus(ctx,"Yes", false);
        }
        else
        	if (mCaller==2)
        		((DAuAttribute)iSrc).removePublishStatus(ctx,false);
        	else if (mCaller==8)
        		((DAuAttribute)iSrc).setPublishStatus(ctx,"Partial",false);
        // STATUS is Partial on a create script, Yes when iTrg exists and nothing differs, and No
        // when iTrg is null.
        result.MQLREMOVE=mqlI;

        // set status
        if (result.MQLCREATE.length()>0)
            	result.STATUS="Partial";
            else
                if (iTrg!=null) result.STATUS="Yes";
                else result.STATUS="No";

        return result;
    }



	private String deleteOntology(String ontoName, String typeOntology)
	{
        // Returns a TCL fragment that queries business objects of type typeOntology whose OntoName
        // equals ontoName. It takes the id from the first match and deletes that object only if
        // one was found, so a missing object is skipped and only the first match is deleted. The
        // doubled backslashes become \[ and \] in the TCL text, which keeps the brackets from
        // running as commands.
        String mql = "" ;
        mql += "  set listBO [mql temp query bus " + typeOntology + " * * where 'attribute\\[OntoName\\]==\"" +ontoName+ "\"' select id dump : tcl]\n" ;
        // The first record's fourth element, then that element's first item, is taken as the
        // object id. An empty query result gives an empty id and no deletion.
        mql += "  set BOId [ lindex [ lindex [ lindex $listBO 0 ] 3 ] 0 ]\n" ;
        mql += "  if {$BOId != \"\"} {mql delete bus $BOId}\n" ;
        return mql ;
	}
	
	// ATTRIBUTES ONLY FOR VOLATILES
    private DAuComparatorResult generateMqlForAttrInfosForVolatiles(Context context, IDAuAttribute pCatia, IDAuAttribute pDico) throws Exception
    {
        // ER diff of two same-named volatile attributes: pCatia's values go into MQLCREATE and
        // pDico's into MQLREMOVE. A type change deletes and recreates the attribute through
        // generateMqlForAttribute, which sends volatile attributes to generateMqlForVolatiles.
        // Otherwise dimension, unit, access mode and deprecation are compared.
        DAuComparatorResult rtnValue = new DAuComparatorResult();
        if ( ((mCaller == 2) || (mCaller == 8)) && (((DAuAttribute)pCatia).getPublishStatusProperty(context).equals("Yes")) )
        	return rtnValue; //already published, nothing to do

        String mqlCreate = "" ;
        String mqlDelete = "" ;
        String mqlRemove = "" ;
        if ((pCatia != null) && (pDico != null)) 
        {
            String name_D = pCatia.getName(context);
            String name_C = pDico.getName(context);
            if (name_D.equals(name_C))
            {
	            // Example: prefix "XP", name "Mass", custom with owner O gives "VPLMatt/O/XPMass".
	            name_D = mPackagePrefix + name_D;
	            if (mPackageIRPCCusto)
	            	name_D = "VPLMatt/" + pCatia.getOwnerName(true) + "/" + name_D ;
	            if (name_D.contains(" "))
	                name_D = "\"" + name_D + "\"" ;
	                
	            String mql1 = "modify attribute " + name_D;
	            String mql2 = "modify attribute " + name_D;
	            IDAuAttrInfos infosCatia = pCatia.getAttrInfos(context);
	            IDAuAttrInfos infosDico = pDico.getAttrInfos(context);
	            String type_C = infosCatia.getType(context);
	            String type_D = infosDico.getType(context);
	            boolean hasChanged = false;
	            // Types are compared as raw strings, without the Double/Real equivalence of the
	            // non-volatile diff.
	            if (! type_C.equals(type_D) )
	            {
	                hasChanged = true;
	                //cas transfo string en boolean par exemple ==> delete et create car pb type de données complètement différent
	                mql1 = "delete attribute " + name_D + ";" + newline;
	                DAuComparatorResult  mql3 = generateMqlForAttribute(context, pCatia);
	                mql1 += mql3.MQLCREATE ;
	                mql2 += mql3.MQLREMOVE ;
	                mqlDelete += mql3.MQLDELETE ;
	                mqlCreate = mql1 ;
	                mqlRemove = mql2 ;
	            }
	            else
	            {
	                // A dimension is compared only when pCatia has one.
	                String magni_C = infosCatia.getMagnitude(context);
	                String magni_D = infosDico.getMagnitude(context);
	                String PREFIX_DIMENSION = "DSDim_";
	                // test dimensions, only when Catia has a dimension
	                if ((magni_C != null) && ! magni_C.isEmpty())
	                {
	                    if ((magni_D == null) || magni_D.isEmpty()) // a une dimension pour Catia, mais pas pour Dico
	                    {
	                        hasChanged = true;
	                        mql1 +=  " dimension " ;
	                        mql1 += PREFIX_DIMENSION + magni_C ;
	                        mql2 +=  " dimension " ;
	                        mql2 += PREFIX_DIMENSION + magni_D ;
	                    }
	                    else if (!magni_C.equals(magni_D)) // a une dimension pour Catia et pour Dico, mais pas la meme dimension
	                    {
	                        hasChanged = true;
	                        mql1 +=  " dimension " ;
	                        mql1 += PREFIX_DIMENSION + magni_C ;
	                        mql2 +=  " dimension " ;
	                        mql2 += PREFIX_DIMENSION + magni_D ;
	                    }
	                }
	
	                // gestion de la preferredUnit (champ "ManipulationUnit")
	                String preferredUnit_C = infosCatia.getPreferredUnit(context);
	                String preferredUnit_D = infosDico.getPreferredUnit(context);
	                if (preferredUnit_C != null)
	                {
	                    if (preferredUnit_D != null)
	                    {
	                        if (!preferredUnit_C.equals(preferredUnit_D))
	                        {
	                            if (! preferredUnit_C.isEmpty())
	                            {
	                                hasChanged = true;
	                                mql1 += " property ManipulationUnit value " + preferredUnit_C;
	                            } 
	                            else
	                            {
	                                hasChanged = true;
	                                mql1 += " remove property ManipulationUnit ";
	                            }

	                            if (! preferredUnit_D.isEmpty())
	                                mql2 += " property ManipulationUnit value " + preferredUnit_D;
	                        }
	                    }
	                    else
	                    {
	                        hasChanged = true;
	                        mql1 += " property ManipulationUnit value " + preferredUnit_C;
	                        mql2 += " property ManipulationUnit value " + preferredUnit_D;
	                    }
	                }

	                // test user access
	                String userAccess_C= infosCatia.getUserAccess(context);
	                String userAccess_D= infosDico.getUserAccess(context);
	                // A change to None adds hidden; a change away from None adds no !hidden.
	                if ((userAccess_C != null) && ! userAccess_C.isEmpty())
	                {
	                    if ((userAccess_D != null) && ! userAccess_D.isEmpty())
	                    {
	                        if (!userAccess_C.equals(userAccess_D))
	                        {
	                            hasChanged = true;
	                            if (userAccess_C.equals("None"))
	                            {
	                                mql1 += " hidden " ; 
	                                mql2 += " !hidden " ; 
	                            }
	                            
	                            mql1 += " property AccessMode value " + userAccess_C;
	                            mql2 += " property AccessMode value " + userAccess_D;
	                        }
	                    } 
	                    else // userAccess_D null or empty
	                    {
	                        hasChanged = true;
	                        if (userAccess_C.equals("None"))
	                            mql1 += " hidden " ; 

	                        mql1 += " property AccessMode value " + userAccess_C;
	                        mql2 += " property AccessMode value " + userAccess_D;
	                    }
	                }

	                // test deprecated
	                boolean deprecated_C = infosCatia.getDeprecated(context);
	                boolean deprecated_D = infosDico.getDeprecated(context);
	                // Deprecation sets the Deprecated property with AccessMode None and hidden;
	                // the reverse uses ReadOnly and visible.
	                if (deprecated_C != deprecated_D)
	                {
	                    hasChanged = true;
	                    if (deprecated_C)
	                    { 
	                        mql1 += " property " + DAuManager.DeprecatedPropertyName() + " value Yes "; 
	                        mql1 += " hidden property AccessMode value None "; 
	                        mql2 += " remove property " + DAuManager.DeprecatedPropertyName(); 
	                        mql2 += " !hidden property AccessMode value ReadOnly ";
	                    } 
	                    else
	                    { 
	                        mql1 += " remove property " + DAuManager.DeprecatedPropertyName(); 
	                        mql1 += " !hidden property AccessMode value ReadOnly ";
	                        mql2 += " property " + DAuManager.DeprecatedPropertyName() + " value Yes "; 
	                        mql2 += " hidden property AccessMode value None "; 
	                    }
	                }
	
	                // Statements are closed only when something changed.
	                if (hasChanged)
	                {
	                    mqlCreate += mql1 + ";" + newline;
	                    mqlRemove += mql2 + ";" + newline;
	                }
	            }
	            
	            if (! hasChanged)
	            {
	                mqlCreate = "";
	                mqlRemove = "";
	                mqlDelete = "";
	            }
            }
        }

        // publish status, only if mql generated
        rtnValue.MQLCREATE = mqlCreate;
        // Publish status and STATUS follow the same rules as the non-volatile diff.
        if ((mqlCreate == null) || mqlCreate.isEmpty()) // nothing to publish
        {
        	if (mCaller == 8)
        		((DAuAttribute)pCatia).setPublishStatus(context, "Yes", false);
        }
        else
        {
        	if (mCaller == 2) //publish and saveChanges
        		((DAuAttribute)pCatia).removePublishStatus(context, false);
        	else if (mCaller == 8) // saveChanges only
        		((DAuAttribute)pCatia).setPublishStatus(context, "Partial", false);
        }
        rtnValue.MQLREMOVE = mqlRemove;
        rtnValue.MQLDELETE = mqlDelete;

        if (rtnValue.MQLCREATE.length() > 0) // differences detected
            rtnValue.STATUS = "Partial"; // catia partiellement intégré à AKB
        else 
        {
            if (pDico != null) // Catia data and Dico data exist. Catia data Fully integred in AKB
                rtnValue.STATUS = "Yes";
            else // no data in Dico for Catia data, not integrated in AKB
                rtnValue.STATUS = "No";
        }

        return rtnValue;
    }


    private DAuComparatorResult generateMqlForAttrInfosForVolatilesLocal(Context context, IDAuAttribute pCatia, IDAuAttribute pDico) throws Exception
    {
        // Local counterpart of the volatile diff: the attribute is addressed as
        // "<owner>_VolatileItf.<prefix+name>", and a type change recreates it through
        // generateMqlForVolatilesLocal. Example: owner "Part", prefix "XP", name "Mass" give
        // "modify attribute XPPart_VolatileItf.XPMass".
        DAuComparatorResult rtnValue = new DAuComparatorResult();
        if ( ((mCaller == 2) || (mCaller == 8)) && (((DAuAttribute)pCatia).getPublishStatusProperty(context).equals("Yes")) )
        	return rtnValue; //already published, nothing to do

        String mqlCreate = "" ;
        String mqlDelete = "" ;
        String mqlRemove = "" ;
        if ((pCatia != null) && (pDico != null)) 
        {
            String name_D = pCatia.getName(context);
            String name_C = pDico.getName(context);
            if (name_D.equals(name_C))
            {
            	// The owner must exist and must not name both a type and an extension.
            	DAuData aggregatingFather = pCatia.getAggregatingFather();
            	if (aggregatingFather == null)
                    throw new OntoException( "Comparator: Invalid attribute data." );
            	if ((aggregatingFather.IDAUTYPE != null) && (aggregatingFather.IDAUEXTENSION != null))
                    throw new OntoException( "Comparator: Invalid attribute data." );
            	
            	String typeNameMQL = null ;
            	// saving local type
            	if (aggregatingFather.IDAUTYPE != null)
            	{
                    typeNameMQL = aggregatingFather.IDAUTYPE.getName(context) ;
                    if ((mPackagePrefix != null) && ! mPackagePrefix.isEmpty())
                    {
                    	typeNameMQL = mPackagePrefix + typeNameMQL ;
                    }
                    if (typeNameMQL.contains(" "))
                    	typeNameMQL = "\"" + typeNameMQL + "\"" ;
            	}
            	// saving local extension
            	else if (aggregatingFather.IDAUEXTENSION != null)
            	{
                    typeNameMQL = aggregatingFather.IDAUEXTENSION.getName(context) ;
                    if ((mPackagePrefix != null) && ! mPackagePrefix.isEmpty())
                    {
                    	typeNameMQL = mPackagePrefix + typeNameMQL ;
                    }
                    if (typeNameMQL.contains(" "))
                    	typeNameMQL = "\"" + typeNameMQL + "\"" ;
            	}
            	// saving local instance
            	else if (aggregatingFather.IDAUINSTANCE != null)
            	{
                    typeNameMQL = aggregatingFather.IDAUINSTANCE.getName(context) ;
                    if ((mPackagePrefix != null) && ! mPackagePrefix.isEmpty())
                    {
                    	typeNameMQL = mPackagePrefix + typeNameMQL ;
                    }
                    if (typeNameMQL.contains(" "))
                    	typeNameMQL = "\"" + typeNameMQL + "\"" ;
            	}
            	else
            	{
                    throw new OntoException( "Type or Extension or Instance is not defined for MQL generation." );
            	}
            	if (typeNameMQL == null || typeNameMQL.isEmpty())
            	{
                    throw new Exception("generateMqlForAttrInfosLocal: Invalid owner for attribute '" + name_D + "'");
            	}
            	typeNameMQL = typeNameMQL + "_VolatileItf" ;
            	
	            String strAttrName = mPackagePrefix + name_D;
	            if (strAttrName.contains(" "))
	            	strAttrName = "\"" + strAttrName + "\"" ;

	            String mql1 = "modify attribute " + typeNameMQL + "." + strAttrName;
	            String mql2 = "modify attribute " + typeNameMQL + "." + strAttrName;
	            IDAuAttrInfos infosCatia = pCatia.getAttrInfos(context);
	            IDAuAttrInfos infosDico = pDico.getAttrInfos(context);
	            String type_C = infosCatia.getType(context);
	            String type_D = infosDico.getType(context);
	            boolean hasChanged = false;
	            if (! type_C.equals(type_D) )
	            {
	                hasChanged = true;
	                //cas transfo string en boolean par exemple ==> delete et create car pb type de données complètement différent
	                mql1 = "delete attribute " + typeNameMQL + "." + strAttrName + ";" + newline;
	                DAuComparatorResult  mql3 = generateMqlForVolatilesLocal(context, pCatia);
	                mql1 += mql3.MQLCREATE ;
	                mql2 += mql3.MQLREMOVE ;
	                mqlDelete += mql3.MQLDELETE ;
	                mqlCreate = mql1 ;
	                mqlRemove = mql2 ;
	            }
	            else
	            {
	                String magni_C = infosCatia.getMagnitude(context);
	                String magni_D = infosDico.getMagnitude(context);
	                String PREFIX_DIMENSION = "DSDim_";
	                // test dimensions, only when Catia has a dimension
	                if ((magni_C != null) && ! magni_C.isEmpty())
	                {
	                    if ((magni_D == null) || magni_D.isEmpty()) // a une dimension pour Catia, mais pas pour Dico
	                    {
	                        hasChanged = true;
	                        mql1 +=  " dimension " ;
	                        mql1 += PREFIX_DIMENSION + magni_C ;
	                        mql2 +=  " dimension " ;
	                        mql2 += PREFIX_DIMENSION + magni_D ;
	                    }
	                    else if (!magni_C.equals(magni_D)) // a une dimension pour Catia et pour Dico, mais pas la meme dimension
	                    {
	                        hasChanged = true;
	                        mql1 +=  " dimension " ;
	                        mql1 += PREFIX_DIMENSION + magni_C ;
	                        mql2 +=  " dimension " ;
	                        mql2 += PREFIX_DIMENSION + magni_D ;
	                    }
	                }
	
	                // gestion de la preferredUnit (champ "ManipulationUnit")
	                String preferredUnit_C = infosCatia.getPreferredUnit(context);
	                String preferredUnit_D = infosDico.getPreferredUnit(context);
	                if (preferredUnit_C != null)
	                {
	                    if (preferredUnit_D != null)
	                    {
	                        if (!preferredUnit_C.equals(preferredUnit_D))
	                        {
	                            if (! preferredUnit_C.isEmpty())
	                            {
	                                hasChanged = true;
	                                mql1 += " property ManipulationUnit value " + preferredUnit_C;
	                            } 
	                            else
	                            {
	                                hasChanged = true;
	                                mql1 += " remove property ManipulationUnit ";
	                            }

	                            if (! preferredUnit_D.isEmpty())
	                                mql2 += " property ManipulationUnit value " + preferredUnit_D;
	                        }
	                    }
	                    else
	                    {
	                        hasChanged = true;
	                        mql1 += " property ManipulationUnit value " + preferredUnit_C;
	                        mql2 += " property ManipulationUnit value " + preferredUnit_D;
	                    }
	                }

	                // test user access
	                String userAccess_C= infosCatia.getUserAccess(context);
	                String userAccess_D= infosDico.getUserAccess(context);
	                if ((userAccess_C != null) && ! userAccess_C.isEmpty())
	                {
	                    if ((userAccess_D != null) && ! userAccess_D.isEmpty())
	                    {
	                        if (!userAccess_C.equals(userAccess_D))
	                        {
	                            hasChanged = true;
	                            if (userAccess_C.equals("None"))
	                            {
	                                mql1 += " hidden " ; 
	                                mql2 += " !hidden " ; 
	                            }
	                            
	                            mql1 += " property AccessMode value " + userAccess_C;
	                            mql2 += " property AccessMode value " + userAccess_D;
	                        }
	                    } 
	                    else // userAccess_D null or empty
	                    {
	                        hasChanged = true;
	                        if (userAccess_C.equals("None"))
	                            mql1 += " hidden " ; 

	                        mql1 += " property AccessMode value " + userAccess_C;
	                        mql2 += " property AccessMode value " + userAccess_D;
	                    }
	                }

	                // test deprecated
	                boolean deprecated_C = infosCatia.getDeprecated(context);
	                boolean deprecated_D = infosDico.getDeprecated(context);
	                if (deprecated_C != deprecated_D)
	                {
	                    hasChanged = true;
	                    if (deprecated_C)
	                    { 
	                        mql1 += " property " + DAuManager.DeprecatedPropertyName() + " value Yes "; 
	                        mql1 += " hidden property AccessMode value None "; 
	                        mql2 += " remove property " + DAuManager.DeprecatedPropertyName(); 
	                        mql2 += " !hidden property AccessMode value ReadOnly ";
	                    } 
	                    else
	                    { 
	                        mql1 += " remove property " + DAuManager.DeprecatedPropertyName(); 
	                        mql1 += " !hidden property AccessMode value ReadOnly ";
	                        mql2 += " property " + DAuManager.DeprecatedPropertyName() + " value Yes "; 
	                        mql2 += " hidden property AccessMode value None "; 
	                    }
	                }
	
	                if (hasChanged)
	                {
	                    mqlCreate += mql1 + ";" + newline;
	                    mqlRemove += mql2 + ";" + newline;
	                }
	            }
	            
	            if (! hasChanged)
	            {
	                mqlCreate = "";
	                mqlRemove = "";
	                mqlDelete = "";
	            }
            }
        }

        // publish status, only if mql generated
        rtnValue.MQLCREATE = mqlCreate;
        if ((mqlCreate == null) || mqlCreate.isEmpty()) // nothing to publish
        {
        	if (mCaller == 8)
        		((DAuAttribute)pCatia).setPublishStatus(context, "Yes", false);
        }
        else
        {
        	if (mCaller == 2) //publish and saveChanges
        		((DAuAttribute)pCatia).removePublishStatus(context, false);
        	else if (mCaller == 8) // saveChanges only
        		((DAuAttribute)pCatia).setPublishStatus(context, "Partial", false);
        }
        rtnValue.MQLREMOVE = mqlRemove;
        rtnValue.MQLDELETE = mqlDelete;

        if (rtnValue.MQLCREATE.length() > 0) // differences detected
            rtnValue.STATUS = "Partial"; // catia partiellement intégré à AKB
        else 
        {
            if (pDico != null) // Catia data and Dico data exist. Catia data Fully integred in AKB
                rtnValue.STATUS = "Yes";
            else // no data in Dico for Catia data, not integrated in AKB
                rtnValue.STATUS = "No";
        }

        return rtnValue;
    }



    private String deleteVolatileInterface(String namespace, String typeName, String log) 
    {
        // Returns a TCL fragment that deletes "<typeName>_VolatileItf" when mql list finds it, and
        // logs the possible deletion in every case.
        String mql = "";
        String instanceName = typeName + "_VolatileItf";
        mql += "  set itf [mql list interface " + instanceName + "]\n" ;
        mql += "  if {$itf != \"\"} {mql delete interface $itf}\n" ;
        mManager.logDeleteAbsent( namespace, "Extension '" + instanceName + "' (if it exists in Data Base for volatile attributes)", "" );
        return mql;
    }
        
        
	private boolean isVolatileInterface(String name) 
    {
		// Volatile holder interfaces are recognised only by the "_VolatileItf" suffix; null is not
		// one.
		if ((name != null) && name.endsWith("_VolatileItf"))
			return true;
		return false;
	}

    private boolean isChildOf(IDAuType a, IDAuType b)
    {
        // Only the first super name is compared, so a match means a direct parent relation through
        // that first super. The cast requires a DAuType; a type without super names is no child.
        if (((DAuType) a).getSuperNames().isEmpty())
            return false;
        String ss = ((DAuType) a).getSuperNames().get(0);
        return (ss.equals(b.getName()));
    }

    private boolean isChildOf(IDAuExtension a, IDAuExtension b)
    {
        // Same rule as for types: direct parent through the first super name only, and the element
        // must be a DAuExtension; one without super names is no child.
        if (((DAuExtension) a).getSuperNames().isEmpty())
            return false;
        String ss = ((DAuExtension) a).getSuperNames().get(0);
        return (ss.equals(b.getName()));
    }

    /**
     * Sort the type list so that parent types come before their child types.
     * @param list
     */
    void sortListTypes(ArrayList<IDAuType> list)
    {
        // A child found after an element it derives from, through isChildOf, is moved in front of
        // that element. Elements j..i-1 shift right by one, the child takes slot j, and scanning
        // resumes at j+1. Example: [A, B] where B's first super name is A becomes [B, A], so in
        // the delete-absent output a child type is deleted before its parent.
        int size = list.size();
        IDAuType dAuTypeParent = null;
        IDAuType dAuTypeChild = null;
        for (int i = 1; i < size; i++)
        {
            dAuTypeChild = list.get(i);
            for ( int j = 0; j < i; j++ )
            {
                dAuTypeParent = list.get(j);
                if (this.isChildOf(dAuTypeChild , dAuTypeParent))
                {
                    for (int k = i; k > j; k--)
                    {
                        list.set(k, list.get(k-1));
                    }
                    list.set(j, dAuTypeChild);
                    i = j;
                    break;
                }
            }
        }
    }

    /**
     * Sort the extension list in order to create first parent extensions and then child extensions.
     * @param list
     */
    void sortListExtensions(ArrayList<IDAuExtension> list) 
    {
        // Same reordering for interfaces: [A, B] with B derived from A becomes [B, A].
        int size = list.size();
        IDAuExtension dAuExtParent = null;
        IDAuExtension dAuExtChild = null;
        for (int i = 1; i < size; i++)
        {
            dAuExtChild = list.get(i);
            for ( int j = 0; j < i; j++ )
            {
                dAuExtParent = list.get(j);
                if (this.isChildOf(dAuExtChild , dAuExtParent))
                {
                    for (int k = i; k > j; k--)
                    {
                        list.set(k, list.get(k-1));
                    }
                    list.set(j, dAuExtChild);
                    i = j;
                    break;
                }
            }
        }
    }
}
