/*
 * Attribute-list node. populateMap has each child, which must be a tag attribute, add itself to
 * the given map; with no children the map is left untouched.
 */
package coldfusion.compiler;

import java.util.Map;

public final
       class ASTexprlist
       extends Node
{


	ASTexprlist(int id) {super(id);}

	void populateMap(Map scope) throws ParseException
	{
		for (int i=0; (children!= null) &&  (i < children.length); i++)
		{
			ASTtagAttribute n = (ASTtagAttribute ) children[i];
			n.appendAttribute(scope);
		}
	}

}
