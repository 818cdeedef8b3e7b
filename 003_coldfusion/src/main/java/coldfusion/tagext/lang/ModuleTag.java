/*
 * Runs a CFML template as a custom tag. The template runs through a CFVariablesScopeFilter chain
 * with its own VARIABLES scope, which holds CALLER, THISTAG and ATTRIBUTES. setName or setTemplate
 * must resolve the template before the tag starts, because that is what builds invocationChain and
 * publicName. doStartTag runs the template in "start" mode. doAfterBody runs it again in "end"
 * mode and captures its output, then either merges that output into the buffered body or replaces
 * the body with THISTAG's generated content. exit sets returnValue, which decides whether the body
 * is skipped, buffered or looped again.
 */
package coldfusion.tagext.lang;

import coldfusion.filter.CFVariablesScopeFilter;
import coldfusion.filter.FusionFilter;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.NeoBodyContent;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.PageScope;
import coldfusion.runtime.Struct;
import coldfusion.runtime.VariableScope;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RuntimeWrapper;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class ModuleTag extends IncludeTag implements BodyTag, TryCatchFinally {
   private Map attributecollection;
   private boolean hasEndTag;
   private boolean inEndTag;
   /**
    * Set to 2 before the start run and to 0 before the end run. exit may change it during either
    * run, and the caller reads it afterwards to continue or stop.
    */
   private int returnValue;
   protected String publicName;
   private ThistagScope thistag;
   private VariableScope variableScope = new VariableScope();
   private FusionFilter invocationChain;

   /**
    * Resolves the name to a .cfm template and takes the text after the last dot as the public
    * name, so "a.b.widget" gives "widget". A trailing dot, as in "foo.", keeps the whole name.
    */
   public void setName(String name) {
      File moduleFile = null;
      if (System.getSecurityManager() == null) {
         moduleFile = super.runtime.resolveTemplateName(name, ".cfm");
      } else {
         moduleFile = (File)AccessController.doPrivileged(new IncludeTag.ResolveTemplateNamePrivilege(super.runtime, this.pageContext, name, ".cfm"));
      }

      if (moduleFile != null) {
         this.setTemplate(moduleFile.getPath(), this.variableScope);
         int nSep = name.lastIndexOf(".");
         if (nSep != -1 && nSep + 1 < name.length()) {
            this.publicName = name.substring(nSep + 1);
         } else {
            this.publicName = name;
         }

      } else {
         // Thrown when no template file is found for the name.
         throw new ModuleTag.CannotOpenCfmlException(name);
      }
   }

   public void hasEndTag(boolean b) {
      this.hasEndTag = b;
   }

   public void setAttributecollection(Map o) {
      this.attributecollection = o;
   }

   /**
    * Resolves a template path relative to the file system. It sets the public name to the path
    * without a ".cfm" suffix in any case, so "nav/menu.cfm" gives "nav/menu". A bare ".cfm" is
    * kept as it is, because the length must be over 4.
    */
   public void setTemplate(String templatePathName) {
      File moduleFile = null;
      if (System.getSecurityManager() == null) {
         moduleFile = super.runtime.resolveTemplatePath(this.fileSystemPath(templatePathName));
      } else {
         moduleFile = (File)AccessController.doPrivileged(new IncludeTag.ResolveTemplatePathPrivilege(super.runtime, this.fileSystemPath(templatePathName)));
      }

      if (moduleFile == null) {
         throw new IncludeTag.NoSuchIncludeTemplateException(templatePathName);
      } else {
         this.setTemplate(moduleFile.getPath(), this.variableScope);
         if (templatePathName.length() > 4 && templatePathName.toUpperCase().endsWith(".CFM")) {
            this.publicName = templatePathName.substring(0, templatePathName.length() - 4);
         } else {
            this.publicName = templatePathName;
         }

      }
   }

   public void setTemplatePath(String resolvedPath) {
      this.setTemplate(resolvedPath, this.variableScope);
   }

   public void release() {
      super.release();
      this.variableScope.clear();
   }

   public int doStartTag() throws JspException {
      // The scope is rebuilt on each start so values from an earlier use of this handler do not
      // leak in; the Variable slots the tag page has bound are reset, not dropped.
      this.variableScope.clearVariables();
      // The caller's page scope, the new THISTAG scope and the attributes are placed under fixed
      // keys that the tag template reads.
      this.variableScope.putCanonicalKey("CALLER", new PageScope(this.pageContext));
      this.variableScope.putCanonicalKey("THISTAG", this.thistag = new ThistagScope());
      this.inEndTag = false;
      if (this.attributecollection == null) {
         // With no attributecollection given, the template still sees an empty ATTRIBUTES struct
         // instead of a missing key.
         this.attributecollection = new Struct();
      }

      this.variableScope.putCanonicalKey("ATTRIBUTES", this.attributecollection);
      // 2 is the default, so the body is buffered and processed unless exit changes it during the
      // start run.
      this.returnValue = 2;
      this.thistag.setExecutionMode("start");
      this.thistag.setHasEndTag(this.hasEndTag ? "YES" : "NO");
      long startTime = 0L;
      DebuggingService debuggingService = ServiceFactory.getDebuggingService();
      // Timing is recorded only when a debugger is present and check(1) passes, and the same test
      // guards the report in finally.
      if (debuggingService.getDebugger() != null && debuggingService.check(1)) {
         startTime = System.currentTimeMillis();
      }

      try {
         this.intializeWhitespaceManagementSettings();
         // User-defined functions in the tag page are registered before the page is invoked, so
         // the start run can call them.
         super.targetPage.registerUDFs();
         this.invocationChain.invoke(fContext);
         int result = this.returnValue;
         return result;
      } catch (JspException ex) {
         throw ex;
      } catch (RuntimeException ex) {
         throw ex;
      } catch (Error ex) {
         throw ex;
      } catch (Throwable ex) {
         // Checked exceptions other than JspException are wrapped, so that only JspException and
         // unchecked exceptions leave this method.
         throw new RuntimeWrapper(ex);
      } finally {
         if (debuggingService != null && debuggingService.getDebugger() != null && debuggingService.check(1)) {
            debuggingService.getDebugger().template(super.canonicalLocation, startTime, System.currentTimeMillis());
         }

         this.cleanupWhitespaceManagementSettings();
         // Reset in finally, so THISTAG never stays in start mode after an exception.
         this.thistag.setExecutionMode("inactive");
      }
   }

   /**
    * Runs the template again in end mode with the buffered body available as THISTAG content. Its
    * output goes to a freshly pushed body, so it can be merged or replaced before it reaches the
    * enclosing writer.
    */
   public int doAfterBody() throws JspException {
      // Set to 0 so the body is not repeated unless the end run calls exit with "Loop".
      this.returnValue = 0;
      this.thistag.setExecutionMode("end");
      this.inEndTag = true;
      if (this.bodyContent != null) {
         this.thistag.setBodyContent(this.bodyContent);
      }

      BodyContent tagOutput = super.tagPageContext.pushBody();
      JspWriter out = tagOutput;

      try {
         this.intializeWhitespaceManagementSettings();
         this.invocationChain.invoke(fContext);
      } catch (RuntimeException ex) {
         throw ex;
      } catch (Error ex) {
         throw ex;
      } catch (Throwable ex) {
         throw new RuntimeWrapper(ex);
      } finally {
         try {
            if (this.thistag.isContentChanged()) {
               // the end tag replaced the body: write the generated content followed by the end tag's own output
               String generatedContent = (String)this.thistag.get("GENERATEDCONTENT");
               if (generatedContent != null) {
                  String endTagContent = tagOutput.getString();
                  out = tagOutput.getEnclosingWriter();
                  // The generated content must replace exactly this tag's buffered body, so any
                  // other enclosing writer is an error.
                  if (out != this.bodyContent) {
                     if (!(out instanceof NeoBodyContent)) {
                        throw new IllegalStateException("Out is not a NeoBodyContent!! Inconceivable!");
                     }

                     throw new IllegalStateException();
                  }

                  if (out instanceof CFOutput) {
                     ((CFOutput)out).cfoutput(true);
                     ((CFOutput)out).setIsTopBuffer(true);
                  }

                  out.clear();
                  out.print(generatedContent);
                  out.print(endTagContent);
                  if (out instanceof CFOutput) {
                     ((CFOutput)out).cfoutput(false);
                  }
               }
            } else {
               // When THISTAG content was not changed, the end run's output is added after the
               // buffered body and the temporary buffer is emptied.
               tagOutput.writeOut(this.bodyContent);
               ((JspWriter)tagOutput).clear();
            }
         } catch (RuntimeException ex) {
            throw ex;
         } catch (Error ex) {
            throw ex;
         } catch (Throwable ex) {
            throw new RuntimeWrapper(ex);
         } finally {
            this.thistag.setExecutionMode("inactive");
            this.cleanupWhitespaceManagementSettings();
            // The pop must give back this tag's body content. Otherwise the writer stack is out of
            // step and the method fails.
            out = super.tagPageContext.popBody();
            if (out != this.bodyContent) {
               throw new IllegalStateException();
            }

            out = this.bodyContent.getEnclosingWriter();

            try {
               // The finished body, with any generated content or end-run output, is written to
               // the writer outside this tag.
               this.bodyContent.writeOut(out);
            } catch (IOException e) {
               throw new RuntimeWrapper(e);
            }
         }
      }

      // Still 0 unless exit("Loop") set it to 2 during the end run, which makes the body and end
      // run repeat.
      return this.returnValue;
   }

   /**
    * "ExitTemplate" leaves returnValue unchanged. "Loop" sets 2 but is refused outside the end
    * run, and any other method sets 0 to stop processing. Names are matched in any case.
    */
   void exit(String method) throws JspException {
      if (!"ExitTemplate".equalsIgnoreCase(method)) {
         if ("Loop".equalsIgnoreCase(method)) {
            if (!this.inEndTag) {
               throw new JspException("Exit method Loop not allowed from start tag");
            }

            this.returnValue = 2;
         } else {
            this.returnValue = 0;
         }
      }

   }

   public void doCatch(Throwable throwable) throws Throwable {
      throw throwable;
   }

   public void doFinally() {
      // Cleared after each use, so the next doStartTag builds a new empty struct unless
      // attributecollection is set again.
      this.attributecollection = null;
   }

   /**
    * Left empty, so the caller's default query scope is not copied into the tag page.
    */
   protected void propagateDefaultQueryScope(NeoPageContext tagPageContext, NeoPageContext pageContext) {
   }

   /** The custom tag's own VARIABLES scope. */
   public VariableScope getVariableScope() {
      return variableScope;
   }

   /**
    * Upper-cases the public name, keeps only the part after the last slash and adds a CF_ prefix
    * if it is missing. So "nav/menu" gives "CF_MENU". A name already starting with CFA_ is
    * returned upper-cased and otherwise unchanged.
    */
   public String getTagPublicName() {
      String result = this.publicName.toUpperCase();
      if (!result.startsWith("CFA_")) {
         int lSep = result.lastIndexOf("/");
         if (lSep != -1 && lSep + 1 < result.length()) {
            result = result.substring(lSep + 1);
         }

         if (!result.startsWith("CF_")) {
            result = "CF_" + result;
         }
      }

      return result;
   }

   /**
    * A fresh function-local scope is pushed on the caller's page context while the template is
    * loaded and the invocation chain is built. It is popped in finally, even if loading fails.
    */
   protected void setTemplate(String inFile, VariableScope vs) {
      if (this.pageContext instanceof NeoPageContext) {
         ((NeoPageContext)this.pageContext).pushNewFunctionLocalScope();
      }

      try {
         super.setTemplate(inFile, vs);
         this.invocationChain = new CFVariablesScopeFilter(super.targetPage, vs, super.tagPageContext);
         // Clears local scopes in the tag's page context, so the new template starts without any
         // left from an earlier one.
         super.tagPageContext.resetLocalScopes();
      } finally {
         if (this.pageContext instanceof NeoPageContext) {
            ((NeoPageContext)this.pageContext).popFunctionLocalScope();
         }

      }

   }

   public static class CannotOpenCfmlException extends NeoException {
      public String tagName;

      CannotOpenCfmlException(String tagName) {
         this.tagName = tagName;
      }
   }
}
