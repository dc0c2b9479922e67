/*
 * Turns a JSON string into an instance of the given class with Gson, returning null rather than
 * throwing on malformed text.
 */
package jp.co.brimeren.smile.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ParseUtil {

	public static <T> T parse(String json, Class<T> clazz) {
		T ret = null;
		try {
			ret = new Gson().fromJson(json, clazz);
		} catch(JsonSyntaxException e) { 
			//ignore
		}
		return ret;
	}

}
