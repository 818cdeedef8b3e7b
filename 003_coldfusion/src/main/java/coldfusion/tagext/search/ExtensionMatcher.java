/*
 * Collects the files in a directory tree whose extensions match a list, where "*." selects files
 * with no extension and ".*" selects all files. A comma-separated list is split and stripped of
 * leading dots. Init then scans the entries once to set the two wildcard flags, which getFiles
 * checks before comparing extensions. getFiles appends matches to the caller's list and descends
 * into subdirectories only when recurse is true.
 */
package coldfusion.tagext.search;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * generates file matches for a list of "extensions" in
 * a directory.  supports wildcards with
 *
 * *. - to match the extension-less files
 * .* - to match all files
 */
public class ExtensionMatcher {
	private String[]	extensions;
	private	boolean		bMatchNoExtension = false, bMatchAll = false;

	private static final String wildcardDot = "*.";
	private static final String dotWildcard = ".*";
	
	public ExtensionMatcher(String extensionString)
	{
	    this(convertExtensions(extensionString));
	}

	public ExtensionMatcher(String[] extensions)
	{
		this.extensions = extensions;
		init();
	}

	private
	void init()
	{
		for (int i = 0; i < extensions.length; i++) {
			String	ext = extensions[i];

			if (ext.equals(wildcardDot))
				bMatchNoExtension = true;
			else if (ext.equals(dotWildcard))
				bMatchAll = true;
		}
	}

	public
	void getFiles(List filelist, File dir, boolean recurse)
	{
		// listFiles returns null if dir is not a readable directory, and such a dir is skipped.
		File[] list = dir.listFiles();
		if (list == null)
			return;

		for (int i = 0; i < list.length; i++) {
			if (list[i].isDirectory()) {
				if (recurse)
					getFiles(filelist, list[i], recurse);
			} else {	
				boolean		match = false;
				String		fn = list[i].getName();
				
				if (bMatchAll) {
					match = true;
				} else {
					// A name ending in a dot, such as "notes.", counts as having no extension.
					if (bMatchNoExtension && fn.charAt(fn.length() - 1) == '.') {
						match = true;
					} else {
						// Only the text after the last dot is compared, so "a.tar.gz" yields "gz"
						// and ".profile" yields "profile".
						int		dot = fn.lastIndexOf('.');
					
						if (dot == -1) {
							if (bMatchNoExtension)
								match = true;
						} else {
							String	ext = fn.substring(dot + 1);
							int		q = 0;
							while (!match && q < extensions.length) {
								// Comparison ignores case when the platform separator is a
								// backslash, and is exact otherwise.
								if (File.separatorChar == '\\')
									match = ext.equalsIgnoreCase(extensions[q]);
								else
									match = ext.equals(extensions[q]);
								q++;
							}
						}
					}
				}

				if (match)
					filelist.add(list[i]);
			}
		}
	}

	private
	static
	String[] convertExtensions(String ext)
	{
	    ArrayList	list = new ArrayList();
	    StringTokenizer tok = new StringTokenizer(ext, ",");
	
	    while (tok.hasMoreTokens()) {
		String	e = tok.nextToken().trim();
		// Leading dots are dropped except from ".*", so ".txt" and "txt" both become "txt", while
		// "*." and ".*" stay as written for init to recognise.
		if (dotWildcard.equals(e) || e.charAt(0) != '.')
		    list.add(e);
		else
		    list.add(e.substring(1));
	    }

	    String[]	ret = new String[list.size()];
	    return (String[]) list.toArray(ret);
	}

}
