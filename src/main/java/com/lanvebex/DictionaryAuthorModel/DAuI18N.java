/*
 * Writes translated names of dictionary objects into one .i18n file per language plus a log file,
 * and every file name carries this instance's UUID. The constructor adds "log" to the language
 * list, and serialize opens a UTF-8 writer for each entry. write looks up each language's
 * translation and appends a key=value line, and closeWriter closes the writers. serialize must run
 * before write, because write fetches its writers from the map and would get null otherwise.
 */
package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;
import com.lanvebex.DictionaryAuthor_itfs.IDAuI18N;
import com.lanvebex.iPLMDictionaryPublicItf.serializeItf.IPLMDictionaryPublicI18NSerializableItf;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.jsystem.util.UUID;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public class DAuI18N implements IDAuI18N, IPLMDictionaryPublicI18NSerializableItf {

	private List<String>	_languages = new ArrayList<String>();
	private String			_repDest = "";
	private HashMap <String, PrintWriter>		_nlsProperties = new HashMap <String, PrintWriter>();
	private List<String>	_nlsPropertiesFiles = new ArrayList<String>();
	private String			_UUID = "";

	/**
	 * Set the list of the languages accepted
	 * 
	 * @param languages
	 *            the languages list
	 */
	public DAuI18N(List<String> languages) {
		// Keeps the caller's list object itself and appends "log" to its end, so the caller sees
		// the change.
		this._languages = languages;
		this._languages.add("log");
		_UUID = UUID.getNewUUIDString();
	}
	
	/**
	 * Return the list of the languages accepted
	 * 
	 * @return the languages list
	 */
	 public List<String> getLanguages() {
		return _languages;
	}

	/**
	 * Set the destination directory for the i18n files
	 * 
	 * @param dest
	 *            the destination directory path
	 */
	@Override
	public void setDest(String dest) {
		this._repDest = dest;
		
	}

	/**
	 * Serialize the class to create the .i18n files
	 * 
	 */
	@Override
	public void serialize() throws IOException {
		if (null != _languages && null != _repDest && !_repDest.isEmpty()) {
			// Writers are opened only once; a repeated call leaves the open ones in place.
			if (_nlsProperties.isEmpty()) {
				for (String language : _languages) {
					String filePath = "";
					if ("log".equals(language)) {
						// Paths are plain concatenation, so dest needs a trailing separator. For
						// example, "/out/" and language "en" give
						// "/out/emxFrameworkStringResource<UUID>_en.i18n".
						filePath = _repDest + "TXOI18N" + _UUID + ".log";
					} else {
						filePath = _repDest + "emxFrameworkStringResource" + _UUID
								+ "_" + language + ".i18n";
					}
					OutputStreamWriter writer = new OutputStreamWriter(
							new FileOutputStream(filePath),
							StandardCharsets.UTF_8);
					BufferedWriter bwriter = new BufferedWriter(writer);
					PrintWriter pwriter = new PrintWriter(bwriter);
					_nlsProperties.put(language, pwriter);
					_nlsPropertiesFiles.add(filePath);
				}
			}	
		}
		
	}
	
	public void write(Context cxt, String objectType, String prefix, String keyName)
			throws MatrixException, IOException {
		write(cxt, objectType, prefix, keyName, keyName);
	}
	
	/**
	 * keyNameAdmin keys the translation lookup and keyName the written key; the shorter overload
	 * uses one name for both.
	 */
	public void write(Context cxt, String objectType, String prefix, String keyName ,String keyNameAdmin)
			throws MatrixException, IOException {
		String str;
				
		if ("Package".equals(objectType)) {
			// Log lines are marked by depth, from one ">" for packages up to four for ranges.
			// Other object types get no log line.
			_nlsProperties.get("log").write(">Package " + keyName + "\n");
		}else if (objectType.startsWith("Type") || objectType.startsWith("Relation") || objectType.startsWith("Interface")) {
			_nlsProperties.get("log").write(">>" + objectType + " " + keyName + "\n");	
		}else if (objectType.startsWith("Attribute")) {
			_nlsProperties.get("log").write(">>>" + objectType + " " + keyName + "\n");
		}else if (objectType.startsWith("Range")) {
			_nlsProperties.get("log").write(">>>>" + objectType + " " + keyName + "\n");
		}

		for (String lng : _languages) {
			// Since "log" is appended last, the loop handles every language before it and stops
			// there.
			if ("log".equals(lng))
				break;
		
			str = EnoviaResourceBundle.getAdminI18NString(cxt, objectType, keyNameAdmin, lng);

			// A lookup result starting with "emxFramework" is treated as missing: keyName is
			// written instead, and an unknown-translation message goes to the log.
			if ( str.startsWith("emxFramework") ) {
				str = keyName;
				List<String> replacements = new ArrayList<String>();
				replacements.add(lng);
				replacements.add(objectType);
				replacements.add(str);
				String msg = DAuUtilities.getSpecializationStringResource(cxt,
						"emxDataSpecialization.ErrMsg.UnknownTranslation", replacements );
				_nlsProperties.get("log").write(msg + "\n");
			}
			if ("log".equals(lng)) {
				_nlsProperties.get("log").write("Bad keyName : " + keyName + "\n");
			} else {
			// Example: prefix "P.", type "Type", key "Part" and translation "Teil" give the line
			// "P.Type.Part=Teil".
			_nlsProperties.get(lng)
					.write(prefix + objectType + "." + keyName + "=" + str + "\n");
			}
		}
	}

	/**
	 * Close the writer
	 * 
	 * 
	 */
	public void closeWriter() throws IOException {
		if (null != _languages && null != _repDest && !_repDest.isEmpty()) {
			PrintWriter pwriter;
			for (String lang : _languages) {
				pwriter = null;
				pwriter = _nlsProperties.get(lang);
				if (pwriter != null) {
					// Closing flushes the buffered text, so the files are complete only after this
					// call.
					pwriter.close();
				}
			}
		}
	}

	/**
	 * (non-Javadoc) 
	 * Factory! Creates and return an instance of the implementing class. 
	 */
	public static IDAuI18N createI18N(List<String> languages) {
		return new DAuI18N(languages);
	}

	/**
	 * Return the NLS properties list
	 * 
	 * @return the NLS properties list
	 */
	public List<String> getNLSProperties() {
		// Paths are in opening order, with the log file last.
		return _nlsPropertiesFiles;
	}
}
