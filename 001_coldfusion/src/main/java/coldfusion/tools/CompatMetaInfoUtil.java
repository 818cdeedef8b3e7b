/*
 * Reads every feature list from the compatibility.xml under curPath once, in the constructor, and
 * keeps them in fields. The file name is appended to curPath without a separator, so curPath must
 * end with one. Each of the three getters picks a list by version and severity: a version equal to
 * one of the three revision constants, combined with "all", "error" or "info", selects the
 * matching field. Any other version, or a known version with another severity, returns the
 * matching all-features list. Matching is exact and case-sensitive through compareTo, so a null
 * argument throws NullPointerException.
 */
package coldfusion.tools;

public class CompatMetaInfoUtil
{
	/**
	 * Revision values compared with the version argument of each getter; any other version falls
	 * back to the all-features lists.
	 */
	private static final String LAST_REV  				= "2021";
	private static final String PREV2  				= "2018";
	private static final String PREV3  				= "2016";
	/**
	 * Severity names accepted by the getters; other severities fall back to the all-features
	 * lists.
	 */
	private static final String SEV_ALL		= "all";
	private static final String SEV_ERR	= "error";
	private static final String SEV_INFO 	= "info";

					/**
					 * Fallback lists returned whenever version or severity matches no constant.
					 */
					private String allTagFeatures;
					private String allFuncFeatures;
					private String allOtherFeatures;
					
					/**
					 * Lists for version LAST_REV; the _sevERR and _sevINFO variants below serve
					 * severities "error" and "info".
					 */
					private String lastRevTagFeatures;
					private String lastRevFuncFeatures;
					private String lastRevOtherFeatures;

					private String lastRevTagFeatures_sevERR;
					private String lastRevFuncFeatures_sevERR;
					private String lastRevOtherFeatures_sevERR;

					private String lastRevTagFeatures_sevINFO;
					private String lastRevFuncFeatures_sevINFO;
					private String lastRevOtherFeatures_sevINFO;

					/**
					 * Lists for version PREV2, with the same three severity variants.
					 */
					private String last2RevTagFeatures;
					private String last2RevFuncFeatures;
					private String last2RevOtherFeatures;

					private String last2RevTagFeatures_sevERR;
					private String last2RevFuncFeatures_sevERR;
					private String last2RevOtherFeatures_sevERR;

					private String last2RevTagFeatures_sevINFO;
					private String last2RevFuncFeatures_sevINFO;
					private String last2RevOtherFeatures_sevINFO;

					/**
					 * Lists for version PREV3, with the same three severity variants.
					 */
					private String last3RevTagFeatures;
					private String last3RevFuncFeatures;
					private String last3RevOtherFeatures;

					private String last3RevTagFeatures_sevERR;
					private String last3RevFuncFeatures_sevERR;
					private String last3RevOtherFeatures_sevERR;

					private String last3RevTagFeatures_sevINFO;
					private String last3RevFuncFeatures_sevINFO;
					private String last3RevOtherFeatures_sevINFO;


	/**
	 * Every value is copied into a field here, and the getters later return these fields without
	 * consulting metaInfo again.
	 */
	public CompatMetaInfoUtil( String curPath ) {

			CompatibilityMetaInfo metaInfo = null;

			metaInfo = CompatibilityMetaInfo.instance(curPath+"compatibility.xml");

			allTagFeatures = metaInfo.getAllTagFeatures();
			allFuncFeatures = metaInfo.getAllFuncFeatures();
			allOtherFeatures = metaInfo.getAllOtherFeatures();
			lastRevTagFeatures = metaInfo.getLastRevTagFeatures();
			lastRevFuncFeatures = metaInfo.getLastRevFuncFeatures();
			lastRevOtherFeatures = metaInfo.getLastRevOtherFeatures();
			lastRevTagFeatures_sevERR = metaInfo.getLastRevTagFeaturesERR();
			lastRevFuncFeatures_sevERR = metaInfo.getLastRevFuncFeaturesERR();
			lastRevOtherFeatures_sevERR = metaInfo.getLastRevOtherFeaturesERR();
			lastRevTagFeatures_sevINFO = metaInfo.getLastRevTagFeaturesINFO();
			lastRevFuncFeatures_sevINFO = metaInfo.getLastRevFuncFeaturesINFO();
			lastRevOtherFeatures_sevINFO = metaInfo.getLastRevOtherFeaturesINFO();
			last2RevTagFeatures = metaInfo.getLast2RevTagFeatures();
			last2RevFuncFeatures = metaInfo.getLast2RevFuncFeatures();
			last2RevOtherFeatures = metaInfo.getLast2RevOtherFeatures();
			last2RevTagFeatures_sevERR = metaInfo.getLast2RevTagFeaturesERR();
			last2RevFuncFeatures_sevERR = metaInfo.getLast2RevFuncFeaturesERR();
			last2RevOtherFeatures_sevERR = metaInfo.getLast2RevOtherFeaturesERR();
			last2RevTagFeatures_sevINFO = metaInfo.getLast2RevTagFeaturesINFO();
			last2RevFuncFeatures_sevINFO = metaInfo.getLast2RevFuncFeaturesINFO();
			last2RevOtherFeatures_sevINFO = metaInfo.getLast2RevOtherFeaturesINFO();
			last3RevTagFeatures = metaInfo.getLast3RevTagFeatures();
			last3RevFuncFeatures = metaInfo.getLast3RevFuncFeatures();
			last3RevOtherFeatures = metaInfo.getLast3RevOtherFeatures();
			last3RevTagFeatures_sevERR = metaInfo.getLast3RevTagFeaturesERR();
			last3RevFuncFeatures_sevERR = metaInfo.getLast3RevFuncFeaturesERR();
			last3RevOtherFeatures_sevERR = metaInfo.getLast3RevOtherFeaturesERR();
			last3RevTagFeatures_sevINFO = metaInfo.getLast3RevTagFeaturesINFO();
			last3RevFuncFeatures_sevINFO = metaInfo.getLast3RevFuncFeaturesINFO();
			last3RevOtherFeatures_sevINFO = metaInfo.getLast3RevOtherFeaturesINFO();

			
	}

	/**
	 * For example (PREV2, "error") returns last2RevTagFeatures_sevERR, while (PREV2, "warning")
	 * and ("x", "all") both return allTagFeatures.
	 */
	public String getTagFeatures( final String version, final String severity ) {
		if ( version.compareTo( LAST_REV ) == 0 ) {
			if ( severity.compareTo( SEV_ALL ) == 0 ) {
				return lastRevTagFeatures;
			} else if ( severity.compareTo( SEV_ERR ) == 0 ) {
				return lastRevTagFeatures_sevERR;
			} else if ( severity.compareTo( SEV_INFO ) == 0 ) {				
				return lastRevTagFeatures_sevINFO;
			}

		}else if ( version.compareTo(PREV2) == 0 ) {
			if ( severity.compareTo( SEV_ALL ) == 0 ) {
				return last2RevTagFeatures;
			} else if ( severity.compareTo( SEV_ERR ) == 0 ) {
				return last2RevTagFeatures_sevERR;
			} else if ( severity.compareTo( SEV_INFO ) == 0 ) {				
				return last2RevTagFeatures_sevINFO;
			}

		} else if ( version.compareTo(PREV3) == 0 ) {
			if ( severity.compareTo( SEV_ALL ) == 0 ) {
				return last3RevTagFeatures;
			} else if ( severity.compareTo( SEV_ERR ) == 0 ) {
				return last3RevTagFeatures_sevERR;
			} else if ( severity.compareTo( SEV_INFO ) == 0 ) {				
				return last3RevTagFeatures_sevINFO;
			}

		}
		return allTagFeatures;
	}

	/**
	 * Same version and severity decision as getTagFeatures, applied to the function lists.
	 */
	public String getFuncFeatures( final String version, final String severity ) {
		if ( version.compareTo( LAST_REV ) == 0 ) {
			if ( severity.compareTo( SEV_ALL ) == 0 ) {
				return lastRevFuncFeatures;
			} else if ( severity.compareTo( SEV_ERR ) == 0 ) {
				return lastRevFuncFeatures_sevERR;
			} else if ( severity.compareTo( SEV_INFO ) == 0 ) {				
				return lastRevFuncFeatures_sevINFO;
			}

		}else if ( version.compareTo(PREV2) == 0 ) {
			if ( severity.compareTo( SEV_ALL ) == 0 ) {
				return last2RevFuncFeatures;
			} else if ( severity.compareTo( SEV_ERR ) == 0  ) {
				return last2RevFuncFeatures_sevERR;
			} else if ( severity.compareTo( SEV_INFO ) == 0 ) {				
				return last2RevFuncFeatures_sevINFO;
			}

		} else if ( version.compareTo(PREV3) == 0 ) {
			if ( severity.compareTo( SEV_ALL ) == 0 ) {
				return last3RevFuncFeatures;
			} else if ( severity.compareTo( SEV_ERR ) == 0 ) {
				return last3RevFuncFeatures_sevERR;
			} else if ( severity.compareTo( SEV_INFO ) == 0 ) {				
				return last3RevFuncFeatures_sevINFO;
			}

		}
		return allFuncFeatures;
	}

	/**
	 * Same decision again for the remaining feature category; unmatched combinations return
	 * allOtherFeatures.
	 */
	public String getOtherFeatures( final String version, final String severity ) {
		if ( version.compareTo( LAST_REV ) == 0 ) {
			if ( severity.compareTo( SEV_ALL ) == 0 ) {
				return lastRevOtherFeatures;
			} else if ( severity.compareTo( SEV_ERR ) == 0 ) {
				return lastRevOtherFeatures_sevERR;
			} else if ( severity.compareTo( SEV_INFO ) == 0 ) {				
				return lastRevOtherFeatures_sevINFO;
			}
		}else if ( version.compareTo(PREV2) == 0 ) {
			if ( severity.compareTo( SEV_ALL ) == 0 ) {
				return last2RevOtherFeatures;
			} else if ( severity.compareTo( SEV_ERR ) == 0 ) {
				return last2RevOtherFeatures_sevERR;
			} else if ( severity.compareTo( SEV_INFO ) == 0 ) {				
				return last2RevOtherFeatures_sevINFO;
			}

		} else if ( version.compareTo(PREV3) == 0 ) {
			if ( severity.compareTo( SEV_ALL ) == 0 ) {
				return last3RevOtherFeatures;
			} else if ( severity.compareTo( SEV_ERR )== 0 ) {
				return last3RevOtherFeatures_sevERR;
			} else if ( severity.compareTo( SEV_INFO ) == 0 ) {				
				return last3RevOtherFeatures_sevINFO;
			}

		}
		return allOtherFeatures;
	}
}
