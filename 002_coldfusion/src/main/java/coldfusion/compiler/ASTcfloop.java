package coldfusion.compiler;

import java.util.Enumeration;

public class ASTcfloop extends TagNode
{

  ASTcfloop(int id)
  {
    super(id);
  }
   public void accept(JJTreeVisitor cfml)  throws ParseException
    {
       
		cfml.visit(this);
        // we need to visit all attibutes node any from/to/step may good be a cfexpression
		Enumeration attrNames = this.getAttrNames();
		ExprNode node = null;
        while(attrNames.hasMoreElements()) {
            String attrName = attrNames.nextElement().toString();
			node = this.getAttrNode(attrName);
			if(node != null) {
				node.accept(cfml);
			}
	    }
		/* walk children */
		walkChildren(cfml);
	}
	
}
