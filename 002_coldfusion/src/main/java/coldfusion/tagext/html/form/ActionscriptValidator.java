/*
 * Holds a table of case-insensitive Perl5 regexes for ActionScript keywords, and builds a list of
 * class names found on the Flex ActionScript classpath. The constructor fills the static pattern
 * map, and checkActionScript later scans a string against it, throwing on the first hit.
 * getIllegalFileList walks each classpath directory. It names .as and .mxml files by their path
 * relative to that directory, and opens .swc archives as zips to take their .asi entry names.
 * checkIllegalFileUsage builds that list once and keeps it in the static illegalFiles array for
 * later calls. verifyActionscript hands its input back untouched.
 */
package coldfusion.tagext.html.form;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.io.FileUtils;

import flex.services.ServiceFactory;
import flex.services.config.Configurator;
import flex.services.config.MxmlCompilerConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class ActionscriptValidator
{
    /**
     * compiler builds every pattern in the constructor, and matcher runs them in
     * checkActionScript.
     */
    PatternCompiler compiler = new Perl5Compiler();
    PatternMatcher matcher = new Perl5Matcher();
    /**
     * Maps a keyword label to its compiled Pattern and is shared by all instances; a put under an
     * existing key replaces the earlier pattern.
     */
    static HashMap ASValidationPatterns = new HashMap();
	/**
	 * Null until the first checkIllegalFileUsage call. After that it holds the list from
	 * getIllegalFileList, even when that list is empty.
	 */
	private static String[] illegalFiles = null;
	
    /**
     * Each keyword is wrapped in \b word boundaries and compiled case-insensitively. So "NEW
     * Foo()" hits the new pattern, while "newton" and "imported" do not.
     */
    public ActionscriptValidator()
    {
        try
        {
            ASValidationPatterns.put("import", compiler.compile("(\\bimport\\b)", Perl5Compiler.CASE_INSENSITIVE_MASK));
            ASValidationPatterns.put("new", compiler.compile("(\\bnew\\b)", Perl5Compiler.CASE_INSENSITIVE_MASK));
            ASValidationPatterns.put("delete", compiler.compile("\\bdelete\\b", Perl5Compiler.CASE_INSENSITIVE_MASK));
            ASValidationPatterns.put("createchild", compiler.compile("\\bcreatechild\\b", Perl5Compiler.CASE_INSENSITIVE_MASK));
            ASValidationPatterns.put("loadmovie", compiler.compile("\\bloadmovie\\b", Perl5Compiler.CASE_INSENSITIVE_MASK));
            ASValidationPatterns.put("attachmovie", compiler.compile("\\battachmovie\\b", Perl5Compiler.CASE_INSENSITIVE_MASK));
            ASValidationPatterns.put("duplicatemovieclip", compiler.compile("\\bduplicatemovieclip\\b", Perl5Compiler.CASE_INSENSITIVE_MASK));
            ASValidationPatterns.put("registerclass", compiler.compile("\\bregisterclass\\b", Perl5Compiler.CASE_INSENSITIVE_MASK));
            ASValidationPatterns.put("createtextfield", compiler.compile("\\bcreatetextfield\\b", Perl5Compiler.CASE_INSENSITIVE_MASK));
            ASValidationPatterns.put("__proto__", compiler.compile("\\b__proto__\\b", Perl5Compiler.CASE_INSENSITIVE_MASK));  
            ASValidationPatterns.put("uiobjectdescriptor", compiler.compile("\\buiobjectdescriptor\\b", Perl5Compiler.CASE_INSENSITIVE_MASK)); 
            ASValidationPatterns.put("createclassobject", compiler.compile("\\bcreateclassobject\\b", Perl5Compiler.CASE_INSENSITIVE_MASK)); 
            ASValidationPatterns.put("createemptyobject", compiler.compile("\\bcreateemptyobject\\b", Perl5Compiler.CASE_INSENSITIVE_MASK)); 
            ASValidationPatterns.put("createchildatdepth ", compiler.compile("\\bcreatechildatdepth\\b", Perl5Compiler.CASE_INSENSITIVE_MASK)); 
            ASValidationPatterns.put("createchildren ", compiler.compile("\\bcreatechildren\\b", Perl5Compiler.CASE_INSENSITIVE_MASK)); 
            ASValidationPatterns.put("createclasschildatdepth  ", compiler.compile("\\bcreateclasschildatdepth\\b", Perl5Compiler.CASE_INSENSITIVE_MASK)); 
            ASValidationPatterns.put("createobject", compiler.compile("\\bcreateobject\\b", Perl5Compiler.CASE_INSENSITIVE_MASK));  
            ASValidationPatterns.put("createchild", compiler.compile("\\bcreatechild\\b", Perl5Compiler.CASE_INSENSITIVE_MASK));             
            ASValidationPatterns.put("webservice", compiler.compile("\\bwebservice\\b", Perl5Compiler.CASE_INSENSITIVE_MASK));             
            ASValidationPatterns.put("httpservice", compiler.compile("\\bhttpservice\\b", Perl5Compiler.CASE_INSENSITIVE_MASK));    
            ASValidationPatterns.put("remoteobject", compiler.compile("\\bremoteobject\\b", Perl5Compiler.CASE_INSENSITIVE_MASK));           

            // Matches one bracketed run with no brackets inside it, for example "[a,b]" within
            // "x[a,b]".
            groupPattern = compiler.compile("(\\[[^\\[\\]]*\\])", 8);           
        }
        catch(MalformedPatternException mpe)
        {           
            
        }
    }
    
    // Returns the ActionScript unchanged; no validation is applied here.
    public static String verifyActionscript(String as)
    {
        return as;
    }
    
    /**
     * Instance field initializers run before the constructor body, so this null is set first and
     * the constructor's compiled pattern then replaces it.
     */
    Pattern groupPattern = null;
    
    /**
     * This is an inner, non-static class, so it needs an enclosing ActionscriptValidator, which
     * checkActionScript supplies as an instance method; name keeps the value passed in.
     */
    public class IllegalActionScriptException extends ApplicationException
    {
        public String name;
        public IllegalActionScriptException(String name)
        {
            this.name = name;
        }
    }
 
    /**
     * Built like IllegalActionScriptException, carrying a single name string.
     */
    public class IllegalActionImportException extends ApplicationException
    {
        public String name;
        public IllegalActionImportException(String name)
        {
            this.name = name;
        }
    }
   
    /**
     * contains finds a match anywhere in the string, so "var x = new Foo()" throws through the new
     * pattern. HashMap order is unspecified, so when several keywords occur, which one is reported
     * can vary. An empty string matches nothing and returns normally. The exception carries
     * pattern.toString(), not the map key.
     */
    private void checkActionScript(String as)
    {
        Object key;
        Pattern pattern;
        
        Iterator itr = ASValidationPatterns.keySet().iterator();
        while (itr.hasNext()) 
        {
            key = itr.next();
            pattern =  (Pattern)ASValidationPatterns.get(key);
            boolean match = matcher.contains(as, pattern);
            if(match)
            {
                throw new IllegalActionScriptException(pattern.toString());
            }
        }
    }
    
    private void checkIllegalFileUsage(String as)
    {
    	// The list is built lazily, so the classpath scan happens on the first call and not at
    	// construction.
    	if(illegalFiles == null)
    		illegalFiles = getIllegalFileList();
    	
    	for(int i = 0; i < illegalFiles.length; i++)
    	{
    		// A dot is appended so the search looks for the class name followed by member access.
    		// For example, "com.acme.Foo" is looked for as "com.acme.Foo.".
    		String badFile = illegalFiles[i] + ".";
    		if(as.indexOf(badFile) != -1)
    		{
    		}
    	}
    }
    
    private String[] getIllegalFileList()
    {
        // The classpath entries come from the Flex MXML compiler configuration.
        Configurator configurator = ServiceFactory.getConfigurator();
        MxmlCompilerConfiguration mxmlCompilerConfiguration = configurator.getMxmlCompilerConfiguration();
        String[] flexClassPaths = mxmlCompilerConfiguration.getActionscriptClasspath();
        ArrayList fileNames = new ArrayList();
        for(int i = 0; i < flexClassPaths.length; i++)
        {
        	try
        	{
            // Backslashes become slashes before FusionContext resolves the entry to a real path. A
            // directory that does not exist is skipped, and an exception for one entry is caught
            // so the other entries still run.
            String dir = FusionContext.getCurrent().getRealPath(flexClassPaths[i].replace('\\','/'));
            File path = new File(dir);
            if(path.exists()) {
                    List filelist = new ArrayList();
                    // Accepts every file, so the recursion gathers all of them and the extension
                    // checks below do the filtering.
                    FileFilter fileFilter = new FileFilter() {
                        public boolean accept(File f) { 
                                return true; 
                        }
                    };
                    FileUtils.recursiveGetFiles(filelist, path, fileFilter);
                    for(int x = 0; x < filelist.size(); x++) {
                    	try
                    	{
                        File file = (File) filelist.get(x);
                        
                        if(file.getName().endsWith(".swc")) {
                            ArrayList swcFiles = loadSwc(file);
                            fileNames.addAll(swcFiles);
                        } else if (file.getName().endsWith(".as") || file.getName().endsWith(".mxml")) {
                            // Drops the extension, so "Foo.as" becomes "Foo".
                            String filename = file.getName().substring(0,file.getName().lastIndexOf("."));
                            String parent = "";
                            // The part of the parent path past dir, with backslashes turned into
                            // dots, is put in front of the name. A file directly in dir has an
                            // empty parent and is added by its bare name.
                            if(file.getParent().length() > dir.length())
                                parent = file.getParent().substring(dir.length(), file.getParent().length());
                            if(parent.length() > 0)
                                fileNames.add(parent.replace('\\','.')+"."+filename);
                            else
                                fileNames.add(filename);
                        }
                    	}
                    	catch(Exception ee)
                    	{
                    	
                    	}

                    }
            }
        	}
        	catch(Exception e)
        	{
        		
        	}
        }
        String[] files= new String[fileNames.size()];
        // toArray fills the pre-sized array, so the result has exactly one slot per collected
        // name.
        files = (String[])fileNames.toArray(files);
        return files;
    }

    /**
     * Takes each zip entry ending in ".asi" whose name does not start with "mx.", minus its
     * extension, so "foo.Bar.asi" gives "foo.Bar". On an IOException, the names gathered so far
     * are returned.
     */
    private ArrayList loadSwc(File file) {
        ArrayList files = new ArrayList();
        try {
            InputStream swcInputStream = new BufferedInputStream(new FileInputStream(file));

            ZipInputStream swcZipInputStream = new ZipInputStream(swcInputStream);
            ZipEntry zipEntry = swcZipInputStream.getNextEntry();

            while(zipEntry != null) {
                    // The entry's content is read through readStream before its name is checked
                    // and the entry is closed.
                    macromedia.util.FileUtils.readStream(swcZipInputStream);
                    String fileName = zipEntry.getName();
                    if(fileName.endsWith(".asi") && !fileName.startsWith("mx.")) 
                            files.add(fileName.substring(0,fileName.lastIndexOf(".")));
                    swcZipInputStream.closeEntry();
                    zipEntry = swcZipInputStream.getNextEntry();
            }
            swcZipInputStream.close();
        } catch (IOException ioe) {
        }
        return files;
    }
}
