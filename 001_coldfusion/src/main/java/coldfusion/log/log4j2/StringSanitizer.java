/*
 * Sanitizes a log message in one pass over its characters, then runs an optional second pass only
 * when a double quote was seen; the single enum constant is the shared instance, and a null
 * message fails at toCharArray.
 */
package coldfusion.log.log4j2;

import coldfusion.util.Utils;

public enum StringSanitizer{ 

	INSTANCE; 
	
	 public String escapeMessageString(String message) {
	        boolean hasQuotes = false;
	        char chars[] = message.toCharArray();
	        for (int i = 0; i < chars.length; i++) {
	            char ch = chars[i];
	            if (!Character.isJavaLetterOrDigit(ch)) {
	                // CR and LF become spaces, so "a\r\nb" yields "a  b" and the message stays on
	                // one log line.
	                if (ch != 0xD && ch != 0xA) {
	                    if (!Character.isDefined(ch)) {
	                        chars[i] = '?';
	                    } else if (ch == '"') {
	                        hasQuotes = true;
	                    }
	                } else {
	                    chars[i] = ' ';
	                }
	            }
	        }
	        message = new String(chars);
	        // Quote-free messages skip the Utils.substitute call entirely.
	        if (hasQuotes) {
	            message = Utils.substitute(message, "\"", "\"\"");
	        }
	        return message;
	    }

}
