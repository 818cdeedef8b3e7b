/*
 * Statement node whose visit only walks its children and adds nothing of its own.
 */
package coldfusion.compiler;

public class ASTevalcfoutput
       extends StatementNode
{

	ASTevalcfoutput(int id) {super(id);}

        public void accept(JJTreeVisitor cfml) throws ParseException 
       {

		walkChildren(cfml);
       }
}
