/*
 * Declares a type of a package, or an instance when isAnInstance is true: its names, parent, flags
 * and icon, its attributes and the uniqueness keys built on them. Adding an attribute takes two
 * calls in order: createAttrInfos turns raw attribute data into settings, and addAttribute takes
 * those settings with the name.
 */
package com.lanvebex.DictionaryAuthor_itfs;

import java.util.ArrayList;

import com.lanvebex.ontology_itfs.OntoException;
import com.lanvebex.ontology_itfs.OntoImpossibleCreationException;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * A type or an instance (a relation type) of a package.
 */
public interface IDAuType
{
    public String getName(Context context);

    public String getName();

    public String getDescription(Context context);

    public void setDescription(String description);

    public String getUUID(Context context) throws Exception;

    public IDAuPackage getPackage(Context context) throws OntoException;

    public String getPublishStatus(Context context) throws OntoException;

    public boolean canBeModified(Context context);

    public IDAuType getDirectParent(Context context) throws OntoException;

    public String getCoreType(Context context) throws OntoException;

    public String getInstanceName(Context context, boolean inherited) throws OntoException;

    public String getRootInstanceName(Context context) throws OntoException;

    public int getNatureInfos(Context context);

    public boolean isAnInstance(Context context) throws MatrixException;

    public boolean isARelation(Context context) throws MatrixException;

    public boolean isAbstract(Context context) throws MatrixException;

    public boolean isExtensible(Context context) throws MatrixException;

    public boolean isPublic(Context context) throws MatrixException;

    public boolean isDeprecated(Context context);

    /**
     * The tests get true back once the flag is set.
     */
    public boolean setDeprecated(Context context, boolean deprecated, boolean setPublishStatus) throws OntoException;

    public String getIconName(Context context) throws OntoException;

    public void setIconName(Context context, String iconName, boolean setPublishStatus) throws OntoException;

    public ArrayList getAttributes(Context context) throws OntoException;

    public ArrayList getAllAttributes(Context context) throws OntoException;

    /**
     * The tests see OntoImpossibleCreationException for a name with a forbidden character such as
     * '-' and for a name already defined on the type.
     */
    public IDAuAttribute addAttribute(Context context, String name, IDAuAttrInfos attrInfos)
            throws OntoException, OntoImpossibleCreationException;

    public IDAuAttrInfos createAttrInfos(Context context, DAuAttrInfosData attrData) throws OntoException;

    /**
     * The key name gets the package prefix, so ValveKey on a type of a package of prefix AUT gives
     * AUTValveKey; the listed attributes are constrained in the order given.
     */
    public IDAuUniquenessKey createUniquenessKey(Context context, String name, IDAuExtension extension,
            ArrayList<IDAuAttribute> attributes, IDAuPackage targetPackage, boolean markPublished, boolean skipValidation)
            throws Exception;
}
