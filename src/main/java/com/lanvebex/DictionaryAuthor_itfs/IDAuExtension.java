/*
 * Declares an extension's access to its name, description, package, publish status, parent,
 * scopes, flags, icon and attributes. Every setter except setDescription takes a setPublishStatus
 * flag besides the value.
 */
package com.lanvebex.DictionaryAuthor_itfs;

import java.util.ArrayList;

import com.lanvebex.ontology_itfs.OntoException;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * An extension (interface) of a package, and the types it applies to.
 */
public interface IDAuExtension
{
    public String getName(Context context);

    public String getName();

    public String getDescription(Context context);

    /**
     * Unlike getDescription, this is declared to throw MatrixException, so callers must handle it.
     */
    public String getDescriptionFromAdmin(Context context) throws MatrixException;

    public void setDescription(String description);

    public String getUUID(Context context) throws Exception;

    public IDAuPackage getPackage(Context context) throws OntoException;

    public String getPublishStatus(Context context) throws OntoException;

    public boolean canBeModified(Context context);

    public IDAuExtension getDirectParent(Context context) throws OntoException;

    /**
     * setScopes takes the same ArrayList<IDAuType> form, so a list read here can be changed and
     * passed back.
     */
    public ArrayList<IDAuType> getScopes(Context context, boolean withInstances) throws OntoException;

    public boolean setScopes(Context context, ArrayList<IDAuType> scopes, boolean setPublishStatus) throws OntoException;

    public boolean extendsEREntities(Context context) throws Exception;

    public boolean isAbstract(Context context) throws MatrixException;

    public boolean isStaticAssociation(Context context) throws OntoException;

    public boolean setStaticAssociation(Context context, boolean isStatic, boolean setPublishStatus) throws OntoException;

    public String getIconName(Context context) throws OntoException;

    public void setIconName(Context context, String iconName, boolean setPublishStatus) throws OntoException;

    public boolean isDeprecated(Context context);

    public boolean setDeprecated(Context context, boolean deprecated, boolean setPublishStatus) throws OntoException;

    /**
     * The raw ArrayList leaves element types unchecked, so callers cast each element, as the
     * example program does with the attributes of a type.
     */
    public ArrayList getAttributes(Context context) throws OntoException;

    public ArrayList getAllAttributes(Context context) throws OntoException;
}
