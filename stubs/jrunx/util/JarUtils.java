// Stand-in for jrunx.util.JarUtils of the maker's app server, served by no registry.
// Only the members the program calls.
package jrunx.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JarUtils {

    /** Expands the archive (jar, war, ear) into the directory. */
    public static void expandJar(File jar, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(jar)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root) && !target.getCanonicalFile().equals(dir.getCanonicalFile())) {
                    throw new IOException("Archive entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
