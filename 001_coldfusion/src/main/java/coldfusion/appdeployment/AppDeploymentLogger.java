/*
 * Writes a per-application install log. The constructor creates or truncates
 * _<appName>_install.log in the application folder, and error, warning and info add timestamped
 * lines. Their text comes from the log_messages resource bundle for the default locale. The writer
 * does not flush after each line, so output reaches the file when close runs; the logging methods
 * must not be called after close.
 */
package coldfusion.appdeployment;

import coldfusion.util.RB;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppDeploymentLogger {

    BufferedOutputStream logFileOut = null;
    PrintWriter out = null;
    private static final String resourceFileName = "log_messages";

    public AppDeploymentLogger(String appName, String applicationpath) throws IOException {
        String logFilePath = getLogFilePath(appName, applicationpath);
        // FileOutputStream without append mode truncates any log left by an earlier install of the
        // same app.
        out = new PrintWriter(new FileOutputStream(logFilePath));
    }

    protected void finalize() {
        close();
    }

    public void close() {
        if (out != null) {
            out.close();
        }
        out = null;
    }

    public void error(String key, Object[] args) {
        // Line format is time:label:message, where the label is the localized text for the key
        // error.
        out.println(getTime() + ":" + getMessage("error", null) + ":" + getMessage(key, args));
    }

    public void error(Exception e) {
        e.printStackTrace(out);
    }

    public void warning(String key, Object[] args) {
        out.println(getTime() + ":" + getMessage("warning", null) + ":" + getMessage(key, args));
    }

    public void info(String key, Object[] args) {
        out.println(getTime() + ":" + getMessage(key, args));
    }

    private String getMessage(String key, Object[] args) {
        return RB.getMessage(this, resourceFileName, Locale.getDefault(), key, args);
    }

    public static String getLogFilePath(String appName, String appFolder) {
        // Example: appName shop and folder /apps give /apps/_shop_install.log on Unix.
        return appFolder + File.separator + "_" + appName + "_install.log";
    }

    public String getTime() {
        DateFormat formatter = DateFormat.getDateTimeInstance();
        return formatter.format(Calendar.getInstance().getTime());
    }
}
