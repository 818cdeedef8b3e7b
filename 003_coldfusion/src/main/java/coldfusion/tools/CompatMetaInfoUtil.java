/*
 * Loads compatibility.xml once at construction and exposes its tag, function and other feature
 * strings; curPath is concatenated directly, so it must end with a separator, unlike
 * CodeAnalyzerMain, which inserts a slash.
 */
package coldfusion.tools;

public class CompatMetaInfoUtil {

	public CompatMetaInfoUtil(String curPath) {

		CompatibilityMetaInfo metaInfo = null;
		metaInfo = CompatibilityMetaInfo.instance(curPath + "compatibility.xml");		
		
		tagFeatures = metaInfo.getTagFeatures();
		funcFeatures = metaInfo.getFuncFeatures();
		otherFeatures = metaInfo.getOtherFeatures();
	}


	public String getTagFeatures() {
		return tagFeatures;
	}


	public String getFuncFeatures() {
		return funcFeatures;
	}


	public String getOtherFeatures() {
		return otherFeatures;
	}


	private String tagFeatures;
	private String funcFeatures;
	private String otherFeatures;


	
}
