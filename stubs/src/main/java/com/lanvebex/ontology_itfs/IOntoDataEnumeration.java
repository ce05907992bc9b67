// Replaces the platform's ontology library interface of data enumerations (ranges), written from its callers.
package com.lanvebex.ontology_itfs;

public interface IOntoDataEnumeration {
}
