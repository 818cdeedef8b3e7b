/*
 * Extracts a zip archive into a directory, and lists either the archive's entry names or the class
 * names it holds. unzip makes two passes over the entries. The first pass creates directory
 * entries, and the second writes each file entry, creating missing parent directories with
 * createDirs. Every entry name goes through checkEntryName before it is joined to the output
 * directory. Paths and output streams come from VFSFileFactory, so the target may be a virtual
 * location as well as a local one.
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

public class ZipUtils {
    static final int BUFFER = 2048;
    private static final String LOG_PRIORITY = "Information";
    private static final String LOG_APPNAME = "CFZip";
    private static final String separator = System.getProperty("file.separator");

    /**
     * Throws IOException for an unreadable archive, for an entry name that climbs above outputdir,
     * or for a runtime failure while writing an entry. The archive is closed in every case by the
     * finally block.
     */
    public static void unzip(String filename, String outputdir) throws IOException {
        // Appends the platform separator so that each relative entry name lands beneath outputdir.
        outputdir = outputdir + separator;
        Logger log = CFLogs.SERVER_LOG;
        BufferedOutputStream dest = null;
        BufferedInputStream is = null;
        ZipFile zipfile = null;

        try {
            zipfile = new ZipFile(filename);
            Enumeration e = zipfile.entries();

            ZipEntry entry;
            String path;
            File newfile;
            // First pass: create the directory entries
            while(e.hasMoreElements()) {
                entry = (ZipEntry)e.nextElement();
                checkEntryName(entry.getName());
                // ZipEntry.toString returns the entry name, so "out/" plus "docs/a.txt" gives
                // "out/docs/a.txt".
                path = outputdir + entry;
                newfile = VFSFileFactory.getFileObject(path);
                if (entry.isDirectory() && !newfile.exists()) {
                    // mkdir creates only the last level of the path. File entries get their whole
                    // parent chain from createDirs in the second pass.
                    newfile.mkdir();
                }
            }

            // A fresh enumeration is needed because the first pass used up the previous one.
            e = zipfile.entries();

            // Second pass: extract the file entries
            while(e.hasMoreElements()) {
                entry = (ZipEntry)e.nextElement();
                checkEntryName(entry.getName());
                path = outputdir + entry;
                newfile = VFSFileFactory.getFileObject(path);
                if (!entry.isDirectory()) {
                    createDirs(newfile);
                    // An existing file at the target is deleted first, so the entry replaces it.
                    if (newfile.exists()) {
                        newfile.delete();
                    }

                    is = new BufferedInputStream(zipfile.getInputStream(entry));
                    byte[] data = new byte[2048];

                    // A failure writing one entry stops extraction and is reported to the caller.
                    try {
                        dest = new BufferedOutputStream(VFSFileFactory.getOutputStream(newfile), 2048);

                        int count;
                        // Copies in chunks of at most 2048 bytes. read returns -1 at the end of
                        // the entry's data.
                        while((count = is.read(data, 0, 2048)) != -1) {
                            dest.write(data, 0, count);
                        }

                        dest.flush();
                        dest.close();
                        is.close();
                    } catch (RuntimeException writeError) {
                        // Wraps runtime failures so the caller only has to handle IOException.
                        throw new IOException(writeError.toString(), writeError);
                    }
                }
            }
        } finally {
            if (zipfile != null) {
                zipfile.close();
            }

        }

    }

    /**
     * Tracks how deep a name descends. Each non-empty segment other than "." adds one, each ".."
     * removes one, and dropping below zero throws. Both / and \ split segments. For example,
     * "a/../../b" reaches depths 1, 0 and -1, so it is rejected, while "a/b/../c" ends at depth 2
     * and passes.
     */
    private static void checkEntryName(String name) throws IOException {
        int depth = 0;
        String[] parts = name.split("[/\\\\]");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (part.equals("..")) {
                if (--depth < 0) {
                    throw new IOException("Zip entry is outside of the target directory: " + name);
                }
            } else if (part.length() > 0 && !part.equals(".")) {
                depth++;
            }
        }
    }

    /**
     * Creates every missing ancestor of f. The loop climbs until it meets an existing directory,
     * inserting each missing one at the front, so creation then runs from the top down. That order
     * is needed because mkdir makes only one level. For example, out/a/b/c.txt with only out
     * present yields the list [out/a, out/a/b].
     */
    private static void createDirs(File f) {
        File pf = f.getParentFile();
        if (pf != null && !pf.exists()) {
            Vector parents = new Vector();
            for(; pf != null && !pf.exists(); pf = pf.getParentFile()) {
                parents.insertElementAt(pf, 0);
            }

            Enumeration e = parents.elements();

            while(e.hasMoreElements()) {
                pf = (File)e.nextElement();
                pf.mkdir();
            }

        }
    }

    /**
     * Returns the stored names of all entries, directories included.
     */
    public static Set getEntryNameList(File zip) throws IOException {
        Set set = new HashSet();
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(zip);
            Enumeration enumeration = zipFile.entries();

            while(enumeration.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)enumeration.nextElement();
                set.add(entry.getName());
            }
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }

        }

        return set;
    }

    /**
     * Adds a class name for each entry whose name contains ".class" and skips the rest.
     */
    public static Set getClassNamesFromZip(File zip) throws IOException {
        Set set = new HashSet();
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(zip);
            Enumeration enumeration = zipFile.entries();

            while(enumeration.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)enumeration.nextElement();
                String className = getClassName(entry.getName());
                if (className != null) {
                    set.add(className);
                }
            }
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }

        }

        return set;
    }

    /**
     * Cuts the name at the last ".class" and turns / into dots, so "com/acme/Foo.class" becomes
     * "com.acme.Foo". Returns null when ".class" does not occur.
     */
    private static String getClassName(String pathName) {
        int index = pathName.lastIndexOf(".class");
        return index == -1 ? null : pathName.substring(0, index).replace('/', '.');
    }
}
