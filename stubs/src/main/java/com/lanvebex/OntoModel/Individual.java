// Replaces the platform's ontology individual, written from its callers; a business object of the host object store owned by an ontology.
package com.lanvebex.OntoModel;

import java.util.List;

import com.calnera.apps.domain.DomainObject;
import com.lanvebex.ontology_itfs.IOntoOntology;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * An individual. Its name, description and UUID are attributes of its business object; its ontology is the
 * one connected to it by {@link OntologicalDictionary#RELATIONSHIP_OWNS2}.
 */
public class Individual extends DomainObject {

  public Individual(String objectId) {
    super(objectId);
  }

  /** The owning ontology, or null. */
  public IOntoOntology getOntology(Context context) {
    List<String> ids = BusinessObject.related(getObjectId(), OntologicalDictionary.RELATIONSHIP_OWNS2(context),
        OntologicalDictionary.TYPE_ONTOLOGY(context), true, false);
    return ids.isEmpty() ? null : OntologyManager.getInstance().ontology(ids.get(0));
  }

  public String getIndividualName(Context context) {
    return getAttributeValue(context, OntologicalDictionary.ATTRIBUTE_INDIVIDUALNAME(context));
  }

  public void setIndividualName(Context context, String name) {
    setAttributeValue(context, OntologicalDictionary.ATTRIBUTE_INDIVIDUALNAME(context), name);
  }

  public String getDescription(Context context) {
    return getAttributeValue(context, OntologicalDictionary.ATTRIBUTE_DESCRIPTION);
  }

  public void setDescription(Context context, String description) {
    setAttributeValue(context, OntologicalDictionary.ATTRIBUTE_DESCRIPTION, description);
  }

  public String getUUID(Context context) throws Exception {
    return getAttributeValue(context, OntologicalDictionary.ATTRIBUTE_UUID);
  }

  public void setUUID(Context context, String uuid) throws Exception {
    setAttributeValue(context, OntologicalDictionary.ATTRIBUTE_UUID, uuid);
  }
}
