package coldfusion.runtime;

import java.io.File;

class TemplateName {
	public static String getTemplateName(String sPath,
			boolean bIsTopPage) {

		// get the last name from a path
		File f = new File(sPath);
		String path = f.getName();
		// strip off extension

		int dot = path.lastIndexOf('.');
		// Names without an extension are neither prefixed nor stripped. For example, "foo.cfm" as
		// a non-top page gives "CF_FOO", and "cfa_x.cfm" gives "CFA_X".
		if (dot != -1) {
			path = path.substring(0, dot);
			if (!bIsTopPage)
				if (! path.toLowerCase().startsWith("cfa_"))
					path = "CF_" + path;
		}

		return path.toUpperCase();
	}
}
