/*
 * Loads compatibility metadata from compatibility.xml once and returns feature lists by version:
 * exactly "8" gets the last-revision lists, and any other version gets the full lists. curPath is
 * joined to the file name with no separator, so it must end with one.
 */
package coldfusion.tools;

public class CompatMetaInfoUtil	{

	private static final String LAST_REV = "8";

	private String allTagFeatures;
	private String allFuncFeatures;
	private String allOtherFeatures;
	private String lastRevTagFeatures;
	private String lastRevFuncFeatures;
	private String lastRevOtherFeatures;

	public CompatMetaInfoUtil( String curPath )
	{
		CompatibilityMetaInfo metaInfo;
		metaInfo = CompatibilityMetaInfo.instance( curPath + "compatibility.xml" );

		allTagFeatures = metaInfo.getAllTagFeatures();
		allFuncFeatures = metaInfo.getAllFuncFeatures();
		allOtherFeatures = metaInfo.getAllOtherFeatures();
		lastRevTagFeatures = metaInfo.getLastRevTagFeatures();
		lastRevFuncFeatures = metaInfo.getLastRevFuncFeatures();
		lastRevOtherFeatures = metaInfo.getLastRevOtherFeatures();
	}

	public String getTagFeatures( String version )
	{
		// compareTo == 0 means an exact string match, so "8.0" gets the full list; a null version
		// throws NullPointerException.
		return version.compareTo( LAST_REV ) == 0 ? lastRevTagFeatures : allTagFeatures;
	}

	public String getFuncFeatures( String version )
	{
		return version.compareTo( LAST_REV ) == 0 ? lastRevFuncFeatures : allFuncFeatures;
	}

	public String getOtherFeatures( String version )
	{
		return version.compareTo( LAST_REV ) == 0 ? lastRevOtherFeatures : allOtherFeatures;
	}
}
