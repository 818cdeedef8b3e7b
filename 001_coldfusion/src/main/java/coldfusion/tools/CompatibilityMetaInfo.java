/*
 * Loads a WDDX table of compatibility issues from a file once, turns each row into issue objects
 * keyed by upper-cased feature name followed by release, and precomputes comma-separated
 * feature-name lists. The lists are split by kind (tags and tag attributes, functions, everything
 * else), by how far back they reach (current release only, current plus previous, or three
 * releases), and optionally by severity Error or Info. instance builds and caches the shared
 * object; createMetaInfoObjects, createTagIssues, createFunctionIssues and putIssue fill the map,
 * and the constructor sorts its entries into buckets. lookup returns the issues met by code
 * written for an older release, and the getters return the lists sorted as text.
 */
package coldfusion.tools;

import coldfusion.Version;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.ListFunc;
import coldfusion.util.FastHashtable;
import coldfusion.wddx.WddxDeserializer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.InputSource;

public class CompatibilityMetaInfo implements Serializable {
    /**
     * Maps keys of a feature name followed by a release to the issue recorded for it; tag issues
     * sharing one key are merged into a single ComplexCompatibilityIssue.
     */
    private Map metaInfo;
    /**
     * The three "all" lists hold every name of their kind across every release with the trailing
     * comma removed; a name listed for two releases appears twice, once per key.
     */
    private String allTagFeatures;
    private String allFuncFeatures;
    private String allOtherFeatures;
    /**
     * The lastRev lists hold only names whose release equals CUR_REV; unlike the "all" lists they
     * keep a trailing comma, e.g. "CFA,CFB,".
     */
    private String lastRevTagFeatures;
    private String lastRevFuncFeatures;
    private String lastRevOtherFeatures;
    /**
     * The _sevERR and _sevINFO variants also require the severity to be exactly "Error" or "Info",
     * case-sensitive; an issue with any other severity shows up only in the unfiltered lists.
     */
    private String lastRevTagFeatures_sevERR;
    private String lastRevFuncFeatures_sevERR;
    private String lastRevOtherFeatures_sevERR;
    private String lastRevTagFeatures_sevINFO;
    private String lastRevFuncFeatures_sevINFO;
    private String lastRevOtherFeatures_sevINFO;
    /**
     * The last2Rev lists are the current-release list followed by the previous-release list, so
     * they cover CUR_REV and PREV_REV.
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
     * Shared object set by the first successful instance call; null until then.
     */
    private static CompatibilityMetaInfo metaObject;
    /**
     * Releases are compared as exact strings when the constructor buckets entries and as integers
     * in lookup, so all three must be numeric for lookup to work.
     */
    private static final String CUR_REV = Version.getMajor();
    private static final String PREV_REV = "2021";
    private static final String PREV2_REV = "2018";
    private static final String SEV_ALL = "all";
    private static final String SEV_ERR = "Error";
    private static final String SEV_INFO = "Info";
    private static final long serialVersionUID = 1;

    /**
     * Returns the cached object, building it on the first call from the WDDX file at uri read as
     * UTF-8. Once built, later calls return the same object and ignore their uri argument. Any
     * failure in opening, decoding or building is wrapped in CodeAnalyzerException, and metaObject
     * stays null so a later call tries again.
     */
    public static CompatibilityMetaInfo instance(final String uri) {
        if (CompatibilityMetaInfo.metaObject == null) {
            try {
                final WddxDeserializer deserializer = new WddxDeserializer();
                final FileInputStream input = new FileInputStream(uri);
                final InputSource source = new InputSource(new InputStreamReader(input, "UTF-8"));
                // The packet must decode to a vector of rows, each a vector of strings in the
                // column order read by createMetaInfoObjects; any other shape fails the cast and
                // is wrapped below.
                final Vector<Vector<String>> xmlData = (Vector<Vector<String>>)deserializer.deserialize(source);
                input.close();
                // The map is complete before the constructor runs, and the constructor derives
                // every list from it in one pass; nothing recomputes the lists later.
                CompatibilityMetaInfo.metaObject = new CompatibilityMetaInfo(createMetaInfoObjects(xmlData));
            }
            catch (Exception ex) {
                throw new CodeAnalyzerException(ex);
            }
        }
        return CompatibilityMetaInfo.metaObject;
    }

    /**
     * Walks every map entry once and appends its name to the "all" buffer for its kind and to each
     * release and severity buffer whose test it passes. Entries for a release other than the three
     * tracked ones land only in the "all" lists. Every buffer puts a comma after each name, which
     * lets the multi-release lists below be formed by plain concatenation.
     */
    private CompatibilityMetaInfo(final Map metaInfo) {
        final StringBuffer tag = new StringBuffer();
        final StringBuffer func = new StringBuffer();
        final StringBuffer other = new StringBuffer();
        final StringBuffer lastRevTag = new StringBuffer();
        final StringBuffer lastRevFunc = new StringBuffer();
        final StringBuffer lastRevOther = new StringBuffer();
        final StringBuffer lastRevTag_sevERR = new StringBuffer();
        final StringBuffer lastRevFunc_sevERR = new StringBuffer();
        final StringBuffer lastRevOther_sevERR = new StringBuffer();
        final StringBuffer lastRevTag_sevINFO = new StringBuffer();
        final StringBuffer lastRevFunc_sevINFO = new StringBuffer();
        final StringBuffer lastRevOther_sevINFO = new StringBuffer();
        final StringBuffer last2RevTag = new StringBuffer();
        final StringBuffer last2RevFunc = new StringBuffer();
        final StringBuffer last2RevOther = new StringBuffer();
        final StringBuffer last2RevTag_sevERR = new StringBuffer();
        final StringBuffer last2RevFunc_sevERR = new StringBuffer();
        final StringBuffer last2RevOther_sevERR = new StringBuffer();
        final StringBuffer last2RevTag_sevINFO = new StringBuffer();
        final StringBuffer last2RevFunc_sevINFO = new StringBuffer();
        final StringBuffer last2RevOther_sevINFO = new StringBuffer();
        final StringBuffer last3RevTag = new StringBuffer();
        final StringBuffer last3RevFunc = new StringBuffer();
        final StringBuffer last3RevOther = new StringBuffer();
        final StringBuffer last3RevTag_sevERR = new StringBuffer();
        final StringBuffer last3RevFunc_sevERR = new StringBuffer();
        final StringBuffer last3RevOther_sevERR = new StringBuffer();
        final StringBuffer last3RevTag_sevINFO = new StringBuffer();
        final StringBuffer last3RevFunc_sevINFO = new StringBuffer();
        final StringBuffer last3RevOther_sevINFO = new StringBuffer();
        // The map's iteration order decides the order of names in each buffer; the getters sort
        // before returning.
        for (final Object keyObj : metaInfo.keySet()) {
            // keys are the feature name followed by the version
            final String key = keyObj.toString();
            final CompatibilityIssue value = (CompatibilityIssue)metaInfo.get(key);
            final String category = value.getCategory();
            final String version = value.getVersion();
            // Strips the release suffix: splitting "CFFILE2021" on "2021" yields "CFFILE".
            final String keyWithoutVersion = key.split(version)[0];
            final String severity = value.getSeverity();
            // Tag and TagAttribute issues share the tag buffers, Function issues use the function
            // buffers, and any other category goes to the "other" buffers; the tests here ignore
            // case.
            if (!category.equalsIgnoreCase("Tag") && !category.equalsIgnoreCase("TagAttribute")) {
                if (category.equalsIgnoreCase("Function")) {
                    func.append(keyWithoutVersion).append(',');
                    if (version.compareTo(CompatibilityMetaInfo.CUR_REV) == 0) {
                        lastRevFunc.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.PREV_REV) == 0) {
                        last2RevFunc.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.PREV2_REV) == 0) {
                        last3RevFunc.append(keyWithoutVersion).append(',');
                    }
                    // An entry enters a severity buffer only if its release matches and its
                    // severity is exactly "Error" (or, further down, "Info"); the single &
                    // evaluates both comparisons.
                    if (version.compareTo(CompatibilityMetaInfo.CUR_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_ERR) == 0) {
                        lastRevFunc_sevERR.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.PREV_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_ERR) == 0) {
                        last2RevFunc_sevERR.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.PREV2_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_ERR) == 0) {
                        last3RevFunc_sevERR.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.CUR_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_INFO) == 0) {
                        lastRevFunc_sevINFO.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.PREV_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_INFO) == 0) {
                        last2RevFunc_sevINFO.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.PREV2_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_INFO) == 0) {
                        last3RevFunc_sevINFO.append(keyWithoutVersion).append(',');
                    }
                }
                else {
                    other.append(keyWithoutVersion).append(',');
                    if (version.compareTo(CompatibilityMetaInfo.CUR_REV) == 0) {
                        lastRevOther.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.PREV_REV) == 0) {
                        last2RevOther.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.PREV2_REV) == 0) {
                        last3RevOther.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.CUR_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_ERR) == 0) {
                        lastRevOther_sevERR.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.PREV_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_ERR) == 0) {
                        last2RevOther_sevERR.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.PREV2_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_ERR) == 0) {
                        last3RevOther_sevERR.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.CUR_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_INFO) == 0) {
                        lastRevOther_sevINFO.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.PREV_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_INFO) == 0) {
                        last2RevOther_sevINFO.append(keyWithoutVersion).append(',');
                    }
                    if (version.compareTo(CompatibilityMetaInfo.PREV2_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_INFO) == 0) {
                        last3RevOther_sevINFO.append(keyWithoutVersion).append(',');
                    }
                }
            }
            else {
                tag.append(keyWithoutVersion).append(',');
                if (version.compareTo(CompatibilityMetaInfo.CUR_REV) == 0) {
                    lastRevTag.append(keyWithoutVersion).append(',');
                }
                if (version.compareTo(CompatibilityMetaInfo.PREV_REV) == 0) {
                    last2RevTag.append(keyWithoutVersion).append(',');
                }
                if (version.compareTo(CompatibilityMetaInfo.PREV2_REV) == 0) {
                    last3RevTag.append(keyWithoutVersion).append(',');
                }
                if (version.compareTo(CompatibilityMetaInfo.CUR_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_ERR) == 0) {
                    lastRevTag_sevERR.append(keyWithoutVersion).append(',');
                }
                if (version.compareTo(CompatibilityMetaInfo.PREV_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_ERR) == 0) {
                    last2RevTag_sevERR.append(keyWithoutVersion).append(',');
                }
                if (version.compareTo(CompatibilityMetaInfo.PREV2_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_ERR) == 0) {
                    last3RevTag_sevERR.append(keyWithoutVersion).append(',');
                }
                if (version.compareTo(CompatibilityMetaInfo.CUR_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_INFO) == 0) {
                    lastRevTag_sevINFO.append(keyWithoutVersion).append(',');
                }
                if (version.compareTo(CompatibilityMetaInfo.PREV_REV) == 0 & severity.compareTo(CompatibilityMetaInfo.SEV_INFO) == 0) {
                    last2RevTag_sevINFO.append(keyWithoutVersion).append(',');
                }
                // The negated test with continue is equivalent to the pattern above: only a
                // PREV2_REV entry with severity Info reaches the append, and since it is the
                // branch's last statement, continue skips nothing else.
                if (version.compareTo(CompatibilityMetaInfo.PREV2_REV) != 0 | severity.compareTo(CompatibilityMetaInfo.SEV_INFO) != 0) {
                    continue;
                }
                last3RevTag_sevINFO.append(keyWithoutVersion).append(',');
            }
        }
        // Only the three "all" lists lose their trailing comma; an empty buffer is left as is,
        // since deleting from it would throw.
        if (func.length() > 0) {
            func.deleteCharAt(func.length() - 1);
        }
        if (tag.length() > 0) {
            tag.deleteCharAt(tag.length() - 1);
        }
        if (other.length() > 0) {
            other.deleteCharAt(other.length() - 1);
        }
        // Kept by reference so lookup reads the same entries the lists were built from.
        this.metaInfo = metaInfo;
        this.allTagFeatures = tag.toString();
        this.allFuncFeatures = func.toString();
        this.allOtherFeatures = other.toString();
        this.lastRevTagFeatures = lastRevTag.toString();
        this.lastRevFuncFeatures = lastRevFunc.toString();
        this.lastRevOtherFeatures = lastRevOther.toString();
        this.lastRevTagFeatures_sevERR = lastRevTag_sevERR.toString();
        this.lastRevFuncFeatures_sevERR = lastRevFunc_sevERR.toString();
        this.lastRevOtherFeatures_sevERR = lastRevOther_sevERR.toString();
        this.lastRevTagFeatures_sevINFO = lastRevTag_sevINFO.toString();
        this.lastRevFuncFeatures_sevINFO = lastRevFunc_sevINFO.toString();
        this.lastRevOtherFeatures_sevINFO = lastRevOther_sevINFO.toString();
        // Concatenation relies on each buffer ending with a comma: "CFA," + "CFB," gives
        // "CFA,CFB,". The result still ends with a comma, and an empty buffer adds nothing.
        this.last2RevTagFeatures = lastRevTag.toString() + last2RevTag.toString();
        this.last2RevFuncFeatures = lastRevFunc.toString() + last2RevFunc.toString();
        this.last2RevOtherFeatures = lastRevOther.toString() + last2RevOther.toString();
        this.last2RevTagFeatures_sevERR = lastRevTag_sevERR.toString() + last2RevTag_sevERR.toString();
        this.last2RevFuncFeatures_sevERR = lastRevFunc_sevERR.toString() + last2RevFunc_sevERR.toString();
        this.last2RevOtherFeatures_sevERR = lastRevOther_sevERR.toString() + last2RevOther_sevERR.toString();
        this.last2RevTagFeatures_sevINFO = lastRevTag_sevINFO.toString() + last2RevTag_sevINFO.toString();
        this.last2RevFuncFeatures_sevINFO = lastRevFunc_sevINFO.toString() + last2RevFunc_sevINFO.toString();
        this.last2RevOtherFeatures_sevINFO = lastRevOther_sevINFO.toString() + last2RevOther_sevINFO.toString();
        // The "last3" lists join the current-release, previous-release and release-before-that
        // buffers, as the "last2" lists join the first two.
        this.last3RevTagFeatures = lastRevTag.toString() + last2RevTag.toString() + last3RevTag.toString();
        this.last3RevFuncFeatures = lastRevFunc.toString() + last2RevFunc.toString() + last3RevFunc.toString();
        this.last3RevOtherFeatures = lastRevOther.toString() + last2RevOther.toString() + last3RevOther.toString();
        this.last3RevTagFeatures_sevERR = lastRevTag_sevERR.toString() + last2RevTag_sevERR.toString() + last3RevTag_sevERR.toString();
        this.last3RevFuncFeatures_sevERR = lastRevFunc_sevERR.toString() + last2RevFunc_sevERR.toString() + last3RevFunc_sevERR.toString();
        this.last3RevOtherFeatures_sevERR = lastRevOther_sevERR.toString() + last2RevOther_sevERR.toString() + last3RevOther_sevERR.toString();
        this.last3RevTagFeatures_sevINFO = lastRevTag_sevINFO.toString() + last2RevTag_sevINFO.toString() + last3RevTag_sevINFO.toString();
        this.last3RevFuncFeatures_sevINFO = lastRevFunc_sevINFO.toString() + last2RevFunc_sevINFO.toString() + last3RevFunc_sevINFO.toString();
        this.last3RevOtherFeatures_sevINFO = lastRevOther_sevINFO.toString() + last2RevOther_sevINFO.toString() + last3RevOther_sevINFO.toString();
    }

    /**
     * Collects the issues a feature meets when code written for codeVersion runs on a newer
     * release: for each tracked release numerically greater than codeVersion, in the order
     * current, previous, the one before, it adds the map entry for feature plus that release.
     * feature must be trimmed and upper-cased like the stored keys to match. For codeVersion
     * "2018", PREV_REV 2021 is checked and PREV2_REV is not, since 2018 > 2018 is false. A
     * non-numeric codeVersion throws NumberFormatException.
     */
    public List<CompatibilityIssue> lookup(final String feature, final String codeVersion) {
        final List<CompatibilityIssue> list = new ArrayList<CompatibilityIssue>();
        if (Integer.valueOf(CompatibilityMetaInfo.CUR_REV) > Integer.valueOf(codeVersion)) {
            // Whatever the map returns is added as is, including null when the feature has no
            // entry for this release, so the list's size counts releases checked, not issues
            // found.
            list.add((CompatibilityIssue)this.metaInfo.get(feature + CompatibilityMetaInfo.CUR_REV));
        }
        if (Integer.valueOf(CompatibilityMetaInfo.PREV_REV) > Integer.valueOf(codeVersion)) {
            list.add((CompatibilityIssue)this.metaInfo.get(feature + CompatibilityMetaInfo.PREV_REV));
        }
        if (Integer.valueOf(CompatibilityMetaInfo.PREV2_REV) > Integer.valueOf(codeVersion)) {
            list.add((CompatibilityIssue)this.metaInfo.get(feature + CompatibilityMetaInfo.PREV2_REV));
        }
        return list;
    }

    /**
     * Sorts as text in ascending order on every call; the stored string follows the map's
     * iteration order.
     */
    public String getAllTagFeatures() {
        return CFPage.ListSort(this.allTagFeatures, "Text", "asc", ",");
    }

    public String getAllFuncFeatures() {
        return CFPage.ListSort(this.allFuncFeatures, "Text", "asc", ",");
    }

    public String getAllOtherFeatures() {
        return CFPage.ListSort(this.allOtherFeatures, "Text", "asc", ",");
    }

    /**
     * Only entries whose release equals CUR_REV, of any severity.
     */
    public String getLastRevTagFeatures() {
        return CFPage.ListSort(this.lastRevTagFeatures, "Text", "asc", ",");
    }

    public String getLastRevFuncFeatures() {
        return CFPage.ListSort(this.lastRevFuncFeatures, "Text", "asc", ",");
    }

    public String getLastRevOtherFeatures() {
        return CFPage.ListSort(this.lastRevOtherFeatures, "Text", "asc", ",");
    }

    /**
     * Only CUR_REV entries whose severity is exactly "Error".
     */
    public String getLastRevTagFeaturesERR() {
        return CFPage.ListSort(this.lastRevTagFeatures_sevERR, "Text", "asc", ",");
    }

    public String getLastRevFuncFeaturesERR() {
        return CFPage.ListSort(this.lastRevFuncFeatures_sevERR, "Text", "asc", ",");
    }

    public String getLastRevOtherFeaturesERR() {
        return CFPage.ListSort(this.lastRevOtherFeatures_sevERR, "Text", "asc", ",");
    }

    /**
     * Only CUR_REV entries whose severity is exactly "Info".
     */
    public String getLastRevTagFeaturesINFO() {
        return CFPage.ListSort(this.lastRevTagFeatures_sevINFO, "Text", "asc", ",");
    }

    public String getLastRevFuncFeaturesINFO() {
        return CFPage.ListSort(this.lastRevFuncFeatures_sevINFO, "Text", "asc", ",");
    }

    public String getLastRevOtherFeaturesINFO() {
        return CFPage.ListSort(this.lastRevOtherFeatures_sevINFO, "Text", "asc", ",");
    }

    /**
     * Covers CUR_REV and PREV_REV entries; a feature listed for both releases is held twice in the
     * stored string.
     */
    public String getLast2RevTagFeatures() {
        return CFPage.ListSort(this.last2RevTagFeatures, "Text", "asc", ",");
    }

    public String getLast2RevFuncFeatures() {
        return CFPage.ListSort(this.last2RevFuncFeatures, "Text", "asc", ",");
    }

    public String getLast2RevOtherFeatures() {
        return CFPage.ListSort(this.last2RevOtherFeatures, "Text", "asc", ",");
    }

    public String getLast2RevTagFeaturesERR() {
        return CFPage.ListSort(this.last2RevTagFeatures_sevERR, "Text", "asc", ",");
    }

    public String getLast2RevFuncFeaturesERR() {
        return CFPage.ListSort(this.last2RevFuncFeatures_sevERR, "Text", "asc", ",");
    }

    public String getLast2RevOtherFeaturesERR() {
        return CFPage.ListSort(this.last2RevOtherFeatures_sevERR, "Text", "asc", ",");
    }

    public String getLast2RevTagFeaturesINFO() {
        return CFPage.ListSort(this.last2RevTagFeatures_sevINFO, "Text", "asc", ",");
    }

    public String getLast2RevFuncFeaturesINFO() {
        return CFPage.ListSort(this.last2RevFuncFeatures_sevINFO, "Text", "asc", ",");
    }

    public String getLast2RevOtherFeaturesINFO() {
        return CFPage.ListSort(this.last2RevOtherFeatures_sevINFO, "Text", "asc", ",");
    }

    /**
     * Covers all three tracked releases, of any severity.
     */
    public String getLast3RevTagFeatures() {
        return CFPage.ListSort(this.last3RevTagFeatures, "Text", "asc", ",");
    }

    public String getLast3RevFuncFeatures() {
        return CFPage.ListSort(this.last3RevFuncFeatures, "Text", "asc", ",");
    }

    public String getLast3RevOtherFeatures() {
        return CFPage.ListSort(this.last3RevOtherFeatures, "Text", "asc", ",");
    }

    /**
     * Error-severity tag entries from all three tracked releases.
     */
    public String getLast3RevTagFeaturesERR() {
        return CFPage.ListSort(this.last3RevTagFeatures_sevERR, "Text", "asc", ",");
    }

    public String getLast3RevFuncFeaturesERR() {
        return CFPage.ListSort(this.last3RevFuncFeatures_sevERR, "Text", "asc", ",");
    }

    public String getLast3RevOtherFeaturesERR() {
        return CFPage.ListSort(this.last3RevOtherFeatures_sevERR, "Text", "asc", ",");
    }

    public String getLast3RevTagFeaturesINFO() {
        return CFPage.ListSort(this.last3RevTagFeatures_sevINFO, "Text", "asc", ",");
    }

    public String getLast3RevFuncFeaturesINFO() {
        return CFPage.ListSort(this.last3RevFuncFeatures_sevINFO, "Text", "asc", ",");
    }

    /**
     * Info-severity entries of the "other" kind from all three tracked releases.
     */
    public String getLast3RevOtherFeaturesINFO() {
        return CFPage.ListSort(this.last3RevOtherFeatures_sevINFO, "Text", "asc", ",");
    }

    /**
     * Turns each decoded row into one issue per listed feature name. Columns by index: 0
     * description, 1 remedy, 2 severity, 3 one name or a comma-separated list, 4 category, 5
     * attributes, 6 attribute values, 7 release. Reading stops at the first row with a null
     * description, so any rows after it are ignored.
     */
    private static Map createMetaInfoObjects(final Vector<Vector<String>> xmlData) throws SQLException {
        final Map map = new FastHashtable();
        for (final Vector<String> isueItem : xmlData) {
            if (isueItem.get(0) == null) {
                break;
            }
            final String desc = isueItem.get(0);
            final String remedy = isueItem.get(1);
            final String severity = isueItem.get(2);
            // Names are trimmed and upper-cased so map keys and lookup arguments share one form.
            final String featureName = isueItem.get(3).trim().toUpperCase();
            final String category = isueItem.get(4);
            String attributes = isueItem.get(5);
            String attrvalues = isueItem.get(6);
            final String version = isueItem.get(7);
            // Matched case-sensitively here, so "tag" in lower case is treated as an Others issue.
            if (category.equals("Tag") || category.equals("TagAttribute")) {
                // "N/A" marks an absent attribute or value; it becomes null only for tag rows,
                // while function and other rows keep the literal text.
                if (attributes.equals("N/A")) {
                    attributes = null;
                }
                if (attrvalues.equals("N/A")) {
                    attrvalues = null;
                }
                createTagIssues(desc, remedy, severity, featureName, category, version, attributes, attrvalues, map);
            }
            else {
                String cat = null;
                // Every category other than exactly "Function" is stored as "Others".
                if (category.equals("Function")) {
                    cat = "Function";
                }
                else {
                    cat = "Others";
                }
                createFunctionIssues(desc, remedy, severity, featureName, cat, version, map, attributes, attrvalues);
            }
        }
        // The "parsedatetime" entries are kept only when the default locale is Japan or Japanese. In
        // every other locale they are removed.
        final Locale locale = Locale.getDefault();
        if (!locale.equals(Locale.JAPAN) && !locale.equals(Locale.JAPANESE)) {
            // Keys are copied into a list so removing from the map does not disturb the iteration.
            // A key is removed only when it equals "PARSEDATETIME" followed by its own issue's
            // release, so features whose names merely start with that text stay.
            for (final Object keyObj : new ArrayList(map.keySet())) {
                if (keyObj.toString().equals("PARSEDATETIME" + ((CompatibilityIssue)map.get(keyObj)).getVersion())) {
                    map.remove(keyObj);
                }
            }
        }
        return map;
    }

    /**
     * Creates one TagCompatibilityIssue per comma-separated name, each carrying the whole row's
     * description, severity and attributes, and merges it into the map through putIssue.
     */
    private static void createTagIssues(final String desc, final String remedy, final String severity, final String featureName, final String category, final String version, final String attributes, final String attrvalues, final Map map) {
        final List features = ListFunc.ListToArray(featureName, ",");
        for (final Object o : features) {
            final String name = o.toString();
            final TagCompatibilityIssue issue = new TagCompatibilityIssue(desc, remedy, severity, name, category, version, attributes, attrvalues);
            putIssue(issue, map, name, version, attributes, attrvalues);
        }
    }

    /**
     * Stores a tag issue under name plus release, merging when the key is taken: the first issue
     * is stored as is; the second replaces it with a ComplexCompatibilityIssue holding both, each
     * under its own attributes and values; later ones are added to that complex. This method sets
     * the complex's severity only when creating it, from the second issue.
     */
    private static void putIssue(final TagCompatibilityIssue issue, final Map map, final String featureName, final String version, final String attributes, final String attrValues) {
        final TagCompatibilityIssue oldIssue = (TagCompatibilityIssue)map.get(featureName + version);
        if (oldIssue == null) {
            map.put(featureName + version, issue);
        }
        else if (oldIssue instanceof ComplexCompatibilityIssue) {
            ((ComplexCompatibilityIssue)oldIssue).addIssue(attributes, attrValues, issue);
        }
        else {
            final ComplexCompatibilityIssue complex = new ComplexCompatibilityIssue();
            complex.setSeverity(issue.severity);
            complex.addIssue(oldIssue.getAttributes(), oldIssue.getAttributeValues(), oldIssue);
            complex.addIssue(attributes, attrValues, issue);
            map.put(featureName + version, complex);
        }
    }

    /**
     * Creates one FunctionCompatibilityIssue per name; unlike tag issues, a later row with the
     * same name and release replaces the earlier entry instead of merging with it.
     */
    private static void createFunctionIssues(final String desc, final String remedy, final String severity, final String featureName, final String category, final String version, final Map map, final String attributes, final String attrvalues) {
        final List features = ListFunc.ListToArray(featureName, ",");
        for (final Object o : features) {
            final String name = o.toString();
            final FunctionCompatibilityIssue issue = new FunctionCompatibilityIssue(desc, remedy, severity, name, category, version, attributes, attrvalues);
            map.put(name + version, issue);
        }
    }
}
