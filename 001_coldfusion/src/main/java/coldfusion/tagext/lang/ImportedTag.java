/*
 * Resolves an imported tag to the template file in its tag library directory. setName builds a
 * TagLibInfo key from the taglib URI, the current page's directory and file name, the application
 * and the built-in flag. It looks up the canonical library path in a shared SoftCache, then sets
 * that path plus name + ".cfm" as the template path and the name as the public name. On a cache
 * miss, built-in tags with a "cftags" init parameter resolve to that parameter's real path.
 * Otherwise the URI is resolved against the page and canonicalized.
 */
package coldfusion.tagext.lang;

import coldfusion.jsp.JRunTagLibraryInfo;
import coldfusion.util.SoftCache;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;

public class ImportedTag extends ModuleTag {

    private String name;
    private String prefix;


    public void setName(String name, String tagLibUri, String prefix, boolean builtIn) {
        this.name = name ;
        this.prefix = prefix;

        TagLibInfo tli = new TagLibInfo();
        tli.taglibUri = tagLibUri;
		String pagePath = fContext.getPagePath();
		String baseDir = null;
		String pageName = null;
		String fileSeperator = null;
		// Virtual-file paths are split on "/" on every platform, while local pages use the
		// platform separator. For "/www/app/page.cfm", baseDir is "/www/app/" and pageName is
		// "page.cfm"; with no separator, both stay null.
		if (VFSFileFactory.checkIfVFile(pagePath))
		{
			fileSeperator = "/";
		}
		else 
		{
			fileSeperator = File.separator;
		}
        int lastslash = pagePath.lastIndexOf(fileSeperator);
        if(lastslash != -1){
            baseDir = pagePath.substring(0, lastslash) ;
            baseDir = baseDir + fileSeperator;
            pageName  = pagePath.substring(lastslash+1, pagePath.length()) ;
        }
        tli.pageDir = baseDir ;
        tli.pageName = pageName;
        tli.application = application ;
        tli.isBuiltIn = builtIn;

        String canonicalUri = (String)canonicalCache.get(tli) ;
		// A trailing separator is ensured, so that "/tags/lib" becomes "/tags/lib/" and name "foo"
		// gives "/tags/lib/foo.cfm".
		if (!canonicalUri.endsWith(File.separator)) {
			canonicalUri = canonicalUri + File.separator;
		}
		String canonicalPath = canonicalUri + name + ".cfm";
		super.setTemplatePath(canonicalPath);
        super.publicName = name;
    }

    static class TagLibInfo {
        String taglibUri;
        String pageDir;
        String pageName;
        ServletContext application;
        boolean isBuiltIn;

        /**
         * Equality and hashing use only taglibUri, pageDir and isBuiltIn. pageName and application
         * are ignored, so all pages in one directory that import the same library share one cache
         * entry.
         */
        public int hashCode() {
            return  (pageDir + taglibUri + isBuiltIn).hashCode();
        }

        public boolean equals(Object x) {
            if (x == this)
                return true;

            if (x instanceof TagLibInfo) {
                TagLibInfo other = (TagLibInfo)x;
                if (taglibUri.equals(other.taglibUri) && pageDir.equals(other.pageDir) &&
                    isBuiltIn == other.isBuiltIn) {
                    return true;
                }
            }
            return false;
        }
    }

    // caches the canonical tag library path per page directory and taglib URI,
    // so it gets resolved only once
    static final SoftCache canonicalCache = new SoftCache() {
        protected Object fetch(Object key) {
            TagLibInfo tli = (TagLibInfo) key;

            if (tli.isBuiltIn) {
                String tagroot = tli.application.getInitParameter("cftags");
                if (tagroot != null) {
                    tagroot = tli.application.getRealPath(tagroot);
                    return tagroot;
                }
            }
			File tldFile = JRunTagLibraryInfo.resolveTagLibraryURI(
					tli.application, tli.taglibUri, new File(tli.pageDir + tli.pageName));
            try {
                 return tldFile.getCanonicalPath();
            } catch (IOException e) {
                // A canonicalization failure makes the fetch return null.
                return null;
            }
        }
    };

    public String getPrefix(){
        return this.prefix;
    }

    public String getName() {
        return this.name;
    }

    public String getTagPublicName(){
        // Without a prefix the name becomes "CF" + name; with one it becomes "CF_" + name. In both
        // cases the name keeps its case.
        if(getPrefix() == null)
            return "CF" + name;
        else
            return "CF_" + name;
    }
}
