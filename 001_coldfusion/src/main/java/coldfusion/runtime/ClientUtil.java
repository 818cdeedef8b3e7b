/*
 * Turns a Hashtable into one string of key=value records and parses such a string back. Pack puts
 * a '#' before each '#' or '=' in a value and ends every record with '#'. UnPack reads characters
 * using a flag for name or value and a flag for escape, and stores lowercased keys.
 */
package coldfusion.runtime;

import java.util.Enumeration;
import java.util.Hashtable;

public class ClientUtil {
	public static final String Pack(Hashtable table) 
	{
		StringBuffer cdata = new StringBuffer();
		Enumeration e = table.keys();
		while(e.hasMoreElements()){
			String key = (String) e.nextElement();
			Object o = table.get(key);
			// Keys are written without escaping and only the value is escaped.
			String value = Cast._String(o);
			cdata.append(key);
			cdata.append("=");
			StringBuffer valueStringBuffer = new StringBuffer();
			for(int i=0;i<value.length();i++){
				char c = value.charAt(i);
				// Example: a value of "a=b" becomes "a#=b", so the record is "k=a#=b#".
				if (c == '#'){
					valueStringBuffer.append('#');	
				}
				if (c == '='){
					valueStringBuffer.append('#');	
				}
				valueStringBuffer.append(c);
			}
			cdata.append(valueStringBuffer.toString());
			// This unescaped '#' ends the record, and UnPack stores the pair when it reaches it.
			cdata.append('#');
		}
		return cdata.toString();
	}
	
	
	public static final Hashtable UnPack(String packed) 
	{
		Hashtable table = new Hashtable();
		// A null or empty input gives an empty table.
		if (packed == null || packed.length() == 0){
			return table;
		}

		StringBuilder name = new StringBuilder();
		StringBuilder value = new StringBuilder();
		boolean state = false;
		boolean escaped = false;
		
		int length = packed.length();
		
		for(int i=0;i<length;i++){
			char c = packed.charAt(i);
			switch(c){
				case '#':
				{
					if (escaped){
						if (!state){
							name.append(c);
						}
						else{
							value.append(c);
						}
						escaped = false;
					}
					else{
						// A '#' followed by '#' or '=' is an escape, so the next character is
						// taken literally. Any other '#' ends the record.
						if ((i+1) < packed.length() &&  (packed.charAt(i+1) ==  '#' || packed.charAt(i+1) == '=') ){
							escaped = true;
						}
						else{
							if (state){
								state = false;
								// Keys are lowercased, so keys that differ only in case overwrite
								// each other. A trailing record with no closing '#' is never
								// stored.
								table.put(name.toString().toLowerCase(), value.toString());
								name.delete(0,name.length());
								value.delete(0,value.length());
							}
						}
					}
					break;
				}
				case '=':
				{
					if (escaped){
						if (!state){
							name.append(c);
						}
						else{
							value.append(c);
						}
						escaped = false;
					}
					else {
						// Only the first unescaped '=' switches to the value. Later unescaped '='
						// characters in a value are dropped.
						if (!state){
							state = true;
						}
					}
					break;
				}
				default:
				{
					if (!state){
						name.append(c);
					}
					else{
						value.append(c);
					}
					escaped = false;
				}
			}
		}
		return table;
	}
}
