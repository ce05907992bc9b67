// Stand-in for the platform server's domain object over the in-memory store of matrix.db.BusinessObject; leaves out access rights, triggers, multi-level expansion, relationship selects and result limits.
package com.calnera.apps.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * A business object of the store (see {@link BusinessObject}). Subclasses build on
 * {@code DomainObject(id)} (a handle; the id need not exist yet), the creating constructor,
 * {@link #createObject}, {@link #getObjectId(Context)} and {@link #getAttributeValue}/{@link #setAttributeValue}.
 */
public class DomainObject extends BusinessObject {

  public DomainObject(String objectId) {
    super(objectId);
  }

  /** Creates a new object in the store and handles it. */
  protected DomainObject(String type, String name, String revision, String vault, String policy) {
    super(type, name, revision, vault, policy);
  }

  /** Creates a new object in the store; this object then designates it. A null name becomes the new id. */
  public void createObject(Context context, String type, String name, String revision, String policy, String vault)
      throws FrameworkException {
    create(type, name, revision, vault, policy);
  }

  public String getObjectId(Context context) {
    return getObjectId();
  }

  /** Opens the object; false: no other context was pushed for it. */
  public boolean openObject(Context context) throws FrameworkException {
    try {
      open(context);
    } catch (MatrixException e) {
      throw new FrameworkException(e.getMessage());
    }
    return false;
  }

  public void closeObject(Context context, boolean popContext) throws FrameworkException {
  }

  /** The attribute's value, "" when it is unset. */
  public String getAttributeValue(Context context, String attribute) {
    return attribute(attribute);
  }

  public void setAttributeValue(Context context, String attribute, String value) {
    setAttribute(attribute, value);
  }

  public void deleteObject(Context context, boolean force) throws FrameworkException {
    BusinessObject.delete(getObjectId());
  }

  /** Removes the connections of that type between this object and the other; isFrom: this object is the from end. */
  public void disconnect(Context context, RelationshipType relType, boolean isFrom, DomainObject other)
      throws FrameworkException {
    if (isFrom)
      BusinessObject.disconnect(relType.getName(), getObjectId(), other.getObjectId());
    else
      BusinessObject.disconnect(relType.getName(), other.getObjectId(), getObjectId());
  }

  /** The objects one connection away (getTo: connections ending here; getFrom: starting here), as maps of the object selects. */
  public MapList getRelatedObjects(Context context, String relPattern, String typePattern, StringList objectSelects,
      StringList relationshipSelects, boolean getTo, boolean getFrom, short recurseToLevel, String objectWhere,
      String relationshipWhere, int limit) throws FrameworkException {
    MapList result = new MapList();
    for (String id : BusinessObject.related(getObjectId(), relPattern, typePattern, getTo, getFrom)) {
      if (BusinessObject.where(id, objectWhere))
        result.add(selects(id, objectSelects));
    }
    return result;
  }

  public static MapList findObjects(Context context, String typePattern, String namePattern, String revPattern,
      String ownerPattern, String vaultPattern, String where, boolean expandType, StringList objectSelects)
      throws FrameworkException {
    MapList result = new MapList();
    for (String id : BusinessObject.find(typePattern, namePattern, revPattern, vaultPattern, where))
      result.add(selects(id, objectSelects));
    return result;
  }

  private static Map<String, String> selects(String id, List<String> objectSelects) {
    Map<String, String> map = new HashMap<>();
    for (String s : objectSelects)
      map.put(s, BusinessObject.select(id, s));
    return map;
  }
}
