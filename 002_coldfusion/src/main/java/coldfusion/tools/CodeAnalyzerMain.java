/*
 * Runs a compatibility analysis, and optionally a validation, over CFML files and returns the
 * combined findings as a WDDX packet string. analyze installs a FusionContext whose application is
 * an AnalyzerApp and reads the web root and init parameters from web.xml. It then builds the
 * extension filter, a CFMLCodeAnalyzer registered as the "CodeAnalyzer" attribute, and a
 * NeoTranslator, and walks either one file or a directory. For each page, the translator analyzes
 * it and the analyzer's findings are copied into the shared AnalysisResult under the file's path.
 * The previous FusionContext is restored in finally.
 */
package coldfusion.tools;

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
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CodeAnalyzerMain
{
	/**
	 * Created only in the constructor, so a second call to analyze on the same instance adds to
	 * the same result.
	 */
	private AnalysisResult result;

	private AnalysisScope scope;

	private AnalyzerApp context;

	private CompatibilityMetaInfo metaInfo;

	private FileFilter filter;

	private CFMLCodeAnalyzer analyzer;

	private NeoTranslator translator;

	private boolean recurse;

	public CodeAnalyzerMain( String curPath, String webroot )
	{
		metaInfo = CompatibilityMetaInfo.instance( curPath + "/compatibility.xml" );
		scope = new AnalysisScope();
		context = new AnalyzerApp();
		result = new AnalysisResult();
	}

	/**
	 * Writes into the scope object that analyze later hands to each CFMLCodeAnalyzer it creates.
	 */
	public void setAnalysisScope( String codeVersion, String tagScope, String funcScope, String otherScope,
			String severityScope )
	{
		scope.setCodeVersion( codeVersion );
		scope.setTagScope( tagScope );
		scope.setFuncScope( funcScope );
		scope.setOtherScope( otherScope );
		scope.setSeverityScope( severityScope );
	}

	/**
	 * @param codePath : the file system path of the file or dir to be analyzed
	 * @param filter : a comma separated list of extensions to filter (for eg. cfm,cfc,cfml)
	 * @param recurse : "yes" if the dir is to be recursed
	 * @param validation : "Yes" if the validation is to be done along with compatibility analysis.
	 * @return a wddx packet containing the array of file names/codepaths and the validation
	 * + compatibility results
	 */
	public String analyze( String codePath, String filter, String recurse, String validation )
	{
		File canonicalCodeDir = Utils.getCanonicalFile( codePath );
		codePath = canonicalCodeDir.getPath();

		// install a new current context
		FusionContext fusionContext = new FusionContext();
		fusionContext.application = context;
		// setCurrent returns the context that was current before; its servlet context is used
		// below, so analyze must run where such a context exists.
		FusionContext oldContext = FusionContext.setCurrent( fusionContext );
		try {
			// derive the web root from the location of web.xml
			String path = oldContext.getServletContext().getRealPath( "/WEB-INF/web.xml" );
			// The web root is the grandparent of web.xml, e.g. /srv/app/WEB-INF/web.xml gives
			// /srv/app.
			String webroot = new File( path ).getParentFile().getParentFile().getAbsolutePath();
			if ( webroot.endsWith( "/" ) || webroot.endsWith( "\\" ) )
				webroot = webroot.substring( 0, webroot.length() - 1 );

			context.setWebRoot( webroot );
			readInitParameters( context );

			this.filter = new CfmlFileFilter( filter );
			// recurse matches "yes" in any case, but validation must be exactly "Yes".
			this.recurse = recurse.equalsIgnoreCase( "Yes" );
			analyzer = new CFMLCodeAnalyzer( scope, metaInfo, validation.equals( "Yes" ) );
			context.setAttribute( "CodeAnalyzer", analyzer );

			try {
				translator = new NeoTranslator( context );
			} catch ( IOException ioe ) {
				throw new CodeAnalyzerException( ioe );
			}

			StringWriter sw = new StringWriter();

			// A single file is analyzed only if its extension passes the filter; otherwise nothing
			// is added to result.
			if ( canonicalCodeDir.isFile() && this.filter.accept( canonicalCodeDir ) ) {
				doAnalysis( codePath, canonicalCodeDir );
			} else if ( canonicalCodeDir.isDirectory() ) {
				doAnalysis( canonicalCodeDir );
			}

			try {
				result.toWddxPacket( sw );
			} catch ( Exception e ) {
				throw new CodeAnalyzerException( e );
			}
			return sw.toString();
		} finally {
			FusionContext.setCurrent( oldContext );
		}
	}

	private void doAnalysis( File dirFile )
	{
		// listFiles returns null when the directory cannot be read; that case is recorded under
		// the directory path as a DirectoryAccessException finding.
		File[] files = dirFile.listFiles( filter );

		if ( files == null ) {
			analyzer.reset();
			analyzer.collectValidationResult( new ParseExceptionWrapper(
					new DirectoryAccessException( dirFile.getAbsolutePath() ) ) );
			result.addCompatibilityResult( dirFile.getAbsolutePath(), analyzer.getValidationResult() );
			return;
		}

		for ( int i = 0; i < files.length; i++ ) {
			analyzer.reset();
			File canonicalFile = files[i];
			String abpath = canonicalFile.getPath();
			if ( canonicalFile.isFile() ) {
				doAnalysis( abpath, canonicalFile );
			} else if ( canonicalFile.isDirectory() && recurse == true ) {
				doAnalysis( canonicalFile );
			}
		}
	}

	private void doAnalysis( String filename, File canonicalFile )
	{
		analyzer.reset();

		try {
			translator.analyzePage( canonicalFile );
		} catch ( Exception ex ) {
			CFLogs.APPLICATION_LOG.error( ex.getMessage() + " " + filename );
			analyzer.collectValidationResult( new ParseExceptionWrapper( ex ) );
		}
		result.addCompatibilityResult( filename, analyzer.getCompatibilityResult() );
		result.addValidationResult( filename, analyzer.getValidationResult() );
	}

	/**
	 * Splits the comma-separated extension list without trimming, and matches it exactly and
	 * case-sensitively. For example, "cfm, cfc" stores " cfc" with a leading space, and ",cfm" has
	 * its comma at index 0, so it is kept whole as one entry.
	 */
	class CfmlFileFilter implements FileFilter {

		private Collection filters;
		private String filter;

		public CfmlFileFilter( String filter )
		{
			// A null or empty list throws InvalidFileFilterException.
			if ( filter == null ) {
				throw new InvalidFileFilterException( filter );
			} else if ( filter != null && filter.length() <= 0 ) {
				throw new InvalidFileFilterException( filter );
			}
			this.filter = filter;
			this.filters = new ArrayList();
			StringTokenizer tokenizer = null;
			if ( filter.indexOf( "," ) > 0 ) {
				tokenizer = new StringTokenizer( filter, "," );
				while ( tokenizer.hasMoreTokens() ) {
					String temp = tokenizer.nextToken().toString();
					filters.add( temp );
				}
			} else {
				filters.add( filter );
			}
		}

		public boolean accept( File file )
		{
			// The extension is whatever follows the last dot in the absolute path, so "/a.b/file"
			// yields "b/file" and never matches.
			String name = file.getAbsolutePath();
			boolean ret = false;

			if ( file.isDirectory() ) {
				ret = true;
			} else if ( name.indexOf( "." ) < 0 ) {
				ret = false;
			} else {
				String nm = name.substring( name.lastIndexOf( "." ) + 1 );
				ret = filters.contains( nm );
			}
			return ret;
		}
	};

	public static class InvalidFileFilterException extends ApplicationException
	{
		private static final long serialVersionUID = 1L;
		public String filter;

		public InvalidFileFilterException( String filter )
		{
			this.filter = filter;
		}
	}

	public static class DirectoryAccessException extends ApplicationException
	{
		private static final long serialVersionUID = 1L;
		public String dir;

		public DirectoryAccessException( String dir )
		{
			this.dir = dir;
		}
	}

	/**
	 * Utils.parseWebXml is expected to leave the parsed document under "coldfusion.web.xml". Each
	 * context-param's trimmed param-name and param-value become an init parameter; entries without
	 * a name are skipped, and the value may be null.
	 */
	private void readInitParameters( AnalyzerApp application )
	{
		Utils.parseWebXml( application );
		Document webxml = (Document) application.getAttribute( "coldfusion.web.xml" );
		if ( webxml != null ) {
			NodeList nodes = webxml.getElementsByTagName( "context-param" );
			Node node;
			for ( int i = 0; i < nodes.getLength(); i++ ) {
				node = nodes.item( i );
				if ( node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals( "context-param" ) ) {
					String name = null;
					String value = null;
					NodeList list = node.getChildNodes();
					for ( int j = 0; j < list.getLength(); j++ ) {
						node = list.item( j );
						if ( node.getNodeName().equals( "param-name" ) ) {
							Node n = node.getFirstChild();
							name = n != null ? n.getNodeValue().toString().trim() : null;
						} else if ( node.getNodeName().equals( "param-value" ) ) {
							Node n = node.getFirstChild();
							value = n != null ? n.getNodeValue().toString().trim() : null;
						}
					}
					if ( name != null ) {
						application.setInitParameter( name, value );
					}
				}
			}
		} else {
			// Without a web.xml document, only the compiler output directory is set.
			application.setInitParameter( "coldfusion.compiler.outputDir", "/WEB-INF/cfclasses" );
		}
	}
}
