/*
 * Builds the table that maps each RDS command name to the servlet class that handles it, returning
 * a new HashMap on each call so callers may change their copy freely.
 */
package coldfusion.rds;

import coldfusion.securityanalyzer.SecurityAnalyzerServlet;

import java.util.HashMap;
import java.util.Map;

public class CFRDSServletInit {

    public static Map<String, Class> getServletCommandMap() {
        Map<String, Class> result = new HashMap<String, Class>();

        // Two command names can share one servlet class; the keys must stay unique, because a
        // repeated put would replace the earlier entry.
        result.put("BROWSEDIR_STUDIO", BrowseDirServlet.class);
        result.put("BROWSEDIR", BrowseDirServlet.class);
        result.put("FILEIO", FileServlet.class);
        result.put("DBFUNCS", DbFuncsServlet.class);
        result.put("IDE_DEFAULT", IdeDefaultServlet.class);
        result.put("ADMINAPI", AdminApiServlet.class);
        result.put("GRAPHING", GraphingServlet.class);
        result.put("DBGREQUEST", CFDebuggerServlet.class);
        result.put("PGBUILDGREQUEST", PGBuildServlet.class);
        result.put("SECURITYANALYZER", SecurityAnalyzerServlet.class);
        return result;
    }
}
