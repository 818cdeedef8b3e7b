/*
 * Reports a missing template, with a localized message built once at construction from the
 * template name after cross-site protection.
 */
package coldfusion.runtime;

import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.io.FileNotFoundException;

public class TemplateNotFoundException
  extends FileNotFoundException
{
  String _message;
  public String _template;
  
  public TemplateNotFoundException(String template)
  {
    // A null name becomes a placeholder, so the message and getTemplate never see null.
    if (template == null) {
      template = "{template unknown}";
    }
    this._template = template;
    this._message = RB.getString(this, "TemplateNotFoundException.message", ServiceFactory.getSecurityService().crossSiteProtectString(this._template));
  }
  
  public String getTemplate()
  {
    return this._template;
  }
  
  /**
   * Falls back to the superclass message only if the bundle lookup gave null.
   */
  public String getMessage()
  {
    if (this._message == null) {
      return super.getMessage();
    }
    return this._message;
  }
  
  public String getLocalizedMessage()
  {
    return getMessage();
  }
}
