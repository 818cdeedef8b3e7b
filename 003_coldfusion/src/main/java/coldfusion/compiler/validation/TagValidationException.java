/*
 * Base for tag validation failures, reported under category "Tag" with the tag's name as feature.
 */
package coldfusion.compiler.validation;

public abstract class TagValidationException extends CFMLValidationException
{
	public String getFeatureName()
	{
		return tagName;
	}

	public String getCategory()
	{
		return "Tag";
	}

    public String tagName;
}
