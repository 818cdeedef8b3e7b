/*
 * Resolves a chart style reference to its content. The result is a JSON string, a parsed XML
 * document, or the reference itself when that reference is inline JSON. The constructor maps the
 * chart type and, when no style is given, derives a default style name from it. readStyle() then
 * searches a fixed series of directories, retrying once with any "3d" cut off. Every candidate
 * path is rejected when its canonical form leaves its base directory, and reads from the server's
 * own styles folder run inside AccessController.doPrivileged.
 */
package coldfusion.graph;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.AppHelper;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.io.ChartTag;
import coldfusion.util.IOUtils;
import coldfusion.util.Utils;
import coldfusion.util.XmlUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class StyleFileResolver {
    /**
     * Replaced by InteractiveChart's mapping when one exists; readDefaultServerStyle compares it
     * with "pie" to pick the pie XML variant.
     */
    private String chartType;
    private String style;
    /**
     * Set only when no style is given and stays null otherwise, so readStyle falls back to it only
     * on the no-style path.
     */
    private String defaultStyle;
    public static final String REL_STYLE_DIR = "charting/styles/";
    public static final String DEFAULT_STYLE_TYPE = "bar";
    private static final String DEFAULT_XD_STYLE = "default";
    /**
     * Application setting key; readStyle looks up the same key as a literal string.
     */
    private static final String CHART_STYLE_DIRECTORY = "chartStyleDirectory";
    /**
     * Minimal style returned when the default style path falls outside the styles directory;
     * readStyle repeats this literal.
     */
    private static final String BASE_STYLE_CONTENT = "{\"graphset\" : [{\"legend\" : {}}]}";

    public StyleFileResolver(String chartType, String style) {
        this.chartType = chartType;
        this.style = style;
        // A mapped type takes precedence; an unmapped type keeps the caller's value.
        String mappedChartType = InteractiveChart.getChartType(chartType);
        if (mappedChartType != null) {
            this.chartType = mappedChartType;
        }
        if (style == null) {
            this.defaultStyle = this.chartType;
            if (this.defaultStyle != null) {
                // With no mapping, "bar3d" gives default style "bar"; a null chart type falls back
                // to "bar".
                if (this.defaultStyle.endsWith("3d")) {
                    this.defaultStyle = chartType.substring(0, chartType.length() - 2);
                }
            } else {
                this.defaultStyle = "bar";
            }
        }
    }

    /**
     * Tries the names as given first. On UnknownStyleFileException it cuts both names at their
     * first "3d" and tries once more, so "pie3d" retries as "pie" and "bar3dx" as "bar". A second
     * failure propagates to the caller.
     */
    Object readStyle() throws FileNotFoundException {
        String tempStyle = this.style;
        String aDefaultStyle = this.defaultStyle;
        try {
            return readStyle(tempStyle, aDefaultStyle);
        } catch (ChartTag.UnknownStyleFileException usfex) {
            int indexOf3D = -1;
            if (tempStyle != null) {
                indexOf3D = tempStyle.indexOf("3d");
                if (indexOf3D != -1) {
                    tempStyle = tempStyle.substring(0, indexOf3D);
                }
            }
            if (aDefaultStyle != null) {
                indexOf3D = aDefaultStyle.indexOf("3d");
                if (indexOf3D != -1) {
                    aDefaultStyle = aDefaultStyle.substring(0, indexOf3D);
                }
            }
            return readStyle(tempStyle, aDefaultStyle);
        }
    }

    /**
     * A named style is searched in this order: the template base directory, then
     * chartStyleDirectory under the Application path, then chartStyleDirectory as given, then the
     * server's charting/styles folder. The first existing file wins. With no style, only the
     * default style in charting/styles is read.
     */
    private Object readStyle(String aStyle, String aDefaultStyle) throws FileNotFoundException {
        String styleFile = null;
        if (aStyle != null) {
            String templatePath = Utils.getTemplatePathBaseDir();
            File styleFileFromTemplate = new File(templatePath + aStyle);
            if (isWithinBase(styleFileFromTemplate, templatePath) && styleFileFromTemplate.exists()) {
                return readFileContent(styleFileFromTemplate);
            }
            String chartStyleDir = (String) AppHelper.getApplicationSetting("chartStyleDirectory");
            if (chartStyleDir != null) {
                // Without a current request context the method returns null instead of searching
                // further.
                FusionContext context = FusionContext.getCurrent();
                if (context == null) {
                    return null;
                }
                String appCFCpath = context.getApplicationPath();
                if (appCFCpath != null) {
                    // Adds a separator so the application path and chartStyleDir join as a
                    // directory, not as one merged name.
                    if (!appCFCpath.endsWith(File.separator)) {
                        appCFCpath = appCFCpath + File.separator;
                    }
                    styleFile = getStyleFromBasePath(aStyle, appCFCpath + chartStyleDir);
                    if (styleFile != null && new File(styleFile).exists()) {
                        return readFileContent(styleFile);
                    }
                }
                // The setting is tried again as a base directory of its own, such as an absolute
                // path.
                if (!chartStyleDir.endsWith(File.separator)) {
                    chartStyleDir = chartStyleDir + File.separator;
                }
                styleFile = getStyleFromBasePath(aStyle, chartStyleDir);
                if (styleFile != null && new File(styleFile).exists()) {
                    return readFileContent(styleFile);
                }
            }
            // Here the file need not exist as named; readDefaultServerStyle tries XML variants
            // first and raises FileNotFoundException otherwise.
            String cfroot = getCFRoot();
            styleFile = getStyleFromBasePath(aStyle, cfroot + "charting/styles/");
            // A null path means the name escaped the styles directory; the name is then accepted
            // only if it is itself JSON text.
            if (styleFile == null) {
                if (JSONManipulator.isJSON(aStyle)) {
                    return aStyle;
                }
                throw new ChartTag.UnknownStyleFileException(aStyle);
            }
            try {
                return readDefaultServerStyle(styleFile);
            } catch (FileNotFoundException fne) {
                // A style that names no file can still be inline JSON, which is returned
                // unchanged.
                if (JSONManipulator.isJSON(aStyle)) {
                    return aStyle;
                }
                throw new ChartTag.UnknownStyleFileException(aStyle);
            }
        }
        String cfroot2 = getCFRoot();
        styleFile = getStyleFromBasePath(aDefaultStyle, cfroot2 + "charting/styles/");
        // The default name escaped the styles directory, so the minimal graphset JSON is used
        // instead.
        if (styleFile == null) {
            return "{\"graphset\" : [{\"legend\" : {}}]}";
        }
        try {
            return readDefaultServerStyle(styleFile);
        } catch (FileNotFoundException e) {
            throw new ChartTag.UnknownStyleFileException(aDefaultStyle);
        }
    }

    /**
     * Files ending in ".xml" are parsed to a DOM document, and any parse error becomes
     * UnknownStyleFileException. Other files are read as text with CRLF and then LF removed, so
     * their content is returned on one line. A missing text file surfaces as FileNotFoundException
     * from FileReader.
     */
    private static Object readFileContent(final File styleFile) throws FileNotFoundException {
        String style;
        if (!styleFile.getAbsolutePath().endsWith(".xml")) {
            String style2 = IOUtils.toString(new FileReader(styleFile));
            if (style2 != null) {
                String style3 = style2.replaceAll("\r\n", "");
                style = style3.replaceAll("\n", "");
            } else {
                style = style2;
            }
            return style;
        }
        try {
            return XmlUtils.getDocument(styleFile);
        } catch (Exception e) {
            throw new ChartTag.UnknownStyleFileException(styleFile.getAbsolutePath());
        }
    }

    /**
     * For a path not ending in ".xml", it first tries path + ".xml", or path + "_pie.xml" for pie
     * charts, as an XML document, ignoring any failure. It then reads the path itself as text. For
     * example, ".../styles/bar" with chart type "pie" tries ".../styles/bar_pie.xml" first. Text
     * results have their line breaks stripped.
     */
    private Object readDefaultServerStyle(final String styleFile) throws FileNotFoundException {
        Object style = null;
        try {
            Object style2 = AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
                @Override // java.security.PrivilegedExceptionAction
                public Object run() throws FileNotFoundException {
                    if (!styleFile.toLowerCase().endsWith(".xml")) {
                        try {
                            return XmlUtils.getDocument(styleFile + ("pie".equalsIgnoreCase(StyleFileResolver.this.chartType) ? "_pie" : "") + ".xml");
                        } catch (Exception e) {
                        }
                    }
                    return IOUtils.toString(new FileReader(styleFile));
                }
            });
            style = style2;
        } catch (PrivilegedActionException paex) {
            // FileNotFoundException is unwrapped for the caller; any other checked exception
            // leaves style null and null is returned.
            if (paex.getException() instanceof FileNotFoundException) {
                throw ((FileNotFoundException) paex.getException());
            }
        }
        if (style != null && (style instanceof String)) {
            String style3 = style.toString().replaceAll("\r\n", "");
            style = style3.replaceAll("\n", "");
        }
        return style;
    }

    private static Object readFileContent(String styleFile) throws FileNotFoundException {
        return readFileContent(new File(styleFile));
    }

    /**
     * Adds a trailing separator so callers can append "charting/styles/" directly.
     */
    private static String getCFRoot() {
        RuntimeService rtm = ServiceFactory.getRuntimeService();
        String rootDir = rtm.getRootDir();
        if (!rootDir.endsWith(File.separator)) {
            rootDir = rootDir + File.separator;
        }
        return rootDir;
    }

    /**
     * Reads the file named "default" from the server styles directory with privileges. Since that
     * name has no ".xml" ending, readFileContent returns text. A missing file is reported as
     * UnknownStyleFileException naming "default".
     */
    static String readDefaultXDStyles() {
        String style = null;
        final String styleFileStr = getDefaultChartingStylesDir() + File.separator + DEFAULT_XD_STYLE;
        try {
            String style2 = AccessController.doPrivileged(new PrivilegedExceptionAction<String>() {
                @Override // java.security.PrivilegedExceptionAction
                public String run() throws FileNotFoundException {
                    return StyleFileResolver.readFileContent(styleFileStr).toString();
                }
            });
            style = style2;
        } catch (PrivilegedActionException paex) {
            if (paex.getException() instanceof FileNotFoundException) {
                throw new ChartTag.UnknownStyleFileException(DEFAULT_XD_STYLE);
            }
        }
        return style;
    }

    static String getDefaultChartingStylesDir() {
        return getCFRoot() + REL_STYLE_DIR;
    }

    /**
     * Strips one leading slash or backslash so the style counts as relative to basePath. It
     * returns the joined path only if that path stays inside the base; a null style or an escaping
     * path gives null. For example, "../x" under "/cf/charting/styles/" resolves to
     * "/cf/charting/x" and yields null.
     */
    private String getStyleFromBasePath(String stylePath, String basePath) {
        if (stylePath == null) {
            return null;
        }
        if (stylePath.startsWith("/") || stylePath.startsWith("\\")) {
            stylePath = stylePath.substring(1);
        }
        String styleFile = basePath + stylePath;
        if (!isWithinBase(new File(styleFile), basePath)) {
            return null;
        }
        return styleFile;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator-ended prefix keeps "/a/styles2" from matching base "/a/styles". Any IOException
     * counts as outside.
     */
    private static boolean isWithinBase(File file, String basePath) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
