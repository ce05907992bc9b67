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
  private IDAuPackage mPackageOld;
  // Prefixe et IRPCCusto du package en cours.
  private String mPackagePrefix;
  private boolean mPackageIRPCCusto;

  // Utilisation des multivalues noyau (variable d'environnement UseKernelMultivalue)
  private static String _sUseKernelMultivalue = Sys
      .getEnv("UseKernelMultivalue");
  /**
   * Read once at class load. True when the variable is unset or holds anything other than "NO" in
   * any case.
   */
  private static boolean _bUseKernelMultivalue =
      (_sUseKernelMultivalue == null) || (_sUseKernelMultivalue.compareToIgnoreCase("NO") != 0);

	/**
	 * String retour à la ligne pour la sortie Mql 
	 */
	private String newline;

  /**
   * The prefix starts empty and the flags false until a package comparison sets them.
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
    newline = System.getProperty("line.separator");
    // Récupération référence Dictionnaire
    mDico = new IPLMDictionaryPublicFactory().getDictionary();
   }

  static public DAuComparator createDAuComparator(IDAuManager imanager,
      Context context) {
    return new DAuComparator(imanager, context);
  }

  public DAuComparatorResult compare(Context context, IDAuPackage packageNew,
      IDAuPackage packageOld) throws Exception {

    DAuComparatorResult result=new DAuComparatorResult();
    // Callers 2 et 8 : rien à générer si le statut de publication est Yes
    if (((mCaller==2) ||(mCaller==8)) && 
        (((DAuPackage)packageNew).getPublishStatusProperty(context).equals("Yes"))) {
      return result; 
    }
    else {
    mContext = context;
    mPackageNew = packageNew;
    mPackageOld = packageOld;
    
    try {
      if (mContext != null) {
        // Nouveau package seul
        if (mPackageNew != null && mPackageOld == null) {
          mOnERPackages = mPackageNew.isERPackage(context);
          // The prefix is read only when the package uses one; otherwise mPackagePrefix keeps the
          // value it already holds.
          if (((DAuPackage) mPackageNew).getUsePrefix()) {
            mPackagePrefix = mPackageNew.getPrefix(context);
            if(mPackagePrefix==null) 
              mPackagePrefix = "";
          }
          mPackageIRPCCusto = mPackageNew.isIRPCCusto(context);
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
        result=generateMqlForPackage(mContext, mPackageOld);
        } else if (mPackageNew != null && mPackageOld != null
            && mPackageNew.getName(context).equals(mPackageOld.getName(context))) {
          mOnERPackages = mPackageNew.isERPackage(context);
          // Same name with a different UUID means a separate package is already deployed, so the
          // comparison is refused.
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

          result = compare(context);
          // The LastModified property is updated only when the comparison produced creation MQL or
          // admin deletion MQL.
          if (!result.MQLCREATE.isEmpty() || !result.MQLDELETEABSENTAdmin.isEmpty()) {		
          boolean isTransactionActive = ContextUtil.isTransactionActive(context);
          int intTransaction = context.getTransactionType();
          // Mise à jour du LastModified du package si une transaction de type 2 est active
          if(isTransactionActive && intTransaction==2){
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
      // Every failure, including the OntoException raised above, is printed and wrapped in a new
      // OntoException.
      throw new OntoException(e);
    }
    return result;
    }
  }

  /**
   * Nothing is written when fileName is null or no creation MQL was produced. Exceptions are
   * printed and not rethrown.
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
          // The file names come from the short name: "model.mql" gives "model.mql" and
          // "model_Remove.mql", and "model" gives "model.mql" and "model_Remove.mql". The suffix
          // goes before the last dot, so "a.b.mql" gives "a.b_Remove.mql".
          int pointPos = shortName.lastIndexOf(".");
          if (pointPos > -1) {
            backupFileNameBuf.insert(pointPos, "_Remove");
          } else {
            fileNameBuf.append(".mql");
            backupFileNameBuf.append("_Remove.mql");
          }
          //
          fileName = path + fileNameBuf.toString();
 	
          // An existing file with this name is overwritten.
          fw = new FileWriter(fileName);
          fw.write(result.MQLCREATE);
          fw.close();
          // Fichier de backup et suppression.
          String backupFileName = path + backupFileNameBuf.toString();
          // The backup file holds the remove MQL followed by the delete MQL, in that order.
          fw = new FileWriter(backupFileName);
          fw.write(result.MQLREMOVE);
          fw.write(result.MQLDELETE);
          fw.close();
         }
      }
    } catch (Exception e) {
      done = false;
      e.printStackTrace();
    }
    return done;
  }

  /**
   * typeNew must not be null. Instances and types are compared by separate methods.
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

    DAuComparatorResult result=new DAuComparatorResult();
    
	// Callers 2 et 8 : rien à générer si le statut de publication est Yes
	if ((mCaller==2 || mCaller==8) && 
	   (((DAuType)typeNew).getPublishStatusProperty(context).equals("Yes")))
		   {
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

      // When either type is null or the names differ, every MQL string stays empty, yet the
      // publication status below is still updated.
      if (newType != null && oldType != null) {
        // Prefix and IRPC flag are re-read from the new type's package, whether or not it uses a
        // prefix, overriding what the package comparison stored. mOnERPackages is not refreshed
        // here and still reflects the last package comparison.
        mPackageNew=typeNew.getPackage(context);
        mPackagePrefix= mPackageNew.getPrefix(context);       
        mPackageIRPCCusto = mPackageNew.isIRPCCusto(context);
        String name = typeNew.getName(mContext);
        if (name.equals(typeOld.getName(mContext))) {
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
          // mql1 applies the new values; mql2 restores the old ones and ends up in MQLDELETE.
          String mql1 = "modify type " + nameType;
          String mql2 = "modify type " + nameType;
          //
          String newInstanceName = ((IDAuType) typeNew).getInstanceName(
              context, false).replace("|", ";");
          String oldInstanceName = ((IDAuType) typeOld).getInstanceName(
              context, false);
          if (!newInstanceName.equals(oldInstanceName)) {
            // Ajout du préfixe à chaque nom d'instance (séparés par ';')
            if (newInstanceName != null && !newInstanceName.isEmpty()) {
              // Each non-empty name gets the package prefix and the trailing separator is dropped.
              // With prefix "XP", "A;B" becomes "XPA;XPB" and "A" becomes "XPA".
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
                if (newInstanceName.endsWith(";")) {
                  newInstanceName = newInstanceName.substring(0,
                      newInstanceName.length() - 1);
                }
              } else {
                newInstanceName = mPackagePrefix + newInstanceName;
              }
              // An empty old value stays empty, so the inverse sets the property to an empty
              // string.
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
          String newDescription = ((IDAuType) typeNew).getDescription(context);
          String oldDescription = ((IDAuType) typeOld).getDescription(context);
          // No change is generated when either description is null.
          if (newDescription != null && oldDescription != null
              && !newDescription.equals(oldDescription)) {
            bUpdate = true;
            mql1 += " description \"" + newDescription + "\"";
            mql2 += " description \"" + oldDescription + "\"";

          }

          // Icône
          String newIconName = ((IDAuType) typeNew).getIconName(context);
          String oldIconName = ((IDAuType) typeOld).getIconName(context);
          if (!newIconName.equals(oldIconName)) {
            if (newIconName != null && !newIconName.isEmpty()) {
              // A new icon is written only when the old icon is not null.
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
          Boolean newDepreciationStatus = ((IDAuType) typeNew).isDeprecated(context);
          if (newDepreciationStatus != ((IDAuType) typeOld).isDeprecated(context)) {
            bUpdate = true;
            // Deprecating also hides the type and sets CustomerExposition to ProgrammerOnly. The
            // inverse assumes the previous exposition was Programmer.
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
          boolean newAbstract = ((IDAuType) typeNew).isAbstract(context);
          if (newAbstract != ((IDAuType) typeOld).isAbstract(context)) {
            bUpdate = true;
            if (newAbstract) {
              mql1 += " abstract true ";
              mql2 += " abstract false ";
            } else {
              mql1 += " abstract false ";
              mql2 += " abstract true ";
            }
          }

          // The type modify is emitted only when at least one property changed.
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
          ArrayList<IDAuAttribute> newAttrs = (ArrayList<IDAuAttribute>)((IDAuType) newType).getAttributes (mContext);
          ArrayList<IDAuAttribute> oldAttrs = (ArrayList<IDAuAttribute>) ((IDAuType) oldType).getAttributes (mContext);
          for (IDAuAttribute newAttr : newAttrs) {
            boolean bFound = false;
            String NewName=newAttr.getName(mContext);
            for (int n = 0; n < oldAttrs.size(); n++) {
              IDAuAttribute oldAttr = (IDAuAttribute)oldAttrs.get(n);

              String oldName=oldAttr.getName(mContext);
              if ( NewName.equals (oldName)) {
            	  DAuComparatorResult attrResult;
                bFound = true;
                // The variant is chosen from the old attribute's volatility and from the package
                // kind set during the package comparison.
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
                // Attribute deletions are prepended, so the delete script removes attributes in
                // reverse order of creation, and the type's own inverse modify, set just above,
                // runs last.
                mqlDelete = attrResult.MQLDELETE + mqlDelete;
                // on enlève l'attribut retrouvé dans la liste des anciens attributs
                oldAttrs.remove(n);
                break;
              }
            }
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
            String oldTypeName = oldType.getName();
            for (int k = 0; k < oldAttrs.size(); k++) {
            	  // The path depends on the package kind. With prefix "XP", type "Part" and
            	  // attribute "Mass", ER gives "XPMass", a local attribute gives "Part.XPMass" and
            	  // a local volatile one gives "Part_VolatileItf.XPMass".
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
            	  // The mapping property is removed from the program before the attribute itself
            	  // is deleted. This text goes only to MQLDELETEABSENTAdmin, never to the delete
            	  // script.
            	  mqlDeleteAbsentAdmin += "mod program \"eServiceSchemaVariableMapping.tcl\" " ;
            	  mqlDeleteAbsentAdmin += "remove property " + "attribute_" + DAuManager.removeBlankFromString(oldAttributePath,false) ;
            	  mqlDeleteAbsentAdmin += " to attribute " + oldAttributePath + ";\n";
            	  mqlDeleteAbsentAdmin += "delete attribute \"" + oldAttributePath + "\";\n";
            	  // The ontology entry is addressed by the attribute name with the package prefix
            	  // removed.
            	  mqlDeleteAbsentOnto += deleteOntology(DAuManager.removePrefix(mPackagePrefix,oldAttributeName),"OntoDataProperty");
            	  // log
            	  mManager.logDeleteAbsent(localPackageName, "Type '" + oldTypeName + "'", oldAttributeName);
              }
          }
          }
        }

      // Met à jour le statut de publication selon qu'il y a du MQL généré ou non
      if (mql!=null && !mql.isEmpty()) {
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
      // Every failure is printed and rewrapped, so callers only see OntoException.
      e.printStackTrace();
      throw new OntoException(e);
    }  
  }
 
}
