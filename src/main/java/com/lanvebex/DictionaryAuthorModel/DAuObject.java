package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuComparatorResult;
import com.lanvebex.DictionaryAuthor_itfs.IDAuManager;
import com.lanvebex.DictionaryAuthor_itfs.IDAuPackage;
import com.lanvebex.ontology_itfs.OntoException;
import com.calnera.apps.domain.util.MqlUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Tous les objets du modèle herite de DAuObject (Attributs, Types, ...)
 * 
 */

public abstract class DAuObject {
	/**
	 * Context client associé
	 */
	protected Context mContext = null;

	/**
	 * Référence
	 */
	protected IDAuManager mManager = null;

	/**
	 * Nom de l'objet
	 */
	protected String mName;

	/**
	 * Nom de l'objet préfixé
	 */
	protected String mPrefixedName = null;

	/**
	 * UID de l'objet
	 */
	protected String mUUID = null;

	/**
	 * Description de l'objet
	 */
	protected String mDescription = null;

	/**
	 * prefixe de l'objet
	 */
	protected String mPrefix = "";

	/**
	 * Type de custo dit IRPC
	 */
	protected String mIRPCCusto = "";

	/**
	 * Si on peut utiliser le prefixe pour le nom interne de l'objet
	 */
	protected boolean mUsePrefix = false;

	/**
	 * Statut de l'objet, sa présence dans l'Admin.
	 */
	protected String mPublishStatus = "Unknown";
	/**
	 * Indique si on peut voir les exceptions liées à la publication
	 */
	protected boolean bTraceException = true;
	/**
	 * Résultats de la comparaison MQL
	 */
	protected DAuComparatorResult mComparatorResult;

	/**
	 * Indique si l'objet a été marqué comme absent et supprimé.
	 */
	protected boolean mAbsentDeleted = false;

	/**
	 * The pattern yields underscore-led text made of digits, hyphens and underscores, with no
	 * spaces or colons.
	 */
	protected static DateFormat mDateFormat = new SimpleDateFormat("_yyyy-MM-dd_HH-mm-ss");

	/**
	 * Constructor with a ID.
	 * 
	 * @param context
	 *            Context client associé
	 */
	public DAuObject(Context context, String id) {
		// The id becomes the name. The UUID starts empty rather than null, and each object gets
		// its own comparator result.
		mContext = context;
		mName = id;
		mUUID = "";
		mComparatorResult = new DAuComparatorResult();
	}

	/**
	 * Est-ce que l'objet a un préfixe, et on peut utiliser pour le nom interne ?
	 * 
	 * @return <code>true</code> si préfixe non vide
	 */
	public boolean canUsePrefix() {
		// les préfixes "_DS" et "???" ne sont pas utilisables
		if (mPrefix == null || mPrefix.isEmpty() || mPrefix.equals("_DS") || mPrefix.equals("???"))
			return false;
		else
			return true;
	}

	public abstract IDAuPackage getPackage(Context iCtx) throws OntoException;

	/**
	 * Renvoie les informations de prefixe
	 * 
	 * @param iCtx
	 *            Context client associé
	 * @return Préfixe
	 */
	public String getPrefix(Context iCtx) {
		// The context is not used; the stored prefix is returned as is.
		return mPrefix;
	}

	/**
	 * Mise à jour du prefixe
	 * 
	 * @param iPrefix
	 *            Préfixe
	 */
	public void setPrefix(String iPrefix) {
		mPrefix = iPrefix;
	}

	/**
	 * Renvoie le type de custo IRPC
	 * 
	 * @param iCtx
	 *            Context client associé
	 * @return Type de custo IRPC
	 */
	public String getIRPCCusto(Context iCtx) {
		return mIRPCCusto;
	}

	/**
	 * Renvoie la référence associé
	 * 
	 * @param iCtx
	 *            Context client associé
	 * @return Référence
	 */
	public IDAuManager getManager(Context iCtx) {
		return mManager;
	}

	/**
	 * Mise à jour du type de custo IRPC
	 * 
	 * @param iValue
	 *            Type de custo IRPC
	 */
	public void setIRPCCusto(String iValue) {
		mIRPCCusto = iValue;
	}

	/**
	 * Est-ce que l'objet est IRPC Custo.
	 * 
	 * @param iCtx
	 *            Context client associé
	 * @return <code>true</code> si la custo IRPC vaut TRUE
	 */
	public boolean isIRPCCusto(Context iCtx) {
		boolean ret = false;
		String irpcCusto = getIRPCCusto(iCtx);
		// Only the exact uppercase string "TRUE" counts. The value is read through getIRPCCusto,
		// so subclass overrides of that method apply here.
		if (irpcCusto != null && irpcCusto.equals("TRUE"))
			ret = true;
		return ret;
	}

	/**
	 * Renvoie le nom sans prefixe.
	 * 
	 * @return Nom original.
	 */
	public abstract String getName();

	/**
	 * Renvoie le nom interne de l'objet
	 * 
	 * @return Nom interne de l'objet (avec prefixe)
	 */
	public abstract String getName(Context iCtx);

	/**
	 * Renvoie la propriété de statut de publication.
	 * 
	 * @param iCtx
	 *            Context client associé
	 * @return Statut de publication
	 */
	public abstract String getPublishStatusProperty(Context iCtx) throws OntoException;

	public abstract String getPublishStatus(Context iCtx) throws OntoException;

	/**
	 * Mise à jour du statut de publication dans la propriété de l'objet
	 * 
	 * @param iCtx
	 *            Context client associé
	 */
	public abstract void setPublishStatus(Context iCtx, String iStatus, boolean iForce) throws OntoException;

	/**
	 * Supprime la propriété de statut de publication dans de l'objet
	 * 
	 * @param iCtx
	 *            Context client associé
	 */
	public abstract void removePublishStatus(Context iCtx, boolean isGlby) throws OntoException ;

	/**
	 * The default is null, not an empty list, so callers must check for null.
	 */
	public ArrayList<String> getSuperNames() {
		return null;
	}
	/**
	 * MAJ des informations après comparaison
	 * 
	 */
	protected void resetComparatorResult() {
		// After a reset, the status is "Unknown" and the MQL strings are empty rather than null.
		mComparatorResult.STATUS = "Unknown";
		mComparatorResult.MQLCREATE = "";
		mComparatorResult.MQLREMOVE = "";
		mComparatorResult.MQLDELETE = "";
	}

	/**
	 * Renvoie la description de l'objet
	 * 
	 * @return Valeur de la description
	 */
	public String getDescriptionFromAdmin(Context iCtx, String type, String name) throws MatrixException {
		// Type and name are passed as the $1 and $2 arguments instead of being concatenated into
		// the command. The result is also kept in mDescription.
		mDescription = MqlUtil.mqlCommand(iCtx, false, "print $1 $2 select description dump;", true, type, name);
		return mDescription;
	}

	/**
	 * L'objet a t'il été marqué comme absent et supprimé
	 * 
	 * @return <code>true</code> si l'objet est marqué
	 */
	public boolean absentDeleted() {
		return mAbsentDeleted;
	}
}
