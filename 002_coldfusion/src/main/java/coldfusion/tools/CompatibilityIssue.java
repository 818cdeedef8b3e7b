/*
 * Serializable holder for one compatibility finding, with its description, remedy, severity,
 * feature name, category and version. The fields are set only by the full constructor; the
 * no-argument constructor leaves every field null except version. A fixed serialVersionUID lets
 * serialized instances keep matching this class.
 */
package coldfusion.tools;

import java.io.Serializable;

public class CompatibilityIssue implements Serializable
{
	private String description;
	private String severity;
	private String remedy;
	protected String featureName;
	private String category;
	/**
	 * Default version, replaced only when the constructor receives a non-empty value.
	 */
	private String version = "8";

	static final long serialVersionUID = -3793372574542703465L;

	public CompatibilityIssue()
	{

	}

	public CompatibilityIssue( String description, String remedy, String severity, String featureName, String category, String version )
	{
		this.description = description;
		this.severity = severity;
		this.remedy = remedy;
		this.featureName = featureName;
		this.category = category;
		// A null or empty version keeps "8".
		if ( version != null && version.length() > 0 )
			this.version = version;
	}

	public String getDescription()
	{
		return description;
	}

	public String getRemedy()
	{
		return remedy;
	}

	public String getSeverity()
	{
		return severity;
	}

	public String getFeatureName()
	{
		return featureName;
	}

	public String getCategory()
	{
		return category;
	}

	public String getVersion()
	{
		return version;
	}
}
