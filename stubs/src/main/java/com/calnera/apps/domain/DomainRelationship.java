// Stand-in for the platform server's domain relationship: a connection in the in-memory store of matrix.db.BusinessObject, without attributes, access rights or triggers.
package com.calnera.apps.domain;

import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class DomainRelationship {

  /** Connects from → to with a relationship of that type; both objects must exist. */
  public static DomainRelationship connect(Context context, DomainObject from, String relType, DomainObject to)
      throws FrameworkException {
    try {
      from.open(context);
      to.open(context);
    } catch (MatrixException e) {
      throw new FrameworkException(e.getMessage());
    }
    BusinessObject.connect(relType, from.getObjectId(), to.getObjectId());
    return new DomainRelationship();
  }
}
