/*
 * A ModuleTag for a tag from an imported library; it maps the tag's name to a .cfm file in the
 * library's canonical directory. setName builds a TagLibInfo key from the library URI, the current
 * page's directory and the built-in flag. It then takes the directory from canonicalCache, appends
 * name plus ".cfm" and hands the result to setTemplatePath.
 */
package coldfusion.tagext.lang;

import coldfusion.jsp.JRunTagLibraryInfo;
import coldfusion.util.SoftCache;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;

public class ImportedTag extends ModuleTag
{
	private String name;
	private String prefix;
	
	public void setName(String name, String tagLibUri, String prefix, boolean builtIn) {
		this.name = name;
		this.prefix = prefix;
		
		TagLibInfo tli = new TagLibInfo();
		tli.taglibUri = tagLibUri;
		
		String pagePath = fContext.getPagePath();
		// The page path is split at the last separator; /www/app/index.cfm gives baseDir /www/app/
		// and pageName index.cfm.
		int lastslash = pagePath.lastIndexOf(File.separator);
		String baseDir = null, pageName = null;
		if( lastslash != -1 ) {
			baseDir = pagePath.substring(0, lastslash);
			baseDir += File.separator;
			pageName = pagePath.substring(lastslash+1, pagePath.length());
		}
		
		tli.pageDir = baseDir;
		tli.pageName = pageName;
		tli.application = application;
		tli.isBuiltIn = builtIn;

		// Keys match on URI, page directory and built-in flag only, so pages in the same directory
		// share one cached result.
		String canonicalUri = (String) canonicalCache.get(tli);
		
		// A separator is added when missing, so /lib/tags and name button give
		// /lib/tags/button.cfm.
		if( !canonicalUri.endsWith(File.separator) )
			canonicalUri = canonicalUri + File.separator;

		String canonicalPath = canonicalUri + name + ".cfm";
	
		super.setTemplatePath(canonicalPath);
		super.publicName = name;
	}

	// cache key for resolving a tag library's canonical directory;
	// built-in tags are resolved separately from imported libraries
	
	class TagLibInfo {
		String taglibUri;
		String pageDir;
		String pageName;
		ServletContext application;
		boolean isBuiltIn;
		
		public int hashCode() {
			return (pageDir+taglibUri+isBuiltIn).hashCode();
		}
		
		public boolean equals(Object x) {
			if (x == this)
				return true;
			if (x instanceof TagLibInfo) {
				TagLibInfo other = (TagLibInfo) x;
				if( taglibUri.equals(other.taglibUri) && pageDir.equals(other.pageDir) && isBuiltIn == other.isBuiltIn) {
					return true;
				}
			}
			return false;
		}
	};
	
	static final SoftCache canonicalCache = new SoftCache() {
		protected Object fetch(Object x) {
			TagLibInfo tli = (TagLibInfo) x;
			
			if( tli.isBuiltIn ) {
			
				// built-in tags resolve against the directory named by
				// the "cftags" init parameter, when it is set
	
				String tagroot = tli.application.getInitParameter("cftags");
				if( tagroot != null ) {
					tagroot = tli.application.getRealPath(tagroot);
					return tagroot;
				}
			
			}
			// Non-built-in libraries, and built-in ones without the init parameter, are resolved
			// from the URI relative to the current page.
			File tldFile = JRunTagLibraryInfo.resolveTagLibraryURI(tli.application, tli.taglibUri, new File(tli.pageDir + tli.pageName));
			try {
				return tldFile.getCanonicalPath();
			}
			catch (IOException ioe) {
				// If the canonical path cannot be computed, null is cached as the result.
				return null;
			}
		}
	};
	
	public String getPrefix() {
		return this.prefix;
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * Without a prefix the name is CF plus the name; with any prefix it is CF_ plus the name, for
	 * example CF_button.
	 */
	public String getTagPublicName() {
		if( getPrefix() == null )
			return "CF" + name;
		else
			return "CF_" + name;
	}
}
