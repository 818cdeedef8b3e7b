package coldfusion.util;

import java.io.File;
import java.io.FileFilter;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/*
 This basically implements CFDIRECTORY/CFFILE filter functionality with added regular expression capabilities like. 
 c?.txt 	- Matches files such as c1.txt, cD.txt 
 c[1-9].txt - Matches files c1.txt, c2.txt, c3.txt, c4.txt, c5.txt, c6.txt, c7.txt, c8.txt, c9.txt 
 [a-j]*.mail 	- Matches all files starting with characters a-j and with extension .mail 
 
 Regular expression matching uses the ORO library.
 
 
 Added acceptDirectory
 This will accept all subdirectories plus files matching pattern
 
 */

public final class ExtensionFilter implements FileFilter {
  
  /**
   * File extension 
   */
  private String ext = "";
  
  /**
   * Regular expression
   */
  private Pattern filterPattern = null;
  
  /**
   * Pattern matcher
   */
  private PatternMatcher matcher = new Perl5Matcher();
  
  /**
   * Pattern compiler
   */
  private PatternCompiler regExpCompiler = new Perl5Compiler();

  /**
   * Adds ability for filter to filter files and still let subdirectories through
   */
  private boolean acceptDirectory = false;

  
  /**
   * Compiles regular expression to be used in the filter
   * 
   * @param   compiler      Pattern compiler
   * @param   regexpr       String containing regular expression
   *
   * @return  compiled regular expression
   */
  private Pattern compilePattern(PatternCompiler compiler, String regexpr) {
    try {
      return compiler.compile(regexpr);
    } catch (MalformedPatternException e) {
      // Turns the checked exception into an unchecked one, so the constructor needs no throws
      // clause.
      throw new RuntimeWrapper(e);
    }
  }
  
  
  
  /**
  * Constructs extention filter to filter files by their extension or regular expression.
  * It can be passed file mask like
  *     *.*
  *     c*.txt
  *     c[4-9].txt
  *     [a-j]*[1-9].mail
  *     [a-j]*.mail 
  *
  * @param cfFilter string mask. Null indicates we are going to pass all
  */
  public ExtensionFilter(String cfFilter) {
    super();
  
    // Null or empty leaves filterPattern null, so every file is accepted.
    if (cfFilter == null || cfFilter.length() == 0) 
      return;
    
    // Takes the text from the last dot, for example "*.txt" gives ".txt"; only toString reads it.
    int index = cfFilter.lastIndexOf(".");
    ext = index==-1 ?  "" : cfFilter.substring( index );
  
    // Starts at -2 so a '*' at index 0 never counts as following another; a run like "**"
    // collapses into one ".*".
    int prevAsterisk = -2;
    String regex = "";
    for (int i=0; i<cfFilter.length();i++) {
      char c = cfFilter.charAt(i);
      switch(c) {
        case '*':
          if (prevAsterisk != i-1) {
            regex += ".*";
          }
          prevAsterisk=i;
          break;
          
        case '?':
          regex += ".";
          break;    
          
        // '.' falls through to the escape branch, so it matches a literal dot. The other listed
        // characters are also escaped, so they match literally too; brackets stay a character range.
        case '.':

        case '+':
        case '{':
        case '}':
        case '(':
        case ')':
        case '\\':
        case '^':
        case '$':
          regex +=  "\\" + String.valueOf( c );
        
          break;
          
        default:
          regex +=  String.valueOf( c );
      }
    }
    // Where the separator is a backslash, both the pattern and file names are lowercased, so
    // matching ignores case.
    if(File.separatorChar =='\\') {
    	regex = regex.toLowerCase();
    }
    filterPattern = compilePattern(regExpCompiler, regex);
  }

	/**
	 * Constructs extension filter to filter files by extension or regular expression
	 * Constructor differs just in the acceptDirectory flag, which allows you to get directory
	 * listing (if you have a filter though) and do processing later on.
	 * @param filter files regular expression
	 * @param acceptDirectory Allows accepting all directories too if true
	 */
  public ExtensionFilter(String filter, boolean acceptDirectory) {
    this(filter);
    this.acceptDirectory = acceptDirectory;
  }    

  /** 
   * If directories are accepted and the file is a directory, or if there is no
   * filter, returns true. Otherwise returns whether the file name matches the pattern.
   *
   */
  public boolean accept(File file) {
	if (acceptDirectory && file.isDirectory()) {
	  return true;
	}

	if (filterPattern == null) {
	  return true;
	}
	
	String fileName = file.getName();
	if(File.separatorChar=='\\') {
		fileName = fileName.toLowerCase();
	}

    // match the whole file name against the filter
    return(matcher.matches(fileName, filterPattern));
  }

  /**
   * Returns the extension string contained in the filter.
   * @return The extension.
   */
  public String toString(){
      return ext;
  }
  
  
  
  /**
   * Same name test for a bare string, without the directory shortcut.
   */
  public boolean accept( String name )
  {
    if (filterPattern == null) {
      return true;
    }
    if(File.separatorChar =='\\') {
    	name = name.toLowerCase();
    }
    return(matcher.matches(name, filterPattern));
  }

  
}
