/*
 * Node for an import tag. doImport reads the TAGLIB, PREFIX and PATH attributes. PATH registers an
 * import path and may not be combined with the other two. TAGLIB is registered under a namespace
 * built from PREFIX. When that registration returns false, checkLic is set, and shouldCheckLic
 * reports it. Visiting only visits this node.
 */
package coldfusion.compiler;

public final class ASTcfimport extends ASTcftag
{	
    private String namespace;
    
	private String taglib;

	private String webservice;

    ASTcfimport(int id)
    {
		super(id);
    }
    
    private boolean checkLic = false;
    boolean shouldCheckLic() {
      return checkLic;
    }
    void doImport()
		throws ParseException
    {
	  ExprNode taglibNode = getAttrNode("TAGLIB");
	  ExprNode namespaceNode = getAttrNode("PREFIX");
	  ExprNode importPathNode = getAttrNode("PATH");
	  // PATH together with TAGLIB or PREFIX throws InvalidAttributeCombination.
	  if((importPathNode != null) && (taglibNode != null || namespaceNode != null)) {
        throw new InvalidAttributeCombination();
	  }
	  if(importPathNode != null) {
		  getTranslationContext().registerImportPath(EvaluateEngine._String(importPathNode));
	  }
	  if(taglibNode != null) {
		taglib = EvaluateEngine._String(taglibNode);
	  }
	  
	  if(namespaceNode != null) {
		namespace = EvaluateEngine._String(namespaceNode);
		// Example: prefix "x" becomes "x:", while "x:", "x_" and "" are left as they are; an
		// absent prefix gives "".
		if(namespace.length() > 0 && (!namespace.endsWith(":") && !namespace.endsWith("_"))) {
			namespace += ":";
		}
	  }
	  else {
	    namespace = "";
	  }

	  
	  // With no TAGLIB attribute, taglib stays null and nothing is registered.
	  if(taglib != null) {
		try
		{
		  if(!getTranslationContext().registerTaglib(namespace, taglib)) {
			checkLic = true;
		  }
		}
		catch (Exception e)
		{
			// Any registration failure is wrapped together with the taglib value.
			throw new TaglibLookupException(taglib, e);
		}		
      }    
    }

    public static class InvalidAttributeCombination
            extends AbstractParseException
    {
    }

    public static class TaglibLookupException
            extends AbstractParseException
    {
		public String taglib;
        public TaglibLookupException(String taglib, Throwable rootCause)
        {
          super(rootCause);
		  this.taglib = taglib;
        }
		public String getCauseString() {
			return getRootCause().getMessage();
		}
    }
            
    public void accept(JJTreeVisitor cfml)  throws ParseException
    {
      cfml.visit(this);
    }
}
