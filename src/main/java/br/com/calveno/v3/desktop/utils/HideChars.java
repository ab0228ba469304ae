/*
 * Masks phone numbers and e-mail addresses for display by replacing characters in a fixed window
 * with x or #. Empty input yields an empty string, as does an invalid e-mail address.
 */
package br.com.calveno.v3.desktop.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HideChars {

	// masks the alphanumeric characters around the middle of the value
	public static String telefoneCelular(String value) {
		if (TextUtils.isEmpty(value)) return "";
		String hide = "";
		int i = 0;
		int size = value.length();
		// Example: an 11-digit value has half 5 and limiter 1, so indices 4 to 6 are masked and
		// 11987654321 becomes 1198xxx4321. Separators inside the window are kept.
		int half = (size/2);
		int limiter = (half/3);
		 Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
         for (char m : value.toCharArray()) {
        	 Matcher matcher = pattern.matcher(String.valueOf(m));
             if (!matcher.matches() && i >= (half - limiter) && i <= (half + limiter))
            	 hide += "x";
             else
            	 hide += m;
             i++;
         }
        return hide;
	}
	
	// masks the second half of the local part, before the '@'
	public static String email(String value) {
		if (TextUtils.isEmpty(value) || !TextUtils.isEmailValid(value)) return "";
		String hide = "";
		int i = 0;
		int positionDelimiter = value.indexOf("@");
		int half = (positionDelimiter/2);
        for (char m : value.toCharArray()) {
            if (i < positionDelimiter && i > half)
                  hide += "#";
           else
                  hide += m;
            i++;
        }
        return hide;
	}
}
