/*
 * Indexes custom-tag templates (.cfm and .cfc files) under a set of root directories so they can
 * be looked up by name. The constructor canonicalizes each mapped path and scans it recursively.
 * Each file is stored under its lower-cased path relative to its root and, in most cases, under
 * its bare lower-cased file name. First-found entries are kept, so root order and directory
 * listing order decide duplicates.
 */
package coldfusion.compiler;

import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class CustomTagTable {
	private Vector primaryCanonicalDirs = new Vector();
	/**
	 * Keys are lower-cased strings, either relative paths starting with '/' or bare file names;
	 * values are the files.
	 */
	private Hashtable tagFiles = new Hashtable();

	public CustomTagTable(Map pathMap) {
		for (Iterator i = pathMap.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String realPath = (String) entry.getValue();
			primaryCanonicalDirs.add(Utils.getCanonicalFile(realPath));
		}
		scanTags();
	}

	private void scanTags() {
		int count = primaryCanonicalDirs.size();
		for (int i = 0; i < count; i++) {
			File canonicalDir = (File) primaryCanonicalDirs.elementAt(i);
			scanTags(canonicalDir, canonicalDir);
		}
	}

	/**
	 * primaryDir stays the root while canonicalDir descends, so every relative key is measured
	 * from the root.
	 */
	private void scanTags(File canonicalDir, File primaryDir) {
		File[] files = canonicalDir.listFiles();
		for (int j = 0; files != null && j < files.length; j++) {
			File canonicalFile = files[j];
			if (canonicalFile.isDirectory()) {
				scanTags(canonicalFile, primaryDir);
			} else if (canonicalFile.isFile()) {
				String name = canonicalFile.getName().toLowerCase();
				if (name.endsWith(".cfm") || name.endsWith(".cfc")) {
					// Example: root /tags and file /tags/ui/Grid.cfm give the key "/ui/grid.cfm".
					String longName = canonicalFile.getPath();
					longName = longName.substring(primaryDir.getPath()
							.length());
					longName = longName.replace(File.separatorChar, '/')
							.toLowerCase();
					if (!tagFiles.containsKey(longName)) {
						tagFiles.put(longName, canonicalFile);
					}
					// Files whose folder is /com/adobe/coldfusion under a root get no bare-name
					// key; a root-level file has an empty folder part and does.
					if (!longName.substring(0, longName.lastIndexOf("/")).equalsIgnoreCase("/com/adobe/coldfusion") && !tagFiles.containsKey(name)) {
						tagFiles.put(name, canonicalFile);
					}
				}
			}
		}
	}

	/**
	 * The key must be lower-cased like the stored keys: a '/'-prefixed relative path or a bare
	 * file name.
	 */
	public File findTemplate(final String template) {
		return (File) tagFiles.get(template);
	}

	/**
	 * Example: root /tags and path /tags/ui/Grid.cfm give "ui.Grid". The prefix test is
	 * case-sensitive, the cut is at the first '.', and null is returned when no root matches.
	 */
	public String getFullTagName(String canonicalPath) throws IOException {
		int count = primaryCanonicalDirs.size();
		for (int i = 0; i < count; i++) {
			File canonicalDir = (File) primaryCanonicalDirs.elementAt(i);
			String dirPath = canonicalDir.getPath();
			if (canonicalPath.startsWith(dirPath)) {
				String relPath = canonicalPath.substring(dirPath.length() + 1);
				if (relPath.indexOf('.') != -1) {
					relPath = relPath.substring(0, relPath.indexOf('.'));
				}
				return relPath.replace(File.separatorChar, '.');
			}
		}
		return null;
	}
}
