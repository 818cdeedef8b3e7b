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
 *  Implementation of FileFilter that matches file names against a
 *  wildcard pattern such as "*.cfm".
 *
 */
public final class ExtensionFilter implements FileFilter
{
    private String ext = "";
    private Pattern filterPattern = null;
    private PatternMatcher matcher = new Perl5Matcher();
    private PatternCompiler regExpCompiler = new Perl5Compiler();

    private Pattern compilePattern(PatternCompiler compiler, String regexpr) {
        try {
            return compiler.compile(regexpr);
        } catch (MalformedPatternException e) {
            throw new RuntimeWrapper(e); 
        } 
    }
        
    /**
     *  Constructor initialization based on the pattern passed in
     *
     *@param  cfFilter  File extension or pattern being used to filter the DIRECTORY list
     */
    public ExtensionFilter(String cfFilter)
    {
        // A null or empty filter leaves filterPattern null, so accept passes every file and
        // toString returns "".
        if ( (cfFilter == null) || (cfFilter.length() == 0) ) {
            return;
        }
        
        int index = cfFilter.lastIndexOf(".");
        ext = (index == -1) ? "" : cfFilter.substring(index);

        String regex = "";

        char c;
        // -2 ensures the first asterisk, even at index 0, is never treated as following another.
        int prevAsterisk = -2;
        for (int i = 0; i < cfFilter.length(); i++)
        {
            c = cfFilter.charAt(i);
            if (c == '*')
            {
                // Runs of asterisks collapse to one ".*"; "a**b" becomes "a.*b".
                if (prevAsterisk != (i - 1))
                {
                    regex += ".*";
                }
                prevAsterisk = i;
            }
            else if (c == '?')
            {
                regex += ".";
            }
            else if (((((((((((c == '.')
                    || (c == '+'))
                    || (c == '{'))
                    || (c == '}'))
                    || (c == '('))
                    || (c == ')'))
                    || (c == '['))
                    || (c == ']'))
                    || (c == '\\'))
                    || (c == '^'))
                    || (c == '$'))
            {
                // Regex metacharacters are escaped so they match literally; "*.cfm" becomes
                // ".*\.cfm". The "|" character is not escaped and stays an alternation.
                regex += "\\" + String.valueOf(c);
            }
            else
            {
                regex += String.valueOf(c);
            }
            
        }
        
        // On Windows-style file systems both the pattern and names are lower-cased so matching
        // ignores case.
        if ( File.separatorChar == '\\' ) {
            regex = regex.toLowerCase();
        }
        
        filterPattern = compilePattern(regExpCompiler, regex);
    }


    /**
     *  Implements the ColdFusion standard for filtering wildcards when DIRECTORY is listed.
     *
     *@param  f               File to be accepted or rejected by the filter
     *@return                 Returns true if the file passes the filter parameters, false otherwise
     */
    public boolean accept(File f)
    {
        if ( filterPattern == null ) {
            return true;
        }
        
        String fileName = f.getName();
        
        if ( File.separatorChar == '\\' ) {
            fileName = fileName.toLowerCase();
        }

        // matches requires the whole name to fit the pattern, not just a substring.
        return matcher.matches(fileName, filterPattern);
    }


    /**
     *  Overrides the toString method to return what the extension of the files passed to accept must be
     *  in order to pass the filter parameters
     *
     *@return    string representing the file extention that files must have to be acceptable
     */
    public String toString()
    {
        return ext;
    }

}
