/*
 * Keeps the scope of a custom tag: a hashtable holding the tag's generated output plus its
 * execution mode and end-tag flag. The page runtime writes those entries through the
 * package-private setters and setBodyContent, which bypass the checks in put. Tag code writing
 * through put can replace the generated content, but is refused for HasEndTag and ExecutionMode.
 * contentChanged records whether the content came from tag code rather than from the captured
 * body.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ExpressionException;
import coldfusion.util.CaseKey;
import coldfusion.util.FastHashtable;

import java.io.IOException;

import javax.servlet.jsp.tagext.BodyContent;

public class ThistagScope
  extends FastHashtable
{
  /**
   * Set to true only by setGeneratedContent and back to false by setBodyContent, so
   * isContentChanged reports whether tag code replaced the body text since it was last loaded.
   */
  private boolean contentChanged = false;
  public String executionMode;
  public String hasEndTag;
  
  public ThistagScope()
  {
    super.put("GeneratedContent", "");
  }
  
  void setGeneratedContent(Object text)
    throws IOException
  {
    // Calls toString on the value, so the value must not be null.
    super.put("generatedcontent", text.toString());
    this.contentChanged = true;
  }
  
  void setExecutionMode(String val)
  {
    super.put("executionMode", val);
  }
  
  void setHasEndTag(String val)
  {
    super.put("hasendtag", val);
  }
  
  public void setBodyContent(BodyContent bodyContent)
  {
    // Loads the buffered body output as the current content and marks it as not changed by the
    // tag.
    super.put("generatedcontent", bodyContent.getString());
    this.contentChanged = false;
  }
  
  public boolean isContentChanged()
  {
    return this.contentChanged;
  }
  
  // GeneratedContent may be written by the tag; HasEndTag and ExecutionMode are read-only
  public Object put(Object name, Object value)
  {
    // CaseKey names become strings so the case-insensitive name checks below apply to them too.
    if ((name instanceof CaseKey)) {
      name = name.toString();
    }
    if ((name instanceof String)) {
      if (((String)name).equalsIgnoreCase("generatedcontent")) {
        try
        {
          // The previous content is read before the write so it can be returned as put's result.
          String old = (String)super.get("GEneratedContent");
          setGeneratedContent(value);
          return old;
        }
        catch (IOException ex)
        {
          // If setGeneratedContent reports an IOException, put returns null instead of the old
          // value.
          return null;
        }
      }
    }
    if ((name instanceof String)) {
      if (((String)name).equalsIgnoreCase("hasendtag")) {
        throw new UnableSetThisTagException("HasEndTag");
      }
    }
    if ((name instanceof String)) {
      if (((String)name).equalsIgnoreCase("executionmode")) {
        throw new UnableSetThisTagException("ExecutionMode");
      }
    }
    // Names other than the three checked above are stored as ordinary entries.
    return super.put(name, value);
  }
  
  /**
   * Thrown when tag code assigns a read-only entry; carries that entry's display name.
   */
  public static final class UnableSetThisTagException
    extends ExpressionException
  {
    private String variableName;
    
    UnableSetThisTagException(String variableName)
    {
      this.variableName = variableName;
    }
    
    public String getVariableName()
    {
      return this.variableName;
    }
  }
}
