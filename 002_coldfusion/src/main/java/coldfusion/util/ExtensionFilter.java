/*
 * Turns a wildcard file pattern into a Perl5 regex and tests file names against it, accepting
 * everything when no pattern was given. On Windows-style separators both the pattern and each name
 * are lowercased, so matching ignores case there.
 */
package coldfusion.util;

import java.io.File;
import java.io.FileFilter;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * A class used to filter directories for files, using a wildcard filter
 * where * matches any run of characters and ? matches a single character.
 */
public final class ExtensionFilter implements FileFilter {
	private String ext = "";
	private Pattern filterPattern = null; // null means no internal filtering necessary
	private PatternMatcher matcher = new Perl5Matcher();
	private PatternCompiler regExpCompiler = new Perl5Compiler();

	private Pattern compilePattern(PatternCompiler c, String regexpr) {
		try {
			return c.compile(regexpr);
		} catch (MalformedPatternException e) {
			throw new RuntimeWrapper(e);
		}
	}

	/**
	 * A null or empty filter leaves filterPattern null, so every file and directory is accepted.
	 */
	public ExtensionFilter(String cfFilter) {
		if (cfFilter == null)
			return;
		if (cfFilter.length() == 0)
			return;

		int index = cfFilter.lastIndexOf(".");

		// toString reports the text from the last dot on: *.cfm gives .cfm, and a filter with no
		// dot gives an empty string.
		ext = (index == -1) ? "" : cfFilter.substring(index);

		// Starts at -2 so the index 0 never looks like it directly follows an asterisk;
		// consecutive asterisks such as ** collapse into a single .*.
		int prevAsterisk = -2;
		String regex = "";
		for (int i = 0; i < cfFilter.length(); i++) {
			char c = cfFilter.charAt(i);

			if (c == '*') {
				if (prevAsterisk != (i - 1)) {
					regex += ".*";
				}

				prevAsterisk = i;
			} else if (c == '?') {
				regex += ".";
			} else if (c == '.' || c == '+' || c == '{' || c == '}' || c == '('
					|| c == ')' || c == '[' || c == ']' || c == '\\' || c == '^'
					|| c == '$') {
				// Regex metacharacters are escaped so they match literally; *.cf? becomes .*\.cf.
				// for example.
				regex += ("\\" + String.valueOf(c));
			} else {
				regex += String.valueOf(c);
			}
		}

		if (File.separatorChar == '\\')
			regex = regex.toLowerCase();

		// A malformed pattern surfaces from the constructor as a RuntimeWrapper.
		filterPattern = compilePattern(regExpCompiler, regex);
	}

	public boolean accept(File file) {
		// no filter given: accept everything, including directories
		if (filterPattern == null) {
			return true;
		}

		String fileName = file.getName();
		if (File.separatorChar == '\\')
			fileName = fileName.toLowerCase();

		// Perl5Matcher.matches requires the whole name to match, so *.cfm rejects index.cfm.bak.
		return matcher.matches(fileName, filterPattern);
	}

	public String toString() {
		return ext;
	}

	public boolean accept(String fileName) {
		if (filterPattern == null) {
			return true;
		}

		if (File.separatorChar == '\\')
			fileName = fileName.toLowerCase();

		return matcher.matches(fileName, filterPattern);
	}
}
