/*
 * Holds a custom tag's generated content, execution mode and end-tag flag in a hashtable-backed
 * scope. The package-level setters write mode and end-tag through super.put. The public put
 * rejects those two names and sends generated content through setGeneratedContent, which marks the
 * content as changed. setBodyContent loads the body text and clears that mark, so isContentChanged
 * reports only writes made after the last load.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ExpressionException;
import coldfusion.util.FastHashtable;

import java.io.IOException;

import javax.servlet.jsp.tagext.BodyContent;

public class ThistagScope extends FastHashtable {
  public String executionMode;
  public String hasEndTag;
  /**
   * Becomes true after a generated-content write and false after setBodyContent.
   */
  private boolean contentChanged = false;
  
  public ThistagScope() {
    super.put("GeneratedContent", "");
  }
  
  void setGeneratedContent(Object text) throws IOException {
    super.put("generatedcontent", text.toString());
    contentChanged = true;
  }
  
  void setExecutionMode(String val) {
    super.put("executionMode", val);
  }
  
  void setHasEndTag(String val) {
    super.put("hasendtag", val);
  }
  
  public void setBodyContent(BodyContent b) {	  
    super.put("generatedcontent", b.getString());
    contentChanged = false;
  }
  
  public boolean isContentChanged() {
    return contentChanged;
  }
  
  public Object put(final Object name, final Object value) {
	  if (name instanceof String && ((String)name).equalsIgnoreCase("generatedcontent")) {
		  try {
			// Returns the previous content, matching what Map.put returns.
			String old = (String)super.get("GEneratedContent");
			setGeneratedContent(value);
			return old;
		} catch (IOException ex) {
			return null;
		}		   
	   }else if (name instanceof String && ((String)name).equalsIgnoreCase("hasendtag")) {
		throw new UnableSetThisTagException("HasEndTag");
	   }else if (name instanceof String && ((String)name).equalsIgnoreCase("executionmode")) {
			throw new UnableSetThisTagException("ExecutionMode");
		   }
	   else {
		   // Any other name is stored unchanged.
		   return super.put(name, value);
	   }
	  
  }
  
  public static final class UnableSetThisTagException extends ExpressionException {

      private String variableName;

      UnableSetThisTagException(String variableName) {
          this.variableName = variableName;
      }

      public String getVariableName() {
          return variableName;
      }
  }

}
