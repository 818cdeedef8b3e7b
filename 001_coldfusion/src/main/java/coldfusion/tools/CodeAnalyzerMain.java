/*
 * Runs a compatibility and validation analysis over CFML files at a given path and returns the
 * collected results as a WDDX packet string. The constructor loads CompatibilityMetaInfo and
 * creates the AnalysisScope, AnalyzerApp and AnalysisResult. setAnalysisScope fills that scope,
 * which analyze hands to a new CFMLCodeAnalyzer. analyze installs a temporary FusionContext for
 * the AnalyzerApp, builds the file filter and NeoTranslator, and walks the file or directory tree.
 * Each file is passed to translator.analyzePage while the analyzer collects results, which are
 * then stored per file. The result object is created once, so repeated analyze calls on one
 * instance add to the same result.
 */
package coldfusion.tools;

import coldfusion.compiler.CFMLParserBase;
import coldfusion.compiler.NeoTranslator;
import coldfusion.compiler.validation.ParseExceptionWrapper;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;
import coldfusion.util.Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CodeAnalyzerMain
{

	/**
	 * Holds compatibility and validation entries keyed by file or directory path; analyze
	 * serializes it at the end.
	 */
	private AnalysisResult result;
	private AnalysisScope	scope;
	private AnalyzerApp context;
	private CompatibilityMetaInfo metaInfo;
	private FileFilter filter;
	private CFMLCodeAnalyzer analyzer;
	private NeoTranslator			translator;
	private boolean  recurse;
	/**
	 * Web root given to the constructor and used only by checkAdministratorPaths; analyze derives
	 * its own local web root for the AnalyzerApp.
	 */
	private String webroot;
	/**
	 * Directory names directly under webroot whose whole subtrees the directory walk skips.
	 */
	private List<String> disallowedPaths;
	private static final String DISALLOWED_PATH_CFIDE = "CFIDE";
	private static final String DISALLOWED_PATH_SCRIPTS = "cf_scripts";
	private static final String DISALLOWED_PATH_WEB_INF = "WEB-INF";

	public  CodeAnalyzerMain(String curPath, String webroot) {	
		
		this.webroot = webroot;
		
		disallowedPaths= new ArrayList<>();
		disallowedPaths.add(DISALLOWED_PATH_CFIDE);
		disallowedPaths.add(DISALLOWED_PATH_SCRIPTS);
		disallowedPaths.add(DISALLOWED_PATH_WEB_INF);

		// A "/" is inserted here, unlike CompatMetaInfoUtil, which appends the file name to
		// curPath directly.
		metaInfo = CompatibilityMetaInfo.instance(curPath+"/compatibility.xml");
		
		scope = new AnalysisScope();
		context = new AnalyzerApp();
		result = new AnalysisResult();
	}

	public void setAnalysisScope(String codeVersion, String tagScope, String funcScope, String otherScope, String severityScope) {
		scope.setCodeVersion(codeVersion);
		scope.setTagScope(tagScope);
		scope.setFuncScope(funcScope);
		scope.setOtherScope(otherScope);
		scope.setSeverityScope(severityScope);
	}
	
	/**
	 * recurse counts as true for "Yes" in any letter case, but validation must be exactly "Yes".
	 * filter is a comma-separated list of extensions for CfmlFileFilter.
	 */
	public String analyze(String codePath, String filter, String recurse, String validation)	{
		// Canonicalizing first means result keys and the web-root prefix checks all use the
		// canonical form of the path.
		File canonicalCodeDir = Utils.getCanonicalFile(codePath);
		codePath = canonicalCodeDir.getPath();

		FusionContext fusionContext = new FusionContext();
		fusionContext.application  = context;
 		// setCurrent returns the context that was active before, and the finally block puts it
 		// back even when analysis throws.
 		FusionContext oldContext = FusionContext.setCurrent(fusionContext);
		try {
 			String webInfo = oldContext.getServletContext().getRealPath("/WEB-INF/web.xml");
			String webroot = new File(webInfo).getParentFile().getParentFile().getAbsolutePath();
    		if (webroot.endsWith("/")||webroot.endsWith("\\")) {
        		webroot = webroot.substring( 0, webroot.length()-1 );
			}
			context.setWebRoot(webroot);
 			readInitParameters(context);
			this.filter = new CfmlFileFilter(filter);
			this.recurse = recurse.equalsIgnoreCase("Yes");
			this.analyzer = new CFMLCodeAnalyzer(scope, metaInfo, validation.equals("Yes"));
			// The analyzer is registered on the context before the translator is built from that
			// same context.
			context.setAttribute("CodeAnalyzer", analyzer);

			try {
				this.translator = new NeoTranslator(context);				
			}catch (IOException ioe) {
				throw new CodeAnalyzerException(ioe);
			}


			StringWriter sw = new StringWriter();
			
			// A file the filter rejects, or a path that is neither file nor directory, adds no
			// entries, and the packet then reflects only earlier results.
			if (canonicalCodeDir.isFile() &&  this.filter.accept(canonicalCodeDir)){
				this.doAnalysis(codePath, canonicalCodeDir);
			}else if (canonicalCodeDir.isDirectory()){
				this.doAnalysis(canonicalCodeDir);
			}
			try {
				this.result.toWddxPacket(sw);

			}catch(Exception e){
				throw new CodeAnalyzerException(e);
			}

			return sw.toString();
		} finally {
			FusionContext.setCurrent(oldContext);
		}
	}

	/**
	 * listFiles returns null when the directory cannot be listed; that case is recorded as a
	 * DirectoryAccessException under the directory's absolute path, and the walk continues with
	 * its siblings.
	 */
	private void doAnalysis(File dirFile) {
		File[] files = dirFile.listFiles(this.filter);
		if ( files == null ) {
			analyzer.reset();
			analyzer.collectValidationResult( new ParseExceptionWrapper( new DirectoryAccessException( dirFile.getAbsolutePath() )));
			result.addCompatibilityResult( dirFile.getAbsolutePath(), analyzer.getValidationResult() );
			return;
		}
		// The filter accepts every directory, so subdirectories appear here but are entered only
		// when recurse is set.
		for ( int i = 0; i < files.length; i++ ) {
			analyzer.reset();
			File canonicalFile = files[i];
			String abpath = canonicalFile.getPath();
			//skip the administrator paths under the web root
			if(!checkAdministratorPaths(abpath)) {
				if ( canonicalFile.isFile() ) {
					doAnalysis(abpath, canonicalFile);
				} else if ( canonicalFile.isDirectory() && this.recurse) {
					doAnalysis(canonicalFile);
				}
			}
		}
	}

	/**
	 * Returns true when filePath begins with webroot, the separator and one of the disallowed
	 * names; with webroot /srv/app, /srv/app/CFIDE/x.cfm is skipped.
	 */
	private boolean checkAdministratorPaths(String filePath) {
		Iterator<String> iterator=disallowedPaths.iterator();
		while(iterator.hasNext()) {
			if(filePath.indexOf(webroot+File.separator +iterator.next()) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any exception from analyzePage is logged, wrapped and collected as a validation result, so
	 * one bad file does not stop the walk. Both results are stored under filename whether or not
	 * parsing failed.
	 */
	private void doAnalysis(String filename, File canonicalFile) {	
		analyzer.reset();
		
        try	{
            translator.analyzePage( canonicalFile );
		}catch (Exception ex) {
			CFLogs.APPLICATION_LOG.error( ex.getMessage() + " " + filename );
			ParseExceptionWrapper wrapper = new ParseExceptionWrapper( ex );
			
			analyzer.collectValidationResult( wrapper );			
			addRemedy( wrapper );
		}

		result.addCompatibilityResult( filename, analyzer.getCompatibilityResult() );
		result.addValidationResult( filename, analyzer.getValidationResult() );
	}

	/**
	 * Only a root cause of StaticKeywordAssignmentException gets a remedy, looked up under the key
	 * "static".
	 */
	private void addRemedy(  ParseExceptionWrapper wrapper ) {
		if ( wrapper.rootCause instanceof CFMLParserBase.StaticKeywordAssignmentException ) {
			wrapper.setRemedy( analyzer.lookUpRemedy( "static" ) );
		}
	}
	
	/**
	 * Accepts directories, and files whose text after the last dot of the absolute path exactly
	 * matches a listed extension, case-sensitively. With "cfm,cfc", /a/b.cfc passes but /a/b.CFM
	 * does not, and /a.b/file is rejected because "b/file" is not listed.
	 */
	class CfmlFileFilter implements FileFilter
	{     
		private Collection       filters;
		private String           filter;      
		
		public CfmlFileFilter(String filter)
		{
			// A null or empty filter fails immediately with InvalidFileFilterException carrying
			// that value.
			if (filter == null || filter.length() == 0)
			{
				throw new InvalidFileFilterException(filter);
			}
			
			// set the filter to local variable
			this.filter  = filter;
			this.filters = new ArrayList ();

                       // Splitting happens only when the first comma is past position 0, so ",cfm"
                       // is stored as one entry. StringTokenizer drops empty tokens, so "cfm,,cfc"
                       // gives cfm and cfc.
                       if(filter.indexOf(",")>0) {
                                StringTokenizer tokenizer = new StringTokenizer(filter, ",");
                                while (tokenizer.hasMoreTokens()) {
                                        String temp = tokenizer.nextToken().toString();
                                        filters.add(temp);
                                }
                       } else            
			
                      // initialize the filter
			filters.add(filter);
		}

		//--------------------------------------------------------------------------------
		// FileFilter methods
		//--------------------------------------------------------------------------------	
		
		public boolean accept(File file)
		{
            String name = file.getAbsolutePath();
            boolean ret = false;
            
            if (file.isDirectory())
            {
            	ret = true;
            }
            else if (name.indexOf(".") < 0)
            {
                ret = false;
            }
            else
            {
                String nm = name.substring( name.lastIndexOf(".") + 1 );
                ret = filters.contains(nm);
            }
            
            return ret;
		}
		
	}
	
	/**
	 * Carries the rejected filter string, which is null or empty.
	 */
	public static class InvalidFileFilterException extends ApplicationException
	{
		private static final long serialVersionUID = 1L;
		public String  filter;
		
		public InvalidFileFilterException( String filter )
		{ this.filter = filter; }
	}
	
	/**
	 * Carries the absolute path of the directory that could not be listed.
	 */
	public static class DirectoryAccessException extends ApplicationException
	{
		private static final long serialVersionUID = 1L;
        public String  dir;
        
        public DirectoryAccessException( String dir )
        { this.dir = dir; }
    }

	/**
	 * Copies the context-param entries of web.xml into the application's init parameters.
	 * Init parameter support in the analyzer
	 */
	private void readInitParameters(AnalyzerApp application) {

		//parse the web.xml if it has not already been parsed
	    Utils.parseWebXml(application);
	    
        // parseWebXml leaves the parsed DOM under this attribute; when it is absent, only the
        // compiler output directory default is set.
        Document webxml = (Document) application.getAttribute("coldfusion.web.xml");
		
        if(webxml != null) {
            NodeList nodes = webxml.getElementsByTagName("context-param");
            for(int i=0;i<nodes.getLength();i++) {
                Node node = nodes.item(i);
                if(node.getNodeType() == Node.ELEMENT_NODE) {
					if(node.getNodeName().equals("context-param")) {
                        String name = null;
                        String value = null;
                        NodeList list = node.getChildNodes();
                        // When a context-param repeats param-name or param-value, the last one
                        // wins; a value may stay null, and entries without a name are skipped.
                        for(int j=0;j<list.getLength();j++) {
                            node = list.item(j);
                            if(node.getNodeName().equals("param-name")) {
                                Node n = node.getFirstChild();
                                name =  n!=null ? n.getNodeValue().toString().trim() : null;
                            } else if(node.getNodeName().equals("param-value")) {
                                Node n = node.getFirstChild();
                                value = n!=null ? n.getNodeValue().toString().trim() : null;
                            }
                        }
                        if(name != null) application.setInitParameter(name,value);
                    }
                }
            }            
        } else {
            application.setInitParameter("coldfusion.compiler.outputDir", "/WEB-INF/cfclasses");
        }
    }	

}
