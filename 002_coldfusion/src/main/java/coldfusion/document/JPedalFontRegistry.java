package coldfusion.document;

import java.io.File;

import org.jpedal.PdfDecoder;
import org.jpedal.fonts.FontMappings;

/**
 * The fonts the JPedal decoder may substitute for fonts a PDF does not embed (printing and page
 * images of PDFs): the decoder's default replacements, the system font folders, the folders and
 * files the server registers. JPedal keeps these mappings statically, so one registry serves every
 * decoder.
 */
public class JPedalFontRegistry {

    /**
     * Guarded by the class lock, so the default replacements are set only once even when decoders
     * start on several threads.
     */
    private static boolean initialized = false;

    /**
     * Sets the decoder's default font replacements once.
     */
    public static synchronized void init() {
        if (!initialized) {
            FontMappings.setFontReplacements();
            initialized = true;
        }
    }

    /**
     * Makes the registered fonts available to a decoder before it opens a PDF.
     */
    public static void init(PdfDecoder decoder) {
        // The mappings are static, so the decoder itself is not touched; this only makes sure the
        // defaults are set.
        init();
    }

    /**
     * Registers the usual font folders of the operating system.
     */
    public static synchronized void registerDirectories() {
        String home = System.getProperty("user.home");
        String windir = System.getenv("windir");
        // Where windir is unset, the usual Windows folder is tried anyway; folders that do not
        // exist are skipped below.
        String[] dirs = {
            windir == null ? "c:/windows/fonts" : windir + "/fonts",
            "/Library/Fonts", "/System/Library/Fonts", home + "/Library/Fonts",
            "/usr/share/fonts", "/usr/local/share/fonts", home + "/.fonts"};
        for (int i = 0; i < dirs.length; i++) {
            if (new File(dirs[i]).isDirectory()) {
                registerDirectory(dirs[i]);
            }
        }
    }

    /**
     * Registers every font file in a folder.
     */
    public static synchronized void registerDirectory(String dir) {
        FontMappings.addTTDir(dir, "");
    }

    /**
     * Registers one font file.
     */
    public static synchronized void register(String fontFile) {
        File f = new File(fontFile);
        // JPedal takes the file name and its folder separately; the absolute file gives a parent
        // even for a bare name like "font.ttf".
        FontMappings.addFontFile(f.getName(), f.getAbsoluteFile().getParent());
    }
}
