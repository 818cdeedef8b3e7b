/*
 * Serves RDS directory browsing: an empty path lists the file-system roots, and any other path
 * lists that directory's entries, each written to the response as a fixed group of metadata
 * strings. When the request carries an authorized user, that user's sandbox folder permissions
 * filter both roots and entries; without a user nothing is filtered. Entries are sorted by name
 * with the shared comparator and described with Windows-style attribute flags and a FILETIME
 * timestamp split into two 32-bit ints.
 */
package coldfusion.rds;

import coldfusion.security.AuthorizedUser;
import coldfusion.security.SandBoxFolderPermissions;
import coldfusion.server.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import javax.servlet.ServletException;

public class BrowseDirServlet extends RdsServlet  {

    /** Win32 file attribute flags (WIN32_FIND_DATA.dwFileAttributes) **/
    private long
        FILE_ATTRIBUTE_READONLY =             0x00000001,  
        FILE_ATTRIBUTE_HIDDEN =               0x00000002,  
        FILE_ATTRIBUTE_ARCHIVE =              0x00000020,  
        FILE_ATTRIBUTE_NORMAL =               0x00000080;  
            
    protected void processCmd(RdsRequest req, RdsResponse resp,
            AuthorizedUser user) throws ServletException, IOException {
        // Element 0 of the request metadata is the path to browse, written with '/' separators
        // that listDir converts.
        String dir = req.getMetaString(0);
        // an empty directory means browse the roots
        if (dir.equals("")){
            listRoots(req, resp, user);
        }else{
            listDir(req, resp, dir, user);
        }
    }
    
    /**
     * Writes three values per visible root: the type code "3", the root path and an empty string.
     */
    void listRoots(RdsRequest req, RdsResponse resp, AuthorizedUser user) throws ServletException, IOException
    {
        SandBoxFolderPermissions folderPermissions = null;
        if (user != null) {
            folderPermissions = user.getAuthorizedFolders();
        }
        File roots[] = listRootDrives();

        for (int i = 0; i < roots.length; i++) {
        // filter the roots list based on sandbox auth
        // if no sandbox folder permissions, just use the roots list
        if (folderPermissions != null){
            String path = roots[i].getPath();
            // A root the sandbox does not authorize is dropped silently, so a restricted user may
            // get an empty list.
            if (folderPermissions.isAuthorized(roots[i]))
            {
                resp.addMetaData("3");
                resp.addMetaData(path);
                resp.addMetaData("");
            }
        }else{
            String path = roots[i].getPath();
            resp.addMetaData("3");
            resp.addMetaData(path);
            resp.addMetaData("");
        }
        }
    }
    
    void listDir(RdsRequest req, RdsResponse resp, String dirName, AuthorizedUser user) throws ServletException, IOException {

        SandBoxFolderPermissions folderPermissions = null;
        if (user != null) {
            folderPermissions = user.getAuthorizedFolders();
        }
        // The client sends '/' separators; converting them first lets the Windows fix-up below
        // work on native separators.
        dirName = dirName.replace('/', File.separatorChar);
        // Inserts a separator after the first two characters, so "C:" becomes "C:\" and File
        // treats it as the drive root; a name shorter than two characters makes substring throw.
        if (SystemInfo.isWindows())
            dirName = dirName.substring(0, 2) + File.separatorChar + dirName.substring(2);

        String files[] = null;
        File dir;
        if (folderPermissions != null) {
            dir = new File(dirName);
            // The directory needs read permission to be listed at all; without it files stays null
            // and the listing is empty.
            if (folderPermissions.isAuthorized(dir, "read")) {
                files = dir.list();
            }
        } else {
            dir = new File(dirName);
            files = dir.list();
        }
        // File.list returns null for a missing or unreadable directory, so that case and a denied
        // read both end as an empty listing.
        if (files == null) files = new String[ 0 ];

        Arrays.sort(files, FileComparator.instance());

        for (int i = 0; i < files.length; i++) {
            File f = new File(dir, files[i]);
            // Each child is checked again, so entries the sandbox hides are skipped even inside a
            // readable directory.
            if (folderPermissions == null || folderPermissions.isAuthorized(f)) {
                // Each entry writes five values in order: D: or F:, its name, the attribute flags,
                // its length in bytes and its modified time.
                if (f.exists() && f.isDirectory())
                    resp.addMetaData("D:");
                else
                    resp.addMetaData("F:");

                resp.addMetaData(files[i]);

                // ARCHIVE (32) is always set; hidden adds 2 and not writable adds 1, so a hidden
                // read-only file sends 35.
                long fileAttrib = FILE_ATTRIBUTE_ARCHIVE;
                if (f.isHidden()) {
                    fileAttrib |= FILE_ATTRIBUTE_HIDDEN;
                }
                if (!f.canWrite()) {
                    fileAttrib |= FILE_ATTRIBUTE_READONLY;
                }
                resp.addMetaData(String.valueOf(fileAttrib));
                resp.addMetaData(new Long(f.length()).toString());

                // Convert Java time (ms since 1970) to Windows FILETIME (100ns ticks since 1601)
                long modDate = f.lastModified();
                // A lastModified of 0 becomes 116444736000000000 after scaling; File.lastModified
                // also returns 0 when the time can't be read.
                modDate = modDate + 11644473600000L;
                modDate = modDate * 10000;

                // split into low and high 32-bit halves
                int low = (int) (modDate);
                // The int cast keeps the low 32 bits as a signed value, so 116444736000000000 is
                // sent as "-717324288,27111902".
                int high = (int) (modDate >> 32);
                String result = String.valueOf(low) + "," + String.valueOf(high);
                resp.addMetaData(result);
            }
        }
    }

    /**
     * Lowercases both names on Windows so sorting there ignores case; elsewhere it is plain String
     * order. The casts assume every element is a String.
     */
    static class FileComparator implements Comparator {

        /**
         * The comparator holds no state, so this single instance serves every sort.
         */
        static FileComparator _instance = new FileComparator();
        public static FileComparator instance() {
            return _instance;
        }

        public int compare(Object o1, Object o2) {
            String s1 = (String) o1;
            String s2 = (String) o2;

            if (SystemInfo.isWindows()) {
                s1 = s1.toLowerCase();
                s2 = s2.toLowerCase();
            }

            return s1.toString().compareTo(s2);
        }

    }
    
    public static File[] listRootDrives() {
        File roots[]  = File.listRoots();
        return roots;
    }
}
