package coldfusion.tagext.io;

import java.io.File;

final class DirFileUtils {

	/*
	 * Returns true if the specified file cannot be written to.
	 */
	public static boolean isReadOnly(File f) {
		if (f.exists() && !f.canWrite()) {
			return true;
		}
		return false;
	}

	/*
	 * Returns a String indicating whether the specified file is read only or
	 * hidden, or "" otherwise. Attributes are only reported on Windows; on
	 * other systems the result is always "".
	 */
	public static String getFileAttribString(File f) {
		// Gives "RH", "R", "H" or "" depending on whether the file is read-only and whether it is
		// hidden.
		String attribString = (isReadOnly(f)) ? "R".concat(f.isHidden() ? "H" : "")
		    : f.isHidden() ? "H" : "";

		String os = System.getProperty("os.name");

		// The os.name check is done after the flags are computed, so on other systems the work is
		// thrown away and "" is returned.
		if (!os.trim().toUpperCase().startsWith("WINDOWS")) {
			attribString = "";
		}

		return attribString;
	}

}
