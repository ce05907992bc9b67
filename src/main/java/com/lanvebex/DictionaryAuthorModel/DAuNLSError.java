/*
 * Collects localized error messages for one imported file in two buffers, one for syntax errors
 * and one for other errors. Each message is resolved through DAuUtilities and ends with a newline.
 * getNLSErrorMsg returns both buffers, syntax errors first.
 */
package com.lanvebex.DictionaryAuthorModel;

import com.lanvebex.DictionaryAuthor_itfs.DAuUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class DAuNLSError {
	private Context mCtx = null;
    private String mSyntaxErrorMsg = "";
    private String mErrorMsg = "";
    private String mFile;

    public DAuNLSError(Context context, String file) {
        mCtx = context;
        mFile = file;
        mErrorMsg = "";
        mSyntaxErrorMsg = "";
    }
    
	protected void addNlsSyntaxError(String errModel, List<String> arguments) {
        mSyntaxErrorMsg = mSyntaxErrorMsg + DAuUtilities.getSpecializationStringResource(mCtx, errModel, new ArrayList<>(arguments)) + "\n";
    }
	
    protected void addNlsError(String errModel, List<String> arguments) {
        mErrorMsg = mErrorMsg + DAuUtilities.getSpecializationStringResource(mCtx, errModel, new ArrayList<>(arguments)) + "\n";
	}

    /**
     * An empty map adds nothing. Otherwise all keys are joined into one bracketed string in the
     * map's iteration order, for example keys a and b give "[a, b]", and that string is passed as
     * the only message argument.
     */
    protected void addNlsError(String errModel, Map<String, ?> arguments) {
        if(arguments.keySet().isEmpty())
	        return;

	    ArrayList<String> list = new ArrayList<>();
	    for(String key : arguments.keySet()) {
	        list.add(key);
        }
	    
        addNlsError(errModel, Arrays.asList( list.toString()));
	}

    public String getNLSErrorMsg() {
    	String startMessage = "";
    	// The import-canceled header naming the file is added only when a buffer holds text; with
    	// no errors the result is an empty string.
    	if (!mErrorMsg.isEmpty() || !mSyntaxErrorMsg.isEmpty())
    		startMessage =  DAuUtilities.getSpecializationStringResource(mCtx, "emxDataSpecialization.ErrMsg.ImportCanceled", mFile) + "\n";
        return startMessage + mSyntaxErrorMsg + mErrorMsg;
	}

}
