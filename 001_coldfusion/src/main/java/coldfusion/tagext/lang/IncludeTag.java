package coldfusion.tagext.lang;

import coldfusion.filter.FusionContext;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationSettings;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.MissingIncludeException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Scope;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.VariableScope;
import coldfusion.server.DebuggingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.tagext.GenericTag;
import coldfusion.util.BOMReader;
import coldfusion.util.RuntimeWrapper;
import coldfusion.vfs.VFSFileFactory;
import coldfusion.vfs.VFilePermission;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FilePermission;
import java.io.IOException;
import java.io.Reader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class IncludeTag extends GenericTag {

  private static final String CFML = ".CFML";

  private static final String CFM = ".CFM";

  private static final long serialVersionUID = 1L;

  CfJspPage targetPage;

  NeoPageContext tagPageContext;
  
  private boolean compileIncluded = true;
  private boolean checkCompileExt = false;
  private static String WILDCARD = "*"; 
  
  RuntimeService runtime = ServiceFactory.getRuntimeService();
  String canonicalLocation;
  private static String webInfPath = null;

  public String getCanonicalLocation()
  {
	  return canonicalLocation;
  }
  
  public static class NoSuchIncludeTemplateException extends MissingIncludeException {
    private static final long serialVersionUID = 1L;
    String tagName;
    public NoSuchIncludeTemplateException(String missingFileName, String tagName) {
      this.missingFileName = missingFileName;
      this.tagName = tagName;
    }

    public String getTagName() {
      return tagName;
    }
  }

  public static class InvalidIncludeTemplateException extends MissingIncludeException {
    private static final long serialVersionUID = 1L;
    String tagName;
    public InvalidIncludeTemplateException(String missingFileName) {
      this.missingFileName = missingFileName;
    }
    public InvalidIncludeTemplateException(String missingFileName, String tagName) {
      this.missingFileName = missingFileName;
      this.tagName = tagName;
    }
    public String getTagName() {
      return tagName;
    }
    public void setTagName(String tagName) {
      this.tagName = tagName;
    }
    
  }

  public void setTemplatePath(String canonicalPath) throws Throwable {
    setTemplate(canonicalPath, ((NeoPageContext) pageContext).getVariableScope());
  }
  
  protected void setTemplate(final String canonicalPath, VariableScope vs) {
	  canonicalLocation = canonicalPath;
    NeoPageContext neoContext = (NeoPageContext) pageContext;
    if(compileIncluded){
    	resolveCompileTemplate(canonicalPath, vs, neoContext);
    }
  }

	private void resolveCompileTemplate(final String canonicalPath,
			VariableScope vs, NeoPageContext neoContext) throws Error {
		LocalScope locscope = neoContext.getActiveFunctionLocalScope();
		try {
			if ((ServiceFactory.getSecurityService().isSandboxSecurityEnabled()
					&& ServiceFactory.getSecurityService().isJvmSecurityEnabled())) {
				// custom tag folder
				boolean access_override = false;
				Iterator ctiterator = runtime.getCustomtags().values()
						.iterator();
				while (ctiterator.hasNext()) {
					String value = ctiterator.next().toString();
					value = ((RuntimeServiceImpl) runtime).evaluate(value);
					if (SystemInfo.isWindows()) {
						value = value.replace("/", "\\");
					}
					if (canonicalPath.startsWith(value)
							&& (value.endsWith(File.separator)
									|| canonicalPath.length() == value.length()
									|| canonicalPath.charAt(value.length()) == File.separatorChar)
							) {
						access_override = true;
					}
				}
				if (webInfPath == null) {
					String webinf = pageContext.getServletContext()
							.getRealPath("/WEB-INF");
					if (!webinf.endsWith(File.separator)) {
						webInfPath = webinf + File.separator;
					} else {
						webInfPath = webinf;
					}
				}
				if (!access_override
						&& canonicalPath.startsWith(webInfPath)
						&& (canonicalPath.startsWith(webInfPath + "exception")
								|| canonicalPath.startsWith(webInfPath
										+ "cftags") || canonicalPath
								.startsWith(webInfPath + "debug"))) {
					access_override = true;
				}
				if (!access_override) {
					if (VFSFileFactory.checkIfVFile(canonicalPath)) {
						AccessController.checkPermission(new VFilePermission(
								canonicalPath, "read"));
					} else {
						AccessController.checkPermission(new FilePermission(
								canonicalPath, "read"));
					}	
					
				}
				targetPage = (CfJspPage) AccessController
						.doPrivileged(new TemplateClassLoaderPrivilege(
								application, canonicalPath, vs, locscope));
			} else {
				targetPage = TemplateClassLoader.newInstance(application,
						canonicalPath, vs, locscope);
			}
			tagPageContext = targetPage.initialize(neoContext, this);
	        LocalScope _localScope = 
	        	neoContext.getActiveFunctionLocalScope(); 
	        if(_localScope != null) {
	        	tagPageContext.pushNewFunctionLocalScope(_localScope);
	        }
			propagateDefaultQueryScope(tagPageContext, neoContext);
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Error ex) {
			throw ex;
		} catch (Throwable ex) {
			throw new RuntimeWrapper(ex);
		}
	}

  static class TemplateClassLoaderPrivilege implements PrivilegedExceptionAction {
    ServletContext app;
    String canonicalPath;
    VariableScope vs;
    LocalScope locscope;

    TemplateClassLoaderPrivilege(ServletContext app, String canonicalPath, VariableScope vs, LocalScope locscope) {
      this.app = app;
      this.canonicalPath = canonicalPath;
      this.vs = vs;
      this.locscope = locscope;
    }

    public Object run() throws Exception {
      try {
        return TemplateClassLoader.newInstance(app, canonicalPath, vs, locscope);
      } catch (RuntimeException ex) {
        throw ex;
      }
    }
  }

  static class ResolveTemplatePathPrivilege implements PrivilegedAction {
    RuntimeService runtime;
    String path;
    ResolveTemplatePathPrivilege(RuntimeService runtime, String path) {
      this.runtime = runtime;
      this.path = path;
    }
    public Object run() {
      return runtime.resolveTemplatePath(path);
    }
  }

  static class ResolveTemplateNamePrivilege implements PrivilegedAction {
    RuntimeService runtime;
    PageContext pageContext;
    String name;
    String ext;
    ResolveTemplateNamePrivilege(RuntimeService runtime, PageContext pageContext, String name, String ext) {
      this.runtime = runtime;
      this.pageContext = pageContext;
      this.name = name;
      this.ext = ext;
    }
    public Object run() {
      return runtime.resolveTemplateName(name, ext );
    }
  }

  protected void propagateDefaultQueryScope(NeoPageContext tagPageContext, NeoPageContext pageContext) {
    tagPageContext.propagateDefaultQueryScope(pageContext);
  }

  @Override
  public void release() {
    super.release();
    compileIncluded = true;
    checkCompileExt = false;
    runOnce = false;
  }

  @Override
  public void releaseTag(boolean release) {
    releaseTargetPage(release);
    if (release) {
      super.releaseTag(true);
    }
    else if (!isCacheVarScope()) {
      super.releaseTag(false);
    }
  }

  private void releaseTargetPage(boolean release) {
    if (targetPage != null) {
      targetPage.release(release);
      tagPageContext = null;
      targetPage = null;
    }
  }

  public void releaseTagWithoutReset() {
    releaseTargetPage(false);
    super.releaseTag(true);
  }

  @Override
  public void releaseTag() {
    releaseTag(true);
  }

  public void setTemplate(String template) {
    // Convert any NUL character to a space character.
    template = template.replace('\u0000', ' ');
    
    String fsTemplate = fileSystemPath(template);
    
    File includeCanonicalFile = null;
    if (System.getSecurityManager() == null) {
      includeCanonicalFile = runtime.resolveTemplatePath(fsTemplate);
    }
    else {
      includeCanonicalFile = (File)AccessController.doPrivileged(new ResolveTemplatePathPrivilege(runtime, fsTemplate));
    }
    if (includeCanonicalFile == null) {
      if (calledName != null)
        throw new NoSuchIncludeTemplateException(template, calledName);
      else
        throw new NoSuchIncludeTemplateException(template, "CFINCLUDE");
    }
	if (includeCanonicalFile != null){
		try {
			checkCompileExt = true;
			checkForType(template, includeCanonicalFile);
		} catch (InvalidIncludeTemplateException e) {
			if (calledName != null)
				e.setTagName(calledName);
			else
				e.setTagName("CFINCLUDE");
			throw e;
		}
	}
    NeoPageContext neoContext = (NeoPageContext) pageContext;
    VariableScope vs = neoContext.getVariableScope();
    setTemplate(includeCanonicalFile.getPath(), vs);
    if(!compileIncluded) return;
    Scope threadAttributeScope = neoContext.getThreadAttributeScope();
    if(threadAttributeScope != null){
    	tagPageContext.setThreadAttributeScope(threadAttributeScope);
    }
    LocalScope threadLocalScope = neoContext.getThreadLocalScope();
    if(threadLocalScope != null){
    	tagPageContext.setThreadLocalScope(threadLocalScope);
    }
  }

  protected void checkForType(final String template, File includeCanonicalFile){
	  // Templates other than .cfm & .cfml are compiled only if their extension is allowed
	  String fileName = includeCanonicalFile.getName().toUpperCase();
		if (!(fileName.endsWith(CFM) || fileName.endsWith(CFML))) {
			if (!checkCompileExt) {
				throw new InvalidIncludeTemplateException(template);
			} else {
				String[] allowedExtraExtensions = getCompileExtForInclude();
				if (allowedExtraExtensions != null) {
					for (String ext : allowedExtraExtensions) {
						if (ext.equals(WILDCARD)
								|| fileName.endsWith("." + ext)) {
							this.compileIncluded = true;
							return;
						}
					}
				}
				this.compileIncluded = false;
			}
		}
  }
  /**
   * This method gets the file extension to be compiled for include.
   * If there is no setting present, the method return null.
   * 
   * @return String array of file extentions to be compiled
   */
  public String[] getCompileExtForInclude() {
		ApplicationSettings appSettings = FusionContext
				.getApplicationSettings();
		String allowedExtraFileExts = (null);
		if (appSettings != null) {
			allowedExtraFileExts = appSettings
					.getCompileExtForInclude();
		} else {
			allowedExtraFileExts = ServiceFactory
					.getRuntimeService().getCompileExtForInclude();
		}
		if (allowedExtraFileExts == null || allowedExtraFileExts.equals("")) {
			return null;
		}
		return allowedExtraFileExts.split(",");
	}

  public CfJspPage getTemplate() {
    return targetPage;
  }

  @Override
  public int doStartTag() throws JspException {
	if(this.canProcessPage()) {
	    getRootPageContext().addIncludedFile(canonicalLocation);
	    long startTime = 0;
	    RequestMonitorData rmd = RequestMonitorData.getCurrent();
	    if (rmd != null && rmd.getCFStack() != null && !rmd.getCFStack().isEmpty()) {
	      onTagStart();
	    }
	    DebuggingService debuggingService = ServiceFactory.getDebuggingService();
	    if (debuggingService != null && debuggingService.getDebugger() != null && debuggingService.check(1)) {
	      startTime = System.currentTimeMillis();
	    }
	    try {
	      if(compileIncluded){
	    	  handlePageInvoke(startTime, debuggingService);
	      }else{
	    	  // Non-compiled templates are written out as static content.
	    	  addStaticTemplateContent(canonicalLocation, (NeoPageContext)pageContext);
	      }
	    }
	    finally {
	      if (debuggingService != null && debuggingService.getDebugger() != null && debuggingService.check(1)) {
	        String sPath = canonicalLocation;
	        debuggingService.getDebugger().template(sPath, startTime, System.currentTimeMillis());
	      }
	      if (rmd != null && rmd.getCFStack() != null && !rmd.getCFStack().isEmpty()) {
	        onTagEnd();
	      }
	    }
	}
    return SKIP_BODY;
  }

  protected void intializeWhitespaceManagementSettings() {
    try {
      if(tagPageContext != null) {
        tagPageContext.pushWSManagementSetting(ServiceFactory.getRuntimeService().getWhitespace());
      }
    }
    catch(Exception ex) {
      if(tagPageContext != null) {
        tagPageContext.pushWSManagementSetting(Boolean.FALSE);
      }
    }
  }

  protected void cleanupWhitespaceManagementSettings() {
    if(tagPageContext != null) {
      tagPageContext.popWSManagementSetting();
    }
  }

  protected String fileSystemPath(String path) {
    String result;
    if(File.separatorChar == '/') {
      result = path.replace('\\', '/');
    }
    else {
      result = path.replace('/', '\\');
    }
    return result;
  }

  private boolean runOnce = false;
  public void setRunonce(boolean value) {
    this.runOnce = value;
  }

  public NeoPageContext getPageContext(){
	  return this.tagPageContext;
  }

  private boolean canProcessPage() {
	  if(this.runOnce && this.getRootPageContext().getIncludedFile(this.canonicalLocation) != null) {
		  return false;
	  }
	  return true;
  }
  
  private NeoPageContext getRootPageContext() {
	  if(this.getParent() != null) {
		  Tag pageParent = this.getParent();
		  while(pageParent.getParent() != null) {
			  pageParent = pageParent.getParent();
		  }
		  if(pageParent != null && pageParent instanceof IncludeTag) {
			  return ((IncludeTag)pageParent).getPageContext();
		  }
	  }	  
	  return (NeoPageContext) pageContext;
  }
  
  private void handlePageInvoke(long startTime, DebuggingService debuggingService) throws Error, JspException{
		try {
			intializeWhitespaceManagementSettings();
			try {
				targetPage.registerUDFs();
			} catch (CfJspPage.DynamicDuplicateFunctionDefinitionException dupEx) {
				if (!this.runOnce) {
					throw dupEx;
				}
			}
			NeoPageContext neoContext = (NeoPageContext) pageContext;
			LocalScope superScope = null;
			superScope = neoContext.getSuperScope();
			if (superScope != null) {
				targetPage.pageContext.pushSuperScope(superScope);
			}
			try {
				targetPage.invoke(fContext);
			} finally {
				if (superScope != null) {
					targetPage.pageContext.popSuperScope();
				}
			}
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Error ex) {
			throw ex;
		} catch (JspException ex) {
			throw ex;
		} catch (Throwable ex) {
			throw new RuntimeWrapper(ex);
		} finally {
			cleanupWhitespaceManagementSettings();
		}
  }
  
  public class FileNotFoundException extends ApplicationException {
	  private static final long serialVersionUID = 1L;
	  private String file;
		FileNotFoundException(String file) {
			this.file = file;
		}
		public String getFile() {
			return file;
		}
		
  }
  
  private void addStaticTemplateContent(final String canonicalPath, NeoPageContext neoContext){
		Reader in = null;
		try {
			File f = null;
			if (canonicalPath != null) {
				f = VFSFileFactory.getFileObject(canonicalPath);
				if (canonicalPath.length() == 0 || !f.exists()) {
					throw new FileNotFoundException(canonicalPath);
				}
			}
			char[] buf = new char[1024];
			StringBuffer buffer = new StringBuffer((int) f.length());
			// Read the file using the default file charset.
			in = new BOMReader(new BufferedInputStream(
					VFSFileFactory.getInputStream(canonicalPath)), RuntimeService.defaultFileCharset, true);
			int count;
			while ((count = in.read(buf)) != -1)
				buffer.append(buf, 0, count);
			JspWriter out = pageContext.getOut();

			if (out instanceof CFOutput)
				((CFOutput) out).cfoutput(true);

			out.write(buffer.toString());

			if (out instanceof CFOutput)
				((CFOutput) out).cfoutput(false);

		} catch (RuntimeException ex) {
			throw ex;
		} catch (Error ex) {
			throw ex;
		} catch (Throwable ex) {
			throw new RuntimeWrapper(ex);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

}
