/*
 * Indexes the .cfm and .cfc files under a set of root directories so custom tags can be found by
 * name. The constructor canonicalizes each directory path from the map's values and scans every
 * root recursively once. Later lookups use only the table built then, so file changes made
 * afterwards are not seen.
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

  /**
   * Roots in the map's iteration order; earlier roots win when names collide.
   */
  private Vector primaryCanonicalDirs;
  private Hashtable tagFiles;

  public CustomTagTable(Map pathMap) {
    primaryCanonicalDirs = new Vector();
    tagFiles = new Hashtable();
    
    String realPath;
    
    // convert search paths to canonical dirs    
    Iterator i = pathMap.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry entry = (Map.Entry) i.next();
      realPath = (String) entry.getValue();
      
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

  private void scanTags(File canonicalDir, File primaryDir) {

    File[] files = canonicalDir.listFiles();

    for (int j = 0; files != null && j < files.length; j++) {
      File canonicalFile = files[j];

      if (canonicalFile.isDirectory()) {
        scanTags(canonicalFile, primaryDir);
      } else if (canonicalFile.isFile()) {

        String name = canonicalFile.getName().toLowerCase();

        if (name.endsWith(".cfm") || name.endsWith(".cfc")) {
          // short name
          if (!tagFiles.containsKey(name)) {
            tagFiles.put(name, canonicalFile);
          }
            
          // long name
          String longName = canonicalFile.getPath();
          longName = longName.substring(primaryDir.getPath().length());
          longName = longName.replace(File.separatorChar, '/').toLowerCase();

          if (!tagFiles.containsKey(longName)) {
              tagFiles.put(longName, canonicalFile);
          }
        }
      }
    }
  }

  /**
   * Exact key lookup, so callers must pass a lowercase name; returns null when the name is absent.
   */
  public File findTemplate(String template) {
    return (File)tagFiles.get(template);
  }
  
  /**
   * Uses the first root that is a string prefix of the path, drops the root and one separator,
   * cuts at the first '.', and turns separators into dots: /tags/a/Foo.cfm gives "a.Foo". Returns
   * null when no root matches.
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
