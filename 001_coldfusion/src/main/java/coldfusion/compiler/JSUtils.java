/*
 * Static helpers for the CF-to-JavaScript translator. They resolve include and component paths to
 * canonical files, name and place the generated .js files in a temp folder along with the URL that
 * serves them, search the parse tree for ancestors, and normalize names according to
 * CompilerUtil.caseSensitive. They also do plain file I/O, small string trimming and splitting,
 * and a whitespace-only Closure Compiler pass. The only shared state is TEMP_JS_FOLDER and the
 * static case-sensitivity flag read by the process* and getMap methods. resolveCFCPath builds on
 * resolveIncludePath, which wraps resolveTemplatePath with mappings switched on.
 */
package coldfusion.compiler;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.CfJspPage;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.util.CaseInsensitiveHashtable;
import coldfusion.util.Utils;

import com.google.javascript.jscomp.CompilationLevel;
import com.google.javascript.jscomp.CompilerOptions;
import com.google.javascript.jscomp.SourceFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang3.StringEscapeUtils;

public class JSUtils {

    /**
     * Used both as the subfolder under the runtime temp cache directory in getTempFilePath and as
     * the URL segment in getHTTPURL, so the written file and the served URL line up only while
     * both use this value.
     */
    public static final String TEMP_JS_FOLDER = "CFFileServlet/_cfjs";

    /**
     * This method resolves the relative path of the include file and returns the File obj. For example, /abc/test/hello.cf resolves to #expandPath("/abc/test/hello.cf")# or
     * #getDirectoryFromPath(expandPath("."))#abc/test/hello.cf
     */
	 public static File resolveIncludePath(String path, Node cfTag, String  referencingFilePath)
	    {
	        return resolveIncludePath(path, cfTag, referencingFilePath, false);
	    }    
    
    /**
     * Turns mapping use on in the current FusionContext just for the lookup, then puts back the
     * earlier flag. The result is a canonical File or null, and it may name a file that does not
     * exist.
     */
    public static File resolveIncludePath(String path, Node cfTag, String referencingFilePath, boolean resolveInsideCustomTags) {
        FusionContext context = FusionContext.getCurrent();
        boolean oldUseMappings = context.setUseMappings(true);
        File includeCanonicalFile = null;
        includeCanonicalFile = resolveTemplatePath(path, referencingFilePath, resolveInsideCustomTags);
        context.setUseMappings(oldUseMappings);
        return includeCanonicalFile;
    }
    
    /**
     * Tries, in order, the dotted name as a path relative to the referencing file, then the same
     * path from the root, then the imports, then the root path once more. A failed step's
     * JSException is caught, so a component that is never found gives null rather than an
     * exception. Example: "a.b.Widget" becomes "a/b/Widget.cfc", then "/a/b/Widget.cfc".
     */
    public static File resolveCFCPath(String fullCFCName, Node cfTag, String referencingFilePath, List<String> importList) {
		String cfcPath = fullCFCName.replace('.', '/') + ".cfc";
		File file = null;
		try {
			file = resolveIncludePath(cfcPath, cfTag, referencingFilePath, false);
			if (file == null || !file.exists())
				JSAssembler.throwException("Could not find template " + cfcPath, cfTag);
		} catch (JSException e) {
			file = null;
		}

		if (file == null) {
			try {
				file = resolveIncludePath("/" + cfcPath, cfTag, referencingFilePath, false);
				if (file == null || !file.exists())
					JSAssembler.throwException("Could not find template /" + cfcPath, cfTag);
			} catch (JSException e) {
				file = null;
			}
		}

		if (file == null && importList != null) {
			try {
				// Keys each non-wildcard import by its last dotted segment. For example,
				// "com.acme.Widget" is stored under "Widget", so a later lookup of the simple name
				// "Widget" finds the full name.
				Map specificImports = new HashMap(5);
				for (Iterator iter = importList.iterator(); iter.hasNext();) {
					String importElem = (String) iter.next();
					if (!importElem.endsWith("*")) {
						int index = importElem.lastIndexOf(".");
						String key;
						if (index == -1) {
							key = importElem;
						} else {
							key = importElem.substring(index + 1);
						}
						specificImports.put(key, importElem);
					}
				}
				// first try the specific imports by simple name
				try {
					if (specificImports.get(fullCFCName) != null) {
						file = resolveCFCPath((String) specificImports.get(fullCFCName), cfTag, referencingFilePath, null);
					}
				} catch (JSException e) {
					file = null;
				}
				if (file == null) {
					// Only wildcard imports are tried here, in list order, and the first one that
					// resolves wins. "com.acme.*" or "com.acme.Widget*"-style entries lose the
					// trailing star, and a dot is added only when the prefix does not already end
					// in one.
					for (Iterator iter = importList.iterator(); iter.hasNext();) {
						String importElem = (String) iter.next();
						if (importElem.endsWith("*")) {
							if (importElem.lastIndexOf('*') == importElem.length() - 1) {
								importElem = importElem.substring(0, importElem.length() - 1);
							}
							String completeComponentName;
							if (importElem.lastIndexOf('.') == importElem.length() - 1) {
								completeComponentName = importElem + fullCFCName;
							} else {
								completeComponentName = importElem + '.' + fullCFCName;
							}
							try {
								// Recursing with a null import list limits the lookup to the two
								// path forms, so imports are never chained.
								file = resolveCFCPath(completeComponentName, cfTag, referencingFilePath, null);
							} catch (CfJspPage.NoSuchTemplateException templateEx) {
								file = null;
							}
							if (file != null)
								break;
						}
					}
				}

				// Final attempt from the root. A JSException here is caught below and leaves the
				// result null.
				if (file == null) {
					file = resolveIncludePath("/" + cfcPath, cfTag, referencingFilePath, false);
				}
			} catch (JSException e) {
				file = null;
			}

		}

		return file;
    }

    /**
     * Unescapes Java-style escapes and converts backslashes to slashes when the platform separator
     * is a backslash. Off Windows, it also passes the last path segment through processFileName,
     * which lowercases it unless names are case sensitive. Both the original and the processed
     * spelling are kept so that either can be tried.
     */
    private final static File resolveTemplatePath(String relativePath, String referencingFilePath, boolean resolveInsideCustomTags) {
        File canonicalFile;
        relativePath = StringEscapeUtils.unescapeJava(relativePath);
        if (File.separatorChar == '\\')
            relativePath = relativePath.replace('\\', '/');
        String origPath = relativePath;
        if (!SystemInfo.isWindows()) {
            int pos = relativePath.lastIndexOf('/');
            if (pos == -1)
                relativePath = processFileName(relativePath);
            else
                relativePath = relativePath.substring(0, pos + 1) + processFileName(relativePath.substring(pos + 1));
        }
        FusionContext context = FusionContext.getCurrent();
        // A leading "/" is resolved through FusionContext.getRealPath with the original spelling
        // first. Any other path is joined to the directory of the referencing file, or of the
        // current page when none is given, and the processed spelling is tried first there.
        if (relativePath.length() != 0 && relativePath.charAt(0) == '/') {
            canonicalFile = Utils.getCanonicalFile(context.getRealPath(origPath, resolveInsideCustomTags));
            if (canonicalFile == null && !SystemInfo.isWindows())
                canonicalFile = Utils.getCanonicalFile(context.getRealPath(relativePath, resolveInsideCustomTags));
        } else {
            String path = referencingFilePath;
            if (path == null)
                path = context.getPagePath();
            // When the path has no separator, slash is -1, so the prefix is empty and the relative
            // path is used as it stands.
            int slash = path.lastIndexOf(File.separatorChar);
            String fullPath = path.substring(0, slash + 1) + relativePath;
            canonicalFile = Utils.getCanonicalFile(fullPath);
            if (canonicalFile == null && !SystemInfo.isWindows()) {
                fullPath = path.substring(0, slash + 1) + origPath;
                canonicalFile = Utils.getCanonicalFile(fullPath);
            }
        }
        return canonicalFile;
    }
    
    /**
     * Creates the full temp js file path where the output js to be written.
     */
    static String getTempFilePath(File pageFile, NeoTranslationContext tc, boolean isCustomTag, boolean isIncludedTag) {
        File tempDir;
        // The pgbuildOutdir init parameter, when set, replaces the default temp cache location.
        // The folder is created on demand.
        if (tc != null && tc.getApplication().getInitParameter("coldfusion.compiler.pgbuildOutdir") != null) {
            tempDir = new File(tc.getApplication().getInitParameter("coldfusion.compiler.pgbuildOutdir"));
        } else {
            tempDir = new File(ServiceFactory.getRuntimeService().getTempCacheDirectory(), TEMP_JS_FOLDER);
        }
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        String jsFileName = getJSFileName(pageFile, isCustomTag, isIncludedTag);
        String fullFileName = jsFileName + ".js";

        File file = new File(tempDir, fullFileName);

        return file.getAbsolutePath();
    }

    static String getTempFilePath(File pageFile, NeoTranslationContext tc) {
        return getTempFilePath(pageFile, tc, false, false);
    }

    /**
     * Returns generated js file name for given file.
     *
     * @param pageFile
     *            File
     * @return String
     */
    public static String getJSFileName(File pageFile, boolean isCustomTag, boolean isIncludedTag) {
        /* Named as "js" + file name without extension + optional Custom/Included suffix + hash code */
        String fileName = pageFile.getName();
        int index = fileName.lastIndexOf(".");
        if (index > -1) {
            fileName = fileName.substring(0, index);
        }

        // make sure only valid JS identifiers are used
        fileName = getSafeJSVarName(fileName);

        StringBuffer buf = new StringBuffer(fileName.length() + 20);
        buf.append("js");
        buf.append(fileName);
        if (isCustomTag)
            buf.append("Custom");
        if (isIncludedTag)
            buf.append("Included");
        // Negative hash codes are flipped with a bitwise complement so the name never contains a
        // minus sign. For example, -5 becomes 4, which also means -5 and 4 produce the same
        // suffix.
        int hc = pageFile.hashCode();
        if (hc < 0)
            hc = hc ^ 0xFFFFFFFF;
        buf.append(hc);

        return buf.toString();
    }
    
    /**
     * Returns generated js file name for given file.
     *
     * @param pageFile
     *            File
     * @return String
     */
    public static String getJSFileName(File pageFile) {
    	return getJSFileName(pageFile, false, false);
    }
    
    /**
     * Builds the URL by taking only the file's name and appending it to the context path and
     * TEMP_JS_FOLDER. For example, context "/app" and "/tmp/x/jsfoo12.js" give
     * "/app/CFFileServlet/_cfjs/jsfoo12.js".
     */
    static String getHTTPURL(PageContext pageContext, String fileName) {
        String httpurl = "";
        String contextPath = ((HttpServletRequest) pageContext.getRequest()).getContextPath();
        if (contextPath != null) {
            httpurl = contextPath;
        }
        fileName = new File(fileName).getName();
        httpurl += ("/" + TEMP_JS_FOLDER + "/");
        httpurl += (fileName);
        return httpurl;
    }

    /**
     * Replaces each character that cannot appear in a Java identifier with "_", so "my-page v2"
     * becomes "my_page_v2". A leading digit is kept, and getJSFileName prepends "js" so that the
     * name does not start with one.
     */
    static String getSafeJSVarName(String varName) {
        StringBuilder buf = new StringBuilder(20);

        char c[] = varName.toCharArray();
        char ch;
        for (int i = 0; i < c.length; i++) {
            ch = c[i];
            if (Character.isJavaIdentifierPart(ch)) {
                buf.append(ch);
            } else {
                buf.append("_");
            }
        }

        return buf.toString();

    }
    

    /**
     * Takes a string value. Removes a leading # and a trailing #, each if present.
     */
    public static String trimHashes(String str) {
        // The string must be non-empty, or charAt throws. Each end is checked on its own, so "#x"
        // becomes "x".
        if (str.charAt(0) == '#') {
            str = str.substring(1);
        }
        if (str.charAt(str.length() - 1) == '#') {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * The ends are stripped independently and need not match, so "\"abc'" becomes "abc". The
     * string must be non-empty.
     */
    public static String trimQuotes(String str) {
        char firstChar = str.charAt(0);
        if (firstChar == '"' || firstChar == '\'') {
            str = str.substring(1);
        }
        char lastChar = str.charAt(str.length() - 1);
        if (lastChar == '"' || lastChar == '\'') {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }
    
    
    /**
     * Given a file returns its name without the ext.
     */
    public static String getFileNameWithoutExt(File file) {
    	String fileName = file.getName();
    	int index = fileName.lastIndexOf(".");
    	if (index > -1) {
    		fileName = fileName.substring(0, index);
    	}
    	return fileName;
    }
    
    public static String getFileNameWithoutExt(String filePath){
    	return getFileNameWithoutExt(new File(filePath));
    }
    
    /**
     * Writes the content specified into fileName
     */
    public static void writeFile(String fileName, String content, boolean append) {
        writeFile(new File(fileName), content, append);
    }
    
    
    /** 
     *   Writes the content specified into fileName
     */
    public static void writeFile(File fileName, String content, boolean append){
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(fileName,append));
            out.write(content);
            out.close();
        }
        catch (IOException ioe) {
        	JSAssembler.throwException(ioe);
        }

    }

    /**
     * readLine drops line terminators, so "a\nb" on disk comes back as "ab". An IOException is
     * passed to JSAssembler.throwException.
     */
    public static String readFile(File fileName) {
        StringBuilder fileContent = new StringBuilder(200);

        try {
            BufferedReader in = new BufferedReader(new FileReader(fileName));
            String str = null;
            while ((str = in.readLine()) != null)
                fileContent.append(str);

            in.close();
        } catch (IOException ioe) {
        	JSAssembler.throwException(ioe);
        }
        return fileContent.toString();
    }
    
    public static String readFile(String fileName) {
    	return readFile(new File(fileName));
    }
    
    public static boolean isBoolean(String tokensStr){
    	return ("true".equalsIgnoreCase(tokensStr) || "false".equalsIgnoreCase(tokensStr) );
    }


    /**
     * Given a cfc file, returns its generated js file name without the .js extension.
     */
    public static String cfcNameHash(File cfcFile, NeoTranslationContext tc) {

        // Takes the name part of the temp path and cuts the trailing ".js". For example,
        // ".../_cfjs/jsOrder42.js" gives "jsOrder42".
        String path = getTempFilePath(cfcFile, tc);
        path = path.substring(path.lastIndexOf(File.separator) + 1);
        return path.substring(0, path.length() - 3);
    }

    /**
     * Climbs from the parent upward and returns the nearest cfloop tag or script loop statement.
     * It returns null when the node is null, when the root ASTstart is reached, or when the chain
     * of parents ends.
     */
    public static Node getLoopParent(Node currentNode) {
        if (currentNode == null)
            return null;
        Node node = currentNode.jjtGetParent();
        while (node != null) {
            if (node instanceof ASTcfloop) {
                return node;
            } else if (node instanceof ASTcfscriptStatement) {
                ASTcfscriptStatement stmt = (ASTcfscriptStatement) node;
                int type = stmt.getStatementType();
                // script statement types that act as loops
                if (type == 7 || type == 5 || type == 6 || type == 10) {
                    return node;
                }
            } else if (node instanceof ASTstart) {
                //top most node reached
                return null;
            }
            node = node.jjtGetParent();
        }
        return null;
    }
    
    /**
     * Climbs from the parent of currentNode, which must not be null. A node qualifies when its
     * class is desiredType or a supertype of it. For ASTcftag and ASTruntimeCall, the tag or
     * function name must also equal desiredTagNameOrRuntimeCall, ignoring case; otherwise the
     * climb continues. The climb stops with null at ASTstart.
     */
    public static Node getParentOfDesiredType(Node currentNode, Class desiredType, String desiredTagNameOrRuntimeCall){
        Node node = currentNode.jjtGetParent();
        while (node != null) {
        	if (node.getClass().isAssignableFrom(desiredType)) {
        		if(desiredType == ASTcftag.class) {
        			ASTcftag cftag = (ASTcftag)node;
        			String tagName = cftag.getTagName(); 
        			if(tagName.equalsIgnoreCase(desiredTagNameOrRuntimeCall))
        				return node;
        			else {
        				node = node.jjtGetParent();
        				continue;
        			}
        		}
        		else if(desiredType == ASTruntimeCall.class) {
        			ASTruntimeCall method = (ASTruntimeCall) node;
        			String functionName = method.getFunctionName();
        			if(functionName.equalsIgnoreCase(desiredTagNameOrRuntimeCall))
        				return node;
        			else {
        				node = node.jjtGetParent();
        				continue;
        			}
        		}
                return node;
        	}
			else if (node instanceof ASTstart) {
				// top most node reached
				return null;
			}
			node = node.jjtGetParent();
		}
        return null;
    }
    
    /**
     * Recursively tests whether parent is any ancestor of child, not just its direct parent. It
     * ends false once the chain of parents runs out.
     */
    public static boolean isParentOf(Node parent, Node child){
    	if(parent == null || child == null){
    		return false;
    	}
    	if(child.jjtGetParent() == parent){
    		return true;
    	}
    	else{
    		return isParentOf(parent, child.jjtGetParent());
    	}
    }

    /**
     * This method and the five below are identical: the name is returned unchanged when
     * CompilerUtil.caseSensitive is set, and lowercased otherwise.
     */
    public static String processFunctionName(String name) {
        if (CompilerUtil.caseSensitive)
            return name;
        return name.toLowerCase();
    }

    public static String processFileName(String name) {
        if (CompilerUtil.caseSensitive)
            return name;
        return name.toLowerCase();
    }

    public static String processVariableName(String name) {
        if (CompilerUtil.caseSensitive)
            return name;
        return name.toLowerCase();
    }

    public static String processArgumentName(String name) {
        if (CompilerUtil.caseSensitive)
            return name;
        return name.toLowerCase();
    }

    public static String processStructKeys(String name) {
        if (CompilerUtil.caseSensitive)
            return name;
        return name.toLowerCase();
    }

    public static String processProperty(String name) {
        if (CompilerUtil.caseSensitive)
            return name;
        return name.toLowerCase();
    }

    /**
     * Returns a plain Hashtable in case-sensitive mode and a CaseInsensitiveHashtable otherwise,
     * so map lookups follow the same case rule as the process* methods.
     */
    public static Map getMap() {
        if (CompilerUtil.caseSensitive)
            return new Hashtable();
        else
            return new CaseInsensitiveHashtable();
    }
    
    /**
     * Only in case-sensitive mode is the first character upper-cased, so "name" becomes "Name".
     * Otherwise the name is returned as given.
     */
    public static String processGetterSetterName(String propName) {
        if (CompilerUtil.caseSensitive){
        	String first = propName.substring(0, 1);
        	return first.toUpperCase() + propName.substring(1);
        	
        }
            
        else{
        	return propName;
        }
	}
    
    /**
     * Removes one outer pair only, so "((x))" becomes "(x)".
     */
    public static String removeParanthesis(String str){
    	if (str.startsWith("(") && str.endsWith(")")) {
            str = str.substring(1, str.length() - 1);
        }
    	return str;
    }

    /**
     * Runs Closure Compiler at WHITESPACE_ONLY level, with an extern declaring alert. If
     * compilation throws or yields an empty string, the input is returned unchanged.
     */
    public static String compile(String code) {
        String result = "";
        try {
            com.google.javascript.jscomp.Compiler compiler = new com.google.javascript.jscomp.Compiler();
            CompilerOptions options = new CompilerOptions();
            CompilationLevel.WHITESPACE_ONLY.setOptionsForCompilationLevel(options);
            // the generated code reads arguments.callee, which strict mode forbids
            options.setEmitUseStrict(false);
            SourceFile extern = SourceFile.fromCode("externs.js", "function alert(x) {}");
            SourceFile input = SourceFile.fromCode("input.js", code);
            compiler.compile(extern, input, options);
            result = compiler.toSource();
        } catch (Exception ex) {
            return code;
        }
        return "".equals(result) ? code : result;
    }
    
    /**
     * Splits subject on any of the characters in delimiters.
     */
  public static String[] splitUsingTokenizer(String subject, String delimiters){
	   // StringTokenizer skips empty tokens, so "a,,b" with "," gives ["a","b"]. The list is only
	   // presized to the subject's length.
	   StringTokenizer strTkn = new StringTokenizer(subject, delimiters);
	    ArrayList<String> arrLis = new ArrayList<String>(subject.length());
	    while(strTkn.hasMoreTokens()){
	     arrLis.add(strTkn.nextToken());
	   }
	   return arrLis.toArray(new String[0]);
	  }
  
  
  public static boolean validateClient(Node start) {
      return validateClient(start, false);
  }

  /**
   * Accepts a node whose children are all nulls, pcdata, cfclient or cfclientsettings tags, or
   * FactoredNodeAggregation nodes that pass this check themselves. The nested check never throws,
   * so a failure inside an aggregation is reported against the aggregation child.
   */
  public static boolean validateClient(Node start, boolean throwException) {
      List<Node> children = start.getAllChildren();
      for (Node child : children) {
          if (child == null || (child instanceof ASTpcdata)) {
              continue;
          }
          if (child instanceof ASTcftag) {
              String tagName = ((ASTcftag) child).getTagName();
              if ("CFCLIENT".equalsIgnoreCase(tagName) || "CFCLIENTSETTINGS".equalsIgnoreCase(tagName)) {
                  continue;
              }
          }
          if (child instanceof FactoredNodeAggregation && validateClient(child)) {
              continue;
          }
          if (throwException)
              JSAssembler.throwException("The file : " + start.getTranslationContext().getPagePath()+ " cannot have server side tags." , child);
          return false;

      }
      return true;
  }
  
  
/*
*str must not be null, no null checks
*/
  public static List<String> subStringsBetweenQuotes(String str,char delimitter)
  {
    // Collects the text between pairs of delimiter characters. A delimiter right after a backslash
    // opens or closes an inner escaped section, and that section is added before the enclosing
    // one. For example, with '"' and "\"x\\\"y\\\"z\"" the result is ["y", "x\\\"y\\\"z"].
    List<String> result = new ArrayList<String>();
    StringReader reader = new StringReader(str);
   
    boolean inQuote=false;
    boolean inEscapedQuote=false;
    
    int read;
    int previous=-1;
    StringBuilder quotedStringBuilder = new StringBuilder();
    StringBuilder escapeQuotedStringBuilder = new StringBuilder();

    try 
    { 
        read = reader.read(); 
    } catch (IOException e) 
    { 
        return null; 
    }
     
    while (read != -1)
    {        
   
        if (read == delimitter)
    	{
    		// 92 is a backslash: an escaped quote
    		if ( previous==92)
    		{
    			inEscapedQuote=!inEscapedQuote;
    			quotedStringBuilder.append((char)read);
    			if (!inEscapedQuote)
                {
                    // Cuts the backslash that was appended just before the closing escaped
                    // delimiter.
                    escapeQuotedStringBuilder.setLength(escapeQuotedStringBuilder.length()-1);
                    result.add(escapeQuotedStringBuilder.toString());
                    escapeQuotedStringBuilder.setLength(0);                    
                }    			
    		}
    		else
    		{
    			inQuote=!inQuote;
                if (!inQuote)
                {
                    result.add(quotedStringBuilder.toString());
                    quotedStringBuilder.setLength(0);                    
                }
    		}	
    		
    	}
        else 
        {
			// A character can go to both builders at once, because an escaped section lies inside
			// an ordinary quoted one.
			if (inQuote)
				quotedStringBuilder.append((char)read);
			if (inEscapedQuote)
				escapeQuotedStringBuilder.append((char)read);	
		}
		previous=read;

        try 
        { 
            read = reader.read();
         } catch (IOException e) 
        { 
             return null; 
        }
    
    }
    return result;
  }
    
}
