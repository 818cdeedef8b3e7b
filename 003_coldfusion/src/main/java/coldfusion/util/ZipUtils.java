/*
 * Extracts every entry of a zip archive into a directory in two passes over its entries: first it
 * creates the directory entries, then it writes each file entry, creating any parent directories
 * that are still missing. Each entry's destination comes from entryFile, which compares canonical
 * paths and throws an IOException for any entry that would land outside the output directory.
 * Progress is logged to the server log at the Debug priority under the CFZip name.
 */
package coldfusion.util;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    /**
     * Size in bytes of both the copy buffer and the output stream's internal buffer.
     */
    static final int BUFFER = 2048;

    private static final String LOG_APPNAME = "CFZip";

    private static final String LOG_PRIORITY = "Debug";

    public static void unzip(String filename, String outputdir) throws IOException {
        String separator = System.getProperty("file.separator");
        // Always append the separator to the output directory
        outputdir = outputdir + separator;
        Logger log = coldfusion.log.CFLogs.SERVER_LOG;
        log.applog(LOG_PRIORITY, LOG_APPNAME, "Unzipping " + filename + " to " + outputdir);
        BufferedOutputStream dest = null;
        BufferedInputStream is = null;
        ZipEntry entry;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(filename);
            Enumeration e = zipfile.entries();
            // First make all of the directories. Easier to do it in one loop
            // before
            // we might get an entry for a file in a directory that we haven't
            // seen a
            // directory entry for yet.
            while (e.hasMoreElements()) {
                entry = (ZipEntry) e.nextElement();
                // The path is resolved for every entry in this first pass, not just for
                // directories, so an entry outside the output directory throws before any file is
                // written, though directory entries earlier in the archive may already exist.
                File newfile = entryFile(outputdir, entry);
                if (entry.isDirectory()) {
                    if (!newfile.exists()) {
                        log.applog(LOG_PRIORITY, LOG_APPNAME, "Creating directory: " + entry);
                        // mkdir creates only the final level of the path.
                        newfile.mkdir();
                    }
                }
            }
            // A fresh enumeration is needed because the first one is exhausted.
            e = zipfile.entries();
            while (e.hasMoreElements()) {
                entry = (ZipEntry) e.nextElement();
                File newfile = entryFile(outputdir, entry);
                // Should be a file
                if (!entry.isDirectory()) {
                    log.applog(LOG_PRIORITY, LOG_APPNAME, "Extracting: " + entry);
                    // Creates parents that have no directory entry of their own, or that appear in
                    // the archive after this file.
                    createDirs(newfile);
                    // An existing file at the target is deleted first, so the entry replaces it.
                    if (newfile.exists()) newfile.delete();
                    is = new BufferedInputStream(zipfile.getInputStream(entry));
                    int count;
                    byte data[] = new byte[BUFFER];
                    dest = new BufferedOutputStream(new FileOutputStream(newfile), BUFFER);
                    // Copies at most BUFFER bytes per read; read returns -1 at the end of the
                    // entry's data.
                    while ((count = is.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    dest.close();
                    is.close();
                }
            }
        } finally {
            if (zipfile != null) zipfile.close();
        }
        log.applog(LOG_PRIORITY, LOG_APPNAME, "Finished unzipping " + filename);
    }

    /**
     * The target is outputdir plus the entry name, and outputdir already ends with a separator;
     * both paths are canonicalised so ".." segments are resolved before comparing. Example: base
     * /out and entry "../x" give /x, which neither equals /out nor starts with "/out/", so an
     * IOException is thrown.
     */
    private static File entryFile(String outputdir, ZipEntry entry) throws IOException {
        File newfile = new File(outputdir + entry);
        String base = new File(outputdir).getCanonicalPath();
        String target = newfile.getCanonicalPath();
        // The trailing separator stops a sibling from matching: with base /out, the target
        // /outside/a starts with "/out" but not with "/out/".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + entry);
        }
        return newfile;
    }

    /**
     * Walks up from f's parent, inserting each missing ancestor at the front so the list runs
     * outermost first, then creates them in that order because mkdir makes one level at a time.
     * Example: /out/a/b/c.txt with only /out present gives [/out/a, /out/a/b]. It returns at once
     * if the parent is null or already exists.
     */
    private static void createDirs(File f) {
        File pf = f.getParentFile();
        if (pf == null || pf.exists()) return;
        Vector v = new Vector();
        while (pf != null && !pf.exists()) {
            v.insertElementAt(pf, 0);
            pf = pf.getParentFile();
        }
        Logger log = coldfusion.log.CFLogs.SERVER_LOG;
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            pf = (File) e.nextElement();
            log.applog(LOG_PRIORITY, LOG_APPNAME, "Creating missing directory: " + pf.getPath());
            pf.mkdir();
        }
    }
}
