/*
 * Holds only the listener interface through which parsed results and their codes are reported.
 */
package com.android.utils.jsonparser;

import java.util.ArrayList;

/**
 * The parser's callback: the parsed items, the caller's request code and the response code (-1,
 * -2 and -3 stand for network failures).
 */
public class JSONParser {

	public interface JSONParsingListener {
		void onJSONParsingFinished(ArrayList<Object> jsonData, int requestCode, int jsonResponseCode);
	}
}
