/*
 * Decides which directory entries pass: subdirectories always pass, and files pass only if their
 * name ends in .cfm, .cfml or .cfc, in any letter case, and fully matches none of the exclusion
 * regexes given to the constructor.
 */
package coldfusion.securityanalyzer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Custom File filter to filter directories and ColdFusion specific files
 *
 */
public class SecurityAnalyzerFileFilter implements FilenameFilter {

	private List<Pattern> patterns = new ArrayList<Pattern>();
	public static List<String> allowedExtensions = new ArrayList<String>();
	
	static {
		allowedExtensions.add("cfm");
		allowedExtensions.add("cfml");
		allowedExtensions.add("cfc");
	}
	
	public SecurityAnalyzerFileFilter(String exclude) {
		if(null != exclude) {
			// Each comma-separated piece becomes one regex without trimming, so "a.cfm, b.cfm"
			// yields a second pattern that begins with a space. Pattern.compile throws on an
			// invalid piece.
			String[] excludes = exclude.split(",");
			for(String ex : excludes) {
				Pattern pattern  = Pattern.compile(ex);
				patterns.add(pattern);
			}
		}
	}
	
	public static boolean isCFFile(String filename) {
		filename = filename.toLowerCase();
		boolean allow = false;
		for(String extension : allowedExtensions) {
			if(filename.endsWith("." + extension)) {
				allow = true;
				break;
			}
		}
		return allow;
	}
	
	@Override
	public boolean accept(File dir, String name) {
		if(new File(dir + File.separator + name).isDirectory()) {
			return true;
		}
		
		if(!isCFFile(name)) {
			return false;
		}
		
		if(null == patterns) {
			return true;
		}

		for(Pattern pattern : patterns) {
			Matcher matcher = pattern.matcher(name);
			// matches() needs the whole name to match: the pattern "test" does not exclude
			// test.cfm, but "test.*" does.
			if(matcher.matches()) {
				return false;
			}
		}
		return true;
	}
}
