/*
 * Handles an import tag. doImport evaluates the TAGLIB and PREFIX attributes and registers the tag
 * library under that prefix with the translation context. Any exception during registration
 * becomes a TaglibLookupException carrying the library name. A false return sets the flag read
 * back through shouldCheckLic.
 */
package coldfusion.compiler;

public final 
       class ASTcfimport
       extends TagNode
{
	private String namespace;
	private String taglib;
	private String webservice;

	ASTcfimport(int id) {super(id);}

	private boolean checkLic = false;

	boolean shouldCheckLic()
	{
		return checkLic;
	}

	void doImport() throws ParseException
	{
		ExprNode taglibNode = getAttrNode("TAGLIB");
		ExprNode namespaceNode = getAttrNode("PREFIX");

		if (taglibNode != null)
			taglib = EvaluateEngine._String(taglibNode);

		if (namespaceNode != null)
		{
			namespace = EvaluateEngine._String(namespaceNode);
			// A non-empty prefix gets a colon appended unless it already ends with a colon or an
			// underscore: cf becomes cf:, while cf_ stays as it is. A missing prefix becomes the
			// empty string.
			if ((namespace.length() >0)&& !namespace.endsWith(":") && !namespace.endsWith("_"))
				namespace = namespace + ":";
		}
		else
		      namespace = "";


                if (taglib != null)
                {
			try
			{
                        boolean ret = getTranslationContext().registerTaglib(namespace, taglib);
                        if (!ret)
				checkLic = true;
			}
			catch (Exception e)
			{
				// Wraps the underlying exception so the cause message can be read back through
				// getCauseString.
				throw new TaglibLookupException(taglib,e);
			}
                }



	}

        public static class TaglibLookupException
                              extends AbstractParseException
        {
                public String taglib;

                public TaglibLookupException(String taglib,
                                               Throwable rootCause)
                {
                        super(rootCause);
			this.taglib = taglib;
                }


                public String  getCauseString()
                {
                        return getRootCause().getMessage();
                }

        }


	public void accept(JJTreeVisitor cfml) throws ParseException 
	{
		cfml.visit(this);
	}

}
