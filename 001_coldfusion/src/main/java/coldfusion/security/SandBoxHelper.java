/*
 * Picks from a sandbox list the Struct entries whose CLASS value equals the given class name. Null
 * entries are skipped, and any argument that is not a List gives an empty list.
 */
package coldfusion.security;

import coldfusion.runtime.Struct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SandBoxHelper {

	public static List findSecuritySettings( Object sandbox, String classname ) {
		if (! ( sandbox instanceof List ) ) {
			return Collections.EMPTY_LIST;
		}

		List items = (List) sandbox;
		int size = items.size();

		List returnList = new ArrayList();
		for ( int j = 0; j < size; j++ ) {
			Struct s = (Struct) items.get(j);
			if ( ( s != null ) && ( s.get( "CLASS" ).equals(classname) ) ) {
				returnList.add(s);
			}
		}
		return returnList;
	}
}
