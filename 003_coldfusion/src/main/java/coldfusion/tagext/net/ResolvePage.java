package coldfusion.tagext.net;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * utility code to resolve relative links in an HTML file.
 */
public class ResolvePage
{
	//	this regexp matches all HTML tags containing URLs.
	//	the MATCH branches themselves is a regular subexpression
	//	group, and the individual regexp branches are necessary
	//	because the order of tags / tag attributes in an arbitrary
	//	HTML document cannot be determined for the matching.
	//	the $1...$11 subexpressions get set to the matches for ORO.
	private static final String	paramValue = "\\s*=\\s*[\"']([^\"']*)[\"']";

	/**
	 * Only the first alternative is anchored by "<"; the EMBED, OBJECT, LAYER and ILAYER
	 * alternatives match anywhere in the text, even outside a tag.
	 */
	private static final String match = ("<(?!\\/)\\s*(?:(?:IMG\\s[^>]*SRC|A\\s[^>]*HREF|FRAME\\s[^>]*SRC|FORM\\s[^>]*ACTION|LINK\\s[^>]*HREF|APPLET\\s[^>]*CODE|SCRIPT\\s[^>]*SRC|AREA\\s[^>]*HREF|BODY\\s[^>]*BACKGROUND|TABLE\\s[^>]*BACKGROUND|TD\\s[^>]*BACKGROUND|TH\\s[^>]*BACKGROUND|BGSOUND\\s[^>]*SRC|INPUT\\s[^>]*SRC|IFRAME\\s[^>]*SRC)"+paramValue+")|"+
	                                    "(?:EMBED(?:[^SP>]*(?:SRC"+paramValue+"|PLUGINSPACE"+paramValue+").?)+)|"+
	                                    "(?:OBJECT(?:[^DCU>]*(?:DATA"+paramValue+"|CLASSID"+paramValue+"|CODEBASE"+paramValue+"|USEMAP"+paramValue+").?)+)|"+
	                                    "(?:LAYER(?:[^SB>]*(?:SRC"+paramValue+"|BACKGROUND"+paramValue+").?)+)|"+
	                                    "(?:ILAYER(?:[^SB>]*(?:SRC"+paramValue+"|BACKGROUND"+paramValue+").?)+)");
	
	//	these are the URLs we should ignore
	private static
        final String    beginUrl = "^(?:\\w+:\\/\\/|mailto:|news:|newsrc:|nethelp:)";

	/**
	 * These stay null if compilation failed; resolve() rethrows patternExc before either is used.
	 */
	private static Pattern	pattern;
	private static Pattern	patternUrl;
	private static MalformedPatternException patternExc;
	static {
		try {
			Perl5Compiler	compiler = new Perl5Compiler();
			pattern = compiler.compile(match, Perl5Compiler.CASE_INSENSITIVE_MASK);
			patternUrl = compiler.compile(beginUrl, Perl5Compiler.CASE_INSENSITIVE_MASK);
		} catch (MalformedPatternException mpe) {
			patternExc = mpe;
		}
	}

	public ResolvePage()
	{
	}
	
	/**
	 * resolve relative links in HTML page.
	 */
	public String resolve(String page, String newUrl)
		throws MalformedPatternException
	{
		//	first, see if we had issues earlier
		if (patternExc != null)
			throw patternExc;

		newUrl = prepareUrl(newUrl);
		String baseUrl = baseUrl(newUrl);
		
		PatternMatcher	matcher = new Perl5Matcher();
		PatternMatcherInput input = new PatternMatcherInput(page);
		MatchResult result = null;
		ArrayList	addList = new ArrayList();

		// Matches come in ascending page order, so addList is sorted by offset and the splice
		// below can walk it once.
		while (matcher.contains(input, pattern)) {
			result = matcher.getMatch();
			// match 0 is the whole thing
			int groups = result.groups();
			int first = addList.size();
			// Only the group that matched is non-null, so one tag adds at most one replacement for
			// each attribute it captured.
			for (int i = 1; i < groups + 1; i++) {
				String url = result.group(i);
				if (url != null) {
					String toResolve = resolveUrl(url, newUrl, baseUrl);
					if (toResolve != null) {
						// The offsets cover just the quoted value, so the quotes and the rest of
						// the tag are kept.
						int pos = addList.size();
						while (pos > first && ((SubString) addList.get(pos - 1)).begin > result.beginOffset(i))
							pos--;
						addList.add(pos, new SubString(toResolve, result.beginOffset(i), result.endOffset(i)));
					}
				}
			}
		}
		
		StringBuffer	sb = new StringBuffer();
		int begin = 0;
		// Copies the text between replacements and then each replacement; this relies on ranges
		// that are in order and never overlap.
		for (Iterator i = addList.iterator(); i.hasNext(); ) {
			SubString	s = (SubString) i.next();
			int end = s.begin;
			sb.append(page.substring(begin, end));
			sb.append(s.string);
			begin = s.end;
		}

		// Appends the tail after the last replacement, or the whole page when nothing was
		// replaced.
		sb.append(page.substring(begin, page.length()));

		return sb.toString();
	}

	// a replacement string and the range of the page it replaces
	class SubString {
		String	string;
		int	begin;
		int	end;

		SubString(String string, int begin, int end) {
			this.string = string;
			this.begin = begin;
			this.end = end;
		}
	}

	/**
	 * resolve a url.
	 */
	public String resolveUrl(String url, String newUrl, String baseUrl)
	{
		String resolved = null;
		PatternMatcher	matcher = new Perl5Matcher();
		PatternMatcherInput input = new PatternMatcherInput(url);

		// Absolute URLs (a scheme with "//", mailto:, news: and so on) give null and are left
		// untouched.
		if (!matcher.contains(input, patternUrl)) {
			if (url.length() > 0 && url.charAt(0) == '/')
				resolved = new StringBuffer().append(baseUrl).append(url).toString();
			else
				resolved = new StringBuffer().append(newUrl).append('/').append(url).toString();
		}
			
		return resolved;
	}

	/**
	 * do some normalization on the URL, i.e., remove the
	 * trailing slash or the last path segment.
	 */
	public String prepareUrl(String newUrl)
	{
		int	nuLen = newUrl.length();
		if (nuLen > 0 && newUrl.charAt(nuLen - 1) == '/')
			newUrl = newUrl.substring(0, nuLen - 1);
		else {
			int	nuSlash = newUrl.lastIndexOf('/');
			if (nuSlash > 0 && newUrl.lastIndexOf('/', nuSlash - 1) != nuSlash - 1)
				newUrl = newUrl.substring(0, nuSlash);
		}

		return newUrl;
	}

	/**
	 * get the "base URL" of the URL, i.e., for an URL
	 *
	 *	http://www.host.example/blah/blee.html
	 *
	 * the base URL would be "http://www.host.example".
	 */
	public String baseUrl(String newUrl)
	{
		//	now, get the "base" URL.  we need this when
		//	URLs are relative to the base and not
		//	the "current directory".
		String	baseUrl = null;
		// The first slash is the one after "scheme:"; a URL with no slash, or starting with one,
		// is returned unchanged.
		int	nuSlash = newUrl.indexOf('/');
		if (nuSlash > 0) {
			// A single slash means there is no "//" authority, so the base is everything before
			// it.
			if (newUrl.indexOf('/', nuSlash + 1) != nuSlash + 1)
				baseUrl = newUrl.substring(0, nuSlash);
			else {
				// Skips past "//" to the slash that ends the host; with no path left, the whole
				// URL is the base.
				nuSlash = newUrl.indexOf('/', nuSlash + 2);
				if (nuSlash > 0)
					baseUrl = newUrl.substring(0, nuSlash);
				else
					baseUrl = newUrl;
			}
		} else
			baseUrl = newUrl;

		return baseUrl;
	}

	public static void main(String[] args)
	throws Exception
	{
		// Command-line test: reads the page from stdin and takes the base URL from the first
		// argument.
		BufferedReader	in = new BufferedReader(new InputStreamReader(System.in));
		String		strInput = "";
		String		s;
		
		while ((s = in.readLine()) != null) {
			strInput = new StringBuffer().append(strInput).append(s).append('\n').toString();
		}

		String	url;

		if (args.length != 0)
			url = args[0];
		else
			url = "http://localhost";

		ResolvePage	rp = new ResolvePage();
		String page = rp.resolve(strInput, url);
		System.out.println(new StringBuffer().append("resolved: ").append(page).toString());
	}
}
