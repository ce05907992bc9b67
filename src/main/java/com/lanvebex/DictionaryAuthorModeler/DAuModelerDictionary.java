package com.lanvebex.DictionaryAuthorModeler;

import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;

/**
 * Each accessor below resolves its symbolic key through PropertyUtil on every call, so the result
 * depends on the schema seen by the given context and is never cached here.
 */
public class DAuModelerDictionary {
	public static final String VAULT_VPLM = "vplm";

	/**
	 * retourne le nom symbolique du type 'Uniqueness Key'
	 * 
	 * @param context
	 * @return U(type_UKUniquenessKey)
	 */
	public static String TYPE_UNIQUENESSKEY(Context context) {
		// The symbolic key "type_UKUniquenessKey" must match the schema property name exactly, or
		// the lookup gives no usable type name.
		return PropertyUtil.getSchemaProperty(context, "type_UKUniquenessKey");
	}

	/**
	 * retourne le nom symbolique de la police 'DataCustoPolicy'
	 * 
	 * @param context
	 * @return U(policy_DataCustoPolicy)
	 */
	public static String POLICY(Context context) {
		return PropertyUtil.getSchemaProperty(context, "policy_DataCustoPolicy");
	}

	/**
	 * Retourne le nom symbolique de la relationship 'UKConstrainedAttribute'
	 * 
	 * @param context
	 * @return U(relationship_UKConstrainedAttribute)
	 */
	public static String RELATIONSHIP_UKCONSTRAINEDATTRIBUTE(Context context) {
		return PropertyUtil.getSchemaProperty(context, "relationship_UKConstrainedAttribute");
	}

	/**
	 * Retourne le nom symbolique de la relationship 'UKConstrainedExtension'
	 * 
	 * @param context
	 * @return U(relationship_UKConstrainedExtension)
	 */
	public static String RELATIONSHIP_UKCONSTRAINEDEXTENSION(Context context) {
		return PropertyUtil.getSchemaProperty(context, "relationship_UKConstrainedExtension");
	}

	/**
	 * Retourne le nom symbolique de la relationship 'UKConstrainedType'
	 * 
	 * @param context
	 * @return U(relationship_UKConstrainedType)
	 */
	public static String RELATIONSHIP_UKCONSTRAINEDTYPE(Context context) {
		return PropertyUtil.getSchemaProperty(context, "relationship_UKConstrainedType");
	}

}
