package coldfusion.tools;

import java.io.Serializable;

/**
 * <p>Encapsulates the definition of a compatibility issue.</p>
 */
public class CompatibilityIssue implements Serializable
{
    /**
     * This constructor constructs a CompatibilityIssue object from parameter values.
     *
     * @param description Description of the coldfusion tag / behavior / usage.
     * @param remedy Description of a fix to handle the identified issue.
     * @param severity Severity associated with the tag / behavior / usage.
     * @param featureName Name of the tag / behavior / usage.
     * @param category Category associated with the tag / behavior / usage.
     * @param version Version associated with the issue; ignored if null or empty.
     */
    public CompatibilityIssue( String description,
                               String remedy,
                               String severity,
                               String featureName,
                               String category,
							   String version )
    {
        this.description = description;
        this.severity = severity;
        this.remedy = remedy;
        this.featureName = featureName;
        this.category = category;

		// A null or empty version keeps the default of "8" instead of clearing it.
		if ( version != null && version.length() > 0 )
			this.version = version;
    }

    /**
     * Leaves every field null except version, which stays "8"; the getters then return those
     * values unchanged.
     */
    public CompatibilityIssue() {}

    /**
     * This method returns the description associated
     * with the compatibility issue.
     * @return The string description of the issue.
    */
    public String getDescription() { return description; }

    /**
     * This method returns the remediation associated
     * with the compatibility issue.
     * @return The actual remedy for the issue.
    */
    public String getRemedy() { return remedy; }

    /**
     * This method returns the severity of the compatibility
     * issue.
     * @return The severity of the compatibility issue.
    */
    public String getSeverity() { return severity; }

    /**
    *  @return The name of the feature associated with this issue.
    */
    public String getFeatureName() { return featureName; }

    /**
    *  @return The category associated with this issue.
    */
    public String getCategory() { return category; }

    /**
     * This method returns the version associated with this issue.
     * @return The version associated with this issue.
     */
    public String getVersion() { return version; }

    /**
     * This method sets the version associated with this issue.
	 * @param vs The version associated with this issue.
	 */
    public void setVersion( String vs ) { version = vs; }

    private String description;
    /**
     * Protected, unlike the other fields, so subclasses can set severity and featureName directly.
     */
    protected String severity;
    private String remedy;
    protected String featureName;
    private String category;
    /**
     * Default used by the no-argument constructor and whenever the constructor gets no usable
     * version; setVersion can still assign null or empty.
     */
    private String version = "8";

	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	static final long serialVersionUID = -3793372574542703465L;
}
