/*
 * Base tree visitor whose visit overloads all do nothing. The overload is chosen from the static
 * type at the call site, so a subclass overrides only the node types it needs.
 */
package coldfusion.compiler;

public class JJTreeVisitor {
	
   public void visit(Node node)
   {
   }
   
   public void visit( ASTfuncparams fparams )
   {
   }

   public void visit( ASTsimpleVariableReference variable )
   {
   }

   public void visit( TagNode  tagNode )
   {
   }

   public void visit( ASTruntimeCall call )
   {
   }

   public void visit( ASTstart root )
   {
   }

   public void visit( ASToperator op )
   {
   }

   public void visit( ASTliteral primaryexpr )
   {
   }

   public void visit( ASTarrayReference array )
   {
   }

   public void visit( ASTstructureReference struct )
   {
   }

   public void visit( ASTcfscriptStatement cfscript )
   {
   }

   public void visit( ASTpcdata pcdata )
   {
   }

}
