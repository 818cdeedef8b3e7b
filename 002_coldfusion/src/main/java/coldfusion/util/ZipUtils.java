/*
 * Extracts a zip archive into a directory and lists either the entry names or the class names that
 * an archive contains. unzip makes two passes over the entries. The first pass creates directory
 * entries. The second writes file entries, first creating any missing parent directories through
 * createDirs. Entries whose path has a ".." segment are skipped in both passes. The two listing
 * methods collect into a HashSet and close the archive in a finally block, even when reading
 * fails. Progress is written to the server log at Debug priority under the CFZip application name.
 */
package coldfusion.util;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.vfs.VFSFileFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZipUtils is used to provide support for Zip files.
 */
public class ZipUtils {
    /**
     * File buffer.
     */
    static final int BUFFER = 2048;
    
    /**
     * Priority and application name passed to every applog call in this class.
     */
    private static final String LOG_PRIORITY = "Debug";
    private static final String LOG_APPNAME = "CFZip";

    /**
     * Extracts the supplied zipfile to the outputdir.
     * @param filename Zip filename.
     * @param outputdir Output directory.
     * @throws IOException Implmenetation exception.
     */
    public static void unzip(String filename, String outputdir) throws IOException {
        // Appending the platform separator lets entry names be joined directly: for outputdir
        // "out" and entry "a/b.txt" the path becomes "out/a/b.txt" on a Unix-style system.
        String separator = System.getProperty("file.separator");
        outputdir += separator;

        Logger log = CFLogs.SERVER_LOG;
        log.applog(LOG_PRIORITY, LOG_APPNAME, "Unzipping " + filename + " to " + outputdir);
        
        BufferedOutputStream dest = null;
        BufferedInputStream is = null;
        ZipFile zipfile = null;
        
        try {
            // The archive is opened inside the try, so the finally block closes it whether
            // extraction finishes or throws.
            zipfile = new ZipFile(filename);
            
            // Create directories first
            for (Enumeration e = zipfile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry)e.nextElement();
                // The second pass applies the same name check, so a skipped entry gets neither a
                // directory nor a file.
                if (!isSafeEntryName(entry.getName())) {
                    continue;
                }
                // Concatenating the ZipEntry uses its toString, which returns the entry name.
                String path = outputdir + entry;
                File newfile = VFSFileFactory.getFileObject(path);
                
                // mkdir creates one level only; missing parents of a file entry are made later by
                // createDirs.
                if (entry.isDirectory() && !newfile.exists()) {
                    log.applog(LOG_PRIORITY, LOG_APPNAME, "Creating directory: " + entry);
                    newfile.mkdir();
                }
            }
            
            // Create the files
            for (Enumeration e = zipfile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry)e.nextElement();
                if (!isSafeEntryName(entry.getName())) {
                    continue;
                }
                String path = outputdir + entry;
                File newfile = VFSFileFactory.getFileObject(path);
                
                if (!entry.isDirectory()) {
                    log.applog(LOG_PRIORITY, LOG_APPNAME, "Extracting: " + entry);
                    // Every missing ancestor directory is made before the output stream is opened
                    // on the file.
                    createDirs(newfile);
                    
                    // Extract the zipfile entry and write it to the
                    // output file.
                    if (newfile.exists()) {
                        // An existing file at the target path is removed so the extracted entry
                        // replaces it.
                        newfile.delete();
                    }
                    
                    is = new BufferedInputStream(zipfile.getInputStream(entry));
                    int count; byte data[] = new byte[BUFFER];
                    dest = new BufferedOutputStream(VFSFileFactory.getOutputStream(newfile), BUFFER);

                    // Copies in chunks of at most BUFFER bytes, and read returns -1 at the end of
                    // the entry. Only count bytes of each chunk are written, so a final partial
                    // read of 500 bytes writes just 500.
                    while ((count = is.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }

                    // Flushing and closing for each entry releases both streams before the next
                    // entry reopens them.
                    dest.flush();
                    dest.close();
                    is.close();
                }
            }
        } finally {
            if (zipfile != null) {
                zipfile.close();
            }
        }
        
        log.applog(LOG_PRIORITY, LOG_APPNAME, "Finished unzipping " + filename);
    }

    // Rejects entry names with ".." segments, which would escape the output directory.
    private static boolean isSafeEntryName(String name) {
        // Backslashes become forward slashes before splitting, so "a\..\b" and "a/../b" are both
        // rejected. A name like "a..b" passes, because only a whole segment equal to ".." counts.
        String[] parts = name.replace('\\', '/').split("/");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates every missing ancestor of f, top-most first, and does nothing when the parent exists
     * or f has no parent.
     */
    private static void createDirs(File f) {
        File pf = f.getParentFile();
        
        if (pf != null && !pf.exists()) {
            // We have to create the missing directories
            // first; but must do it from the root down.
            Vector parents = new Vector();
            
            // Walks upward and inserts each missing ancestor at index 0, so the list ends up
            // root-first. For out/a/b/c.txt with only out existing, the list becomes [out/a,
            // out/a/b].
            while (pf != null && !pf.exists()) {
                parents.insertElementAt(pf, 0);
                pf = pf.getParentFile();
            }

            Logger log = CFLogs.SERVER_LOG;                
            
            for (Enumeration e = parents.elements(); e.hasMoreElements(); ) {
                pf = (File)e.nextElement();
                log.applog(LOG_PRIORITY, LOG_APPNAME, "Creating missing directory: " + pf.getPath());
                // Creating in list order works because each parent is made just before its child.
                pf.mkdir();
            }
        }
    }

    /**
     * Returns every entry name, directory entries and names with ".." included, with no filtering.
     */
    public static Set getEntryNameList( File zip ) throws IOException {
        Set set = new HashSet();
        ZipFile zipFile = null;
        try { 
            zipFile = new ZipFile( zip );
            for ( Enumeration enumeration = zipFile.entries(); enumeration.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) enumeration.nextElement();
                set.add( entry.getName() );
            }
        } finally {
            if ( zipFile != null ) {
                zipFile.close();
            }
        }
        return set;
    }
    
    public static Set getClassNamesFromZip( File zip ) throws IOException {
        Set set = new HashSet();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile( zip );
            for ( Enumeration enumeration = zipFile.entries(); enumeration.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) enumeration.nextElement();
                String className = getClassName( entry.getName() );
                if ( className != null ) {
                    set.add( className );
                }
            }
        } finally {
            if ( zipFile != null ) {
                zipFile.close();
            }
        }
        return set;
    }
    
    
    /**
     * Returns the text before the last ".class" with slashes turned into dots, so
     * "com/x/Foo.class" gives "com.x.Foo". A name without ".class" gives null, and
     * getClassNamesFromZip leaves it out.
     */
    private static String getClassName( String pathName ) {
        int index = pathName.lastIndexOf( ".class" );
        if ( index == -1 ) {
            return null;
        } else {
            return ( pathName.substring( 0, index ).replace( '/', '.' ) );
        }
    }
}
