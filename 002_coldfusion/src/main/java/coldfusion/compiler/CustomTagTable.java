/*
 * Indexes tag template files under a set of root directories, once, at construction. The
 * constructor canonicalizes each map value into primaryCanonicalDirs, and scanTags walks every
 * root recursively, recording each .cfm or .cfc file in tagFiles under its lower-case path
 * relative to the root and, in most cases, under its bare file name. findTemplate looks these keys
 * up, and getFullTagName turns a file path back into a dotted name.
 */
package coldfusion.compiler;

import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class CustomTagTable
{
    private Vector     primaryCanonicalDirs=new Vector();
    private Hashtable  tagFiles=new Hashtable();

    public CustomTagTable(Map pathMap)
    {
        Iterator i = pathMap.entrySet().iterator();

        while(i.hasNext())
        {
            Map.Entry e= (Map.Entry)i.next();
            String realPath = (String)e.getValue();

            // Only the map values are used; the keys are ignored, and root order follows the map's
            // iteration order.
            primaryCanonicalDirs.add(Utils.getCanonicalFile(realPath));
        }

        scanTags();
    }

    private void scanTags()
    {
        int count = primaryCanonicalDirs.size();

        for(int i=0;i<count;i++)
        {
            File canonicalDir = (File)primaryCanonicalDirs.elementAt(i);

            scanTags(canonicalDir, canonicalDir);
        }
    }

    private void scanTags(File canonicalDir, File primaryDir)
    {
        File[] files = canonicalDir.listFiles();

        for(int j=0;files != null && j<files.length;j++)
        {
            File canonicalFile = files[j];
            if(canonicalFile.isDirectory())
            {
                //recurse, keeping names relative to the primary dir
                scanTags(canonicalFile, primaryDir);
            }
            else if(canonicalFile.isFile())
            {
                String name = canonicalFile.getName().toLowerCase();

                if(name.endsWith(".cfm") || name.endsWith(".cfc"))
                {
                    String longName = canonicalFile.getPath();
                    // For root /tags and file /tags/Sub/Foo.cfm the key becomes /sub/foo.cfm, and
                    // the bare name foo.cfm may also be added below.
                    longName = longName.substring(primaryDir.getPath().length());
                    longName = longName.replace(File.separatorChar,'/').toLowerCase();

                    // The first file stored under a key wins, so earlier roots take precedence
                    // over later ones.
                    if(!tagFiles.containsKey(longName))
                        tagFiles.put(longName,canonicalFile);

                    // Files directly inside one fixed subdirectory get no bare-name entry.
                    if ((!longName.substring(0,longName.lastIndexOf("/")).equalsIgnoreCase("/com/adobe/coldfusion")))
                    {
                        if(!tagFiles.containsKey(name))         
                        {
                            tagFiles.put(name,canonicalFile);
                        }
                    }
                }
            }
        }
    }

    public File findTemplate(String template)
    {
        return (File)tagFiles.get(template);
    }

    public String getFullTagName(String canonicalPath)
        throws java.io.IOException
    {
        int count = primaryCanonicalDirs.size();

        for(int i=0;i<count;i++)
        {
            File canonicalDir = (File)primaryCanonicalDirs.elementAt(i);
            String dirPath = canonicalDir.getPath();

            if(canonicalPath.startsWith(dirPath))
            {
                // The path must start with a root's path. For root /tags and /tags/sub/foo.cfm
                // this gives sub/foo.cfm, then sub/foo, then sub.foo where the separator is '/'.
                // The cut at the first dot applies anywhere, including in directory names, and
                // null is returned when no root matches.
                String relPath = canonicalPath.substring(dirPath.length()+1);

                if(relPath.indexOf('.') != -1)
                    relPath = relPath.substring(0, relPath.indexOf('.'));

                return relPath.replace(File.separatorChar,'.');
            }
        }

        return null;
    }
}
