package coldfusion.tagext.search;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Matches file names against a fixed list of extensions held without their leading dot, plus two
 * wildcard entries: "*." for files with no extension and ".*" for every file.
 */
public class ExtensionMatcher {
	private String[] extensions;
	private boolean bMatchNoExtension = false;
	private boolean bMatchAll = false;

	private static final String wildcardDot = "*.";
	private static final String dotWildcard = ".*";

	/**
	 * Construct a new ExtensionMatcher that will return true for all extensions
	 * passed in. Extensions should be separated by comma.
	 * 
	 * For example:
	 * 
	 * The string .cfm for extensions param would match files with extension .cfm
	 * However, .c would not match a file with .cf
	 * 
	 * The string .cf would not match a file with a .cfm, and .cfm would not match
	 * .cf
	 * 
	 * "*." can be used to match files with no extension.
	 * 
	 * The pattern ".*" will match all files.
	 * 
	 */
	public ExtensionMatcher(String extensionString) {
		this(convertExtensions(extensionString));
	}

	public ExtensionMatcher(String[] extensions) {
		this.extensions = extensions;
		init();
	}

	private void init() {
		for (int i = 0; i < extensions.length; i++) {
			String ext = extensions[i];

			// The wildcard entries stay in the extensions array, so they also take part in the
			// plain comparison in getFiles.
			if (ext.equals(wildcardDot))
				bMatchNoExtension = true;
			else if (ext.equals(dotWildcard))
				bMatchAll = true;
		}
	}

	/**
	 * A utility method, which gets all files in directory 'dir', and returns them
	 * in 'filelist' if they match the extensions passed.
	 * 
	 * @param dir
	 *          The directory to spider.
	 * @param filelist
	 *          The list in which matched files are returned.
	 * @param recurse
	 *          Whether to search vertically as well as horizontally.
	 */
	public void getFiles(List filelist, File dir, boolean recurse) {
		// listFiles returns null when dir is not a directory or cannot be read, and such a dir
		// is skipped.
		File[] list = dir.listFiles();
		if (list == null)
			return;

		for (int i = 0; i < list.length; i++) {
			if (list[i].isDirectory()) {
				if (recurse) {
					getFiles(filelist, list[i], recurse);
				}
			} else {
				boolean match = false;

				String fn = list[i].getName();
				if (bMatchAll)
					match = true;
				else {
					// Only an extensionless file name can end in a dot. An empty name would throw
					// here, but File.getName of a listed entry is never empty.
					if (bMatchNoExtension && (fn.charAt(fn.length() - 1) == '.')) {
						// it's got a trailing dot, presumably
						match = true;
					} else {
						int dot = fn.lastIndexOf('.');
						// the case of "no extension"
						if (dot == -1) { // no extension
							if (bMatchNoExtension)
								match = true;
						} else {
							// Only the part after the last dot is compared, so "a.tar.gz" is
							// tested as "gz".
							String ext = fn.substring(dot + 1);

							for (int q = 0; !match && (q < extensions.length); q++) {
								// On Windows "HTML" matches "html"; elsewhere the comparison is
								// case-sensitive.
								if (File.separatorChar == '\\') {
									// special case for Windows boxes
									// ignore differences in ext. case
									match = ext.equalsIgnoreCase(extensions[q]);
								} else {
									match = ext.equals(extensions[q]);
								}
							}
						}
					}
				}

				if (match)
					filelist.add(list[i]);
			}
		}
	}

	/**
	 * 
	 * @param ext
	 *          in CF it will be be things like: .cfm, .html, .doc, .txt, .pdf,...
	 *          comma seperated Note: we make the assuption that no files will have
	 *          a period (.) in the name, outside of the extension separator,
	 *          otherwise those period delimited parts will have to be considered
	 *          "extensions"
	 * @return the extensions without their leading period
	 */
	private static String[] convertExtensions(String ext) {
		ArrayList list = new ArrayList();

		StringTokenizer tok = new StringTokenizer(ext, ",");
		while (tok.hasMoreTokens()) {
			// A token that is empty after trimming, such as one from "a, ,b", makes charAt(0)
			// throw StringIndexOutOfBoundsException.
			String e = tok.nextToken().trim();

			// '.*' is kept as is; if it's .cfm or something (with a leading '.'),
			// we'll cut the leading '.'
			if (dotWildcard.equals(e) || e.charAt(0) != '.') {
				// keep the entry unchanged
				list.add(e);
			} else {
				// ".cfm" becomes "cfm", which getFiles compares with the text after the last dot.
				list.add(e.substring(1));
			}
		}

		String ret[] = new String[list.size()];
		return (String[]) list.toArray(ret);
	}
}
