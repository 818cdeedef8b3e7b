/*
 * Runs a compatibility and validation analysis over CFML files and returns the findings as a WDDX
 * packet string. The constructor loads compatibility metadata from compatibility.xml under
 * curPath, and setAnalysisScope fills the scope that each analyze call hands to its analyzer.
 * analyze installs a temporary FusionContext, derives the webroot from the current servlet context
 * and loads web.xml context parameters. It then compiles each matching file with NeoTranslator.
 * The CFMLCodeAnalyzer is placed in the application context under CodeAnalyzer before the
 * translator is created, and its results are read after each page. The previous FusionContext is
 * restored even when analysis throws.
 */
package coldfusion.tools;

import coldfusion.compiler.NeoTranslator;
import coldfusion.compiler.validation.ParseExceptionWrapper;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.StringFunc;
import coldfusion.util.Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CodeAnalyzerMain {

    /**
     * Created once in the constructor and never cleared, so results from earlier analyze calls
     * stay in later packets.
     */
    private AnalysisResult result;
		
	private AnalysisScope scope;
	private AnalyzerApp context;			
	private CompatibilityMetaInfo metaInfo;
	
	private FileFilter filter;
	private CFMLCodeAnalyzer analyzer;	
	private NeoTranslator translator;
	private boolean recurse;
		
		
	
	public CodeAnalyzerMain(String curPath, String webroot) {		
		metaInfo = CompatibilityMetaInfo.instance(curPath + "/compatibility.xml");		
		
		scope = new AnalysisScope();	
		context = new AnalyzerApp();
		result = new AnalysisResult();		
	}
		 
	public void setAnalysisScope(String tagScope, String funcScope, String otherScope, String severityScope) {		
		scope.setTagScope(tagScope);
		scope.setFuncScope(funcScope);
		scope.setOtherScope(otherScope);
		scope.setSeverityScope(severityScope);				
	}
	
	public String analyze(String codePath, String filter, String recurse, String validation) {		
	    // The canonical path decides between file and directory handling and is also the result
	    // key when a single file is analyzed.
	    File canonicalCodeDir = Utils.getCanonicalFile(codePath);   
		codePath = canonicalCodeDir.getPath();
			
		//Set the webroot in the application context	
		FusionContext fusionContext = new FusionContext();
	    fusionContext.application = context;
	    
	    // setCurrent returns the context it replaces; that earlier context supplies the servlet
	    // context below and is put back in the finally block.
	    FusionContext oldContext = FusionContext.setCurrent(fusionContext);
	    
	    try{
		    
		    String webInfo = oldContext.getServletContext().getRealPath("/WEB-INF/web.xml");
		    // The webroot is the grandparent of WEB-INF/web.xml, so /srv/app/WEB-INF/web.xml gives
		    // /srv/app; a trailing separator is then trimmed.
		    String webroot = (new File(webInfo)).getParentFile().getParentFile().getAbsolutePath();
		    
		    if (webroot.endsWith("/") || webroot.endsWith("\\")) {
	            webroot = webroot.substring(0, webroot.length() - 1);
	        } 
		    			    		    
		    context.setWebRoot(webroot);
		      
		    //Read context-parameters from web.xml			
			readInitParameters(context);
						
			this.filter = new CfmlFileFilter(filter);
			// Recursion is enabled by Yes in any letter case, whereas validation is enabled only
			// by the exact, case-sensitive string Yes.
			this.recurse = recurse.equalsIgnoreCase("Yes");
			
			analyzer = new CFMLCodeAnalyzer(scope, metaInfo, validation.equals("Yes"));
			
			//Make the analyzer available through the application context
			context.setAttribute("CodeAnalyzer",analyzer);
			
			//Setup NeoTranslator for compilation of the cfml pages.
			translator = new NeoTranslator(context);
			
			//Create a response object to hold the XML packet		
			StringWriter writer = new StringWriter();
								
			//Execute 
			if(canonicalCodeDir.isFile() && this.filter.accept(canonicalCodeDir))
				doAnalysis(codePath, canonicalCodeDir);
			else if(canonicalCodeDir.isDirectory())
				doAnalysis(canonicalCodeDir);
			
			// A path that is neither an accepted file nor a directory adds nothing, so the packet
			// then holds only earlier results.
			try {
				result.toWddxPacket(writer);									
			}catch(Exception wddxEx) {						
				throw new CodeAnalyzerException(wddxEx);					
			}							
				
			return writer.toString();				
		}finally
		{
			//restore oldcontext
        	FusionContext.setCurrent(oldContext);
        }
	}
	
	private void doAnalysis(File dirFile) {
		File[] files = dirFile.listFiles(filter);
		// listFiles returns null when the directory cannot be read; the directory is then recorded
		// as one validation entry under its absolute path, carrying a DirectoryAccessException,
		// with no compatibility entry.
		if(files == null) {
		    //we encountered a directory which we cannot read!
		    //but still add to the result.
		    analyzer.reset();
		    analyzer.collectValidationResult(new ParseExceptionWrapper(
                        new DirectoryAccessException(dirFile.getAbsolutePath())));                        		    
		    result.addCompatibilityResult(dirFile.getAbsolutePath(), analyzer.getValidationResult());
		    return;
		}
		for(int i=0; i<files.length; i++) {
			analyzer.reset();
			File f = files[i];			
			String abpath = f.getPath();
						
			// The filter accepts every directory, so subdirectories reach this point and are
			// descended into only when recursion is on.
			if(f.isFile()) {					
				doAnalysis(abpath, f);
			}else if(f.isDirectory() && recurse){
				doAnalysis(f);
			}
		}
	}
	
	private void doAnalysis(String filename, File canonicalFile) {
		
	    analyzer.reset();	
		
	    try{
			//perform the compile--->type check / analysis phases
			translator.analyzePage(canonicalFile);
		}catch(Exception ex){
		    // A compile failure is logged and recorded as a validation finding, and both result
		    // kinds are still added for the file, so one failing page does not stop the run.
		    CFLogs.APPLICATION_LOG.error(ex.getMessage() + " " + filename);
			analyzer.collectValidationResult(new ParseExceptionWrapper(ex));	    	
		}	
		
		result.addCompatibilityResult(filename, analyzer.getCompatibilityResult());		
		result.addValidationResult(filename, analyzer.getValidationResult());			
	}
	
	
	/**
	 * Accepts every directory, every file for *.*, and otherwise only files whose extension is in
	 * a list such as *.cfm;*.cfc; the constructor rejects a filter that is not *.* and fails the
	 * REMatch check against the *.ext;*.ext form.
	 */
	class CfmlFileFilter implements FileFilter {
          
        public CfmlFileFilter(String filter) {            	    	
    		if(!"*.*".equals(filter) && !StringFunc.REMatch(filter,"\\*\\.[A-Za-z]+(;\\*\\.[A-Za-z]+)*")) {
    			throw new InvalidFileFilterException(filter);    		    
    		}
    		                          
    		this.filter = filter;
    		
    		//Parse each of the "*.<x>" values into an array
    		filters = new ArrayList();
    		StringTokenizer tokenizer = new StringTokenizer(filter,";");
    		while(tokenizer.hasMoreTokens()) {
    			String temp = tokenizer.nextToken().toString();    			         
    			// The offset comes from the first dot of the whole filter rather than of the
    			// token; when the filter starts with *., that offset is 1 for every token, so
    			// *.cfm;*.cfc yields .cfm and .cfc.
    			filters.add(temp.substring(filter.indexOf(".")));                                   
    		}            	
        }
                
        public boolean accept(File file) {
        	String name = file.getAbsolutePath();        
        	boolean ret = false;
        	
        	if("*.*".equals(filter) || file.isDirectory()) {
        		ret = true;
        	}else {       		
        		if(name.indexOf(".") <0)
        		   ret = false;        		
        		else {
        		   // The extension runs from the last dot of the absolute path and is compared
        		   // case-sensitively, so page.CFM does not match .cfm; a dot that appears only in
        		   // a directory name yields a string that matches nothing.
        		   String nm = name.substring(name.lastIndexOf("."));        		   
        		   ret = filters.contains(nm);
        		}   
        	}             	    	
        	return ret;
        }
        
        private Collection filters;
        private String filter;          
    }
        	
	

	public static class InvalidFileFilterException extends ApplicationException {

		public String filter;
		
		public InvalidFileFilterException(String filter) {
			this.filter = filter;
		}	   

	}
	
	
	public static class DirectoryAccessException extends ApplicationException {

	    public String dir;

	    public DirectoryAccessException(String dir) {
	        this.dir = dir;
	    }

	}
	
    /**
     * Read context-parameters from web.xml	 
     */
    private void readInitParameters(AnalyzerApp application) {

        Utils.parseWebXml(application);

        // When no parsed document is found under coldfusion.web.xml, only the compiler output
        // directory parameter is set.
        Document webxml = (Document) application.getAttribute("coldfusion.web.xml");

        if (webxml != null) {
            NodeList nodes = webxml.getElementsByTagName("context-param");

            // Gets context-params from xml spec
            for (int i = 0; i < nodes.getLength(); i++) {

                Node node = nodes.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE &&
                        node.getNodeName().equals("context-param")) {

                    String name = null;
                    String value = null;

                    NodeList list = node.getChildNodes();

                    for (int j = 0; j < list.getLength(); j++) {
                        node = list.item(j);

                        if (node.getNodeName().equals("param-name")) {
                            // Gets param-name from servlet spec
                            Node n = node.getFirstChild();
                            // Parameter text is trimmed, and an element without a child yields
                            // null; a context-param with no name is skipped, while a null value is
                            // still stored.
                            name = (n != null) ? n.getNodeValue().toString().trim() : null;
                        } else if (node.getNodeName().equals("param-value")) {
                            // Gets param-value from servlet sepc
                            Node n = node.getFirstChild();
                            value = (n != null) ? n.getNodeValue().toString().trim() : null;
                        }
                    }

                    // put the name and value of init parameter into
                    // the application's init parameters
                    if (name != null) {
                        application.setInitParameter(name, value);
                    }
                }
            }
        }
        else
        {
        	application.setInitParameter("coldfusion.compiler.outputDir", (String)"/WEB-INF/cfclasses");
        }
    }



}
