/*
 * Holds a property name and value set at construction and returns them through the getters of the
 * serializable property interface.
 */
package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicPropertySerializableItf;

/**
 * Implementation of IPLMDictionaryPublicPropertySerializableItf.
 * 
 */
public class DAuProperty implements IPLMDictionaryPublicPropertySerializableItf {
	
	protected String mName, mValue;
	
	public DAuProperty(String name, String value) {
		this.mName = name;
		this.mValue = value;
	}
	
	public String getPropertyValue() {
		return mValue;
	}

	public String getPropertyName() {
		return mName;
	}

}
