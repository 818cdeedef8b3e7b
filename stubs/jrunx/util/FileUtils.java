// Stand-in for jrunx.util.FileUtils of the maker's app server, served by no registry.
// Only the members the program calls.
package jrunx.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    /** The file name without its last extension ("foo.ear" gives "foo"). */
    public static String extractPrefix(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static void copyFile(File from, File to) throws IOException {
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static void copyDir(File from, File to) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        if (files == null) {
            throw new IOException(from + " is not a readable directory");
        }
        for (int i = 0; i < files.length; i++) {
            File target = new File(to, files[i].getName());
            if (files[i].isDirectory()) {
                copyDir(files[i], target);
            } else {
                copyFile(files[i], target);
            }
        }
    }

    /** Deletes the directory with everything in it; returns whether it is gone. */
    public static boolean deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteDirectory(files[i]);
            } else {
                files[i].delete();
            }
        }
        return dir.delete() || !dir.exists();
    }
}
