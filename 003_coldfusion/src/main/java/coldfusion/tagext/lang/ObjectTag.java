/*
 * Creates an object through the current CFPage and stores it as a page attribute under the tag's
 * name attribute. The type chooses which create call is made and which of context, server, locale
 * and action are passed to it. The component and webservice attributes also set the type and the
 * create action. Use is checked against the cfobject tag permission.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.CFPage;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.RuntimeWrapper;

import java.security.Permission;

import javax.servlet.jsp.JspException;

public class ObjectTag extends GenericTag {
   private static final GenericTagPermission tp = new GenericTagPermission("cfobject");
   /**
    * Defaults to a COM object created with the "Create" action. release restores these values.
    */
   protected String type = "Com";
   protected String action = "Create";
   protected String className;
   protected String name;
   protected String context = null;
   protected String server = null;
   protected String locale = null;

   protected Permission getPermission() {
      return tp;
   }

   public void setType(String s) {
      this.type = s;
   }

   public String getType() {
      return this.type;
   }

   public void setAction(String s) {
      this.action = s;
   }

   public String getAction() {
      return this.action;
   }

   public void setClass(String s) {
      this.className = s;
   }

   public String getObjectTagClass() {
      return this.className;
   }

   /**
    * Also overwrites type and action, so whichever of this and setType or setAction runs later
    * decides the final type. setWebservice works the same way.
    */
   public void setComponent(String s) {
      this.type = "component";
      this.action = "create";
      this.className = s;
   }

   public String getComponent() {
      return this.className;
   }

   public void setWebservice(String s) {
      this.type = "webservice";
      this.action = "create";
      this.className = s;
   }

   public String getWebservice() {
      return this.className;
   }

   public void setName(String s) {
      this.name = s;
   }

   public String getName() {
      return this.name;
   }

   public void setContext(String c) {
      this.context = c;
   }

   public String getContext() {
      return this.context;
   }

   public void setServer(String s) {
      this.server = s;
   }

   public String getServer() {
      return this.server;
   }

   public void setLocale(String s) {
      this.locale = s;
   }

   public String getLocale() {
      return this.locale;
   }

   public void release() {
      this.type = "Com";
      this.action = "Create";
      this.className = null;
      this.name = null;
      this.context = null;
      this.server = null;
      this.locale = null;
      super.release();
   }

   /**
    * Returns 0, so any tag body is skipped once the object has been stored.
    */
   public int doStartTag() throws JspException {
      CFPage page = (CFPage)this.pageContext.getPage();

      try {
         Object proxy = null;
         // CORBA passes the locale, COM passes the server and action, and every other type passes
         // the server.
         if (this.type.equalsIgnoreCase("CORBA")) {
            proxy = page.CreateObject(this.type, this.className, this.context, this.locale);
         } else if (this.type.equalsIgnoreCase("COM")) {
            proxy = page.createObject(this.type, this.className, this.context, this.server, this.action);
         } else {
            proxy = page.CreateObject(this.type, this.className, this.context, this.server);
         }

         // The two-argument setAttribute puts the object in page scope under the name attribute.
         this.pageContext.setAttribute(this.name, proxy);
         return 0;
      } catch (RuntimeException ex) {
         throw ex;
      } catch (Error ex) {
         throw ex;
      } catch (Throwable ex) {
         // Checked exceptions from the create calls are wrapped, and unchecked ones are rethrown
         // unchanged.
         throw new RuntimeWrapper(ex);
      }
   }
}
