package coldfusion.monitor.util;

import coldfusion.monitor.beans.TagAttribute;
import coldfusion.monitor.stack.CFStack;

import java.util.List;

/**
 * This class represents monitor data object for Tags.
 *
 */
public class TagStat extends PageElementStat
{
  /**
   * Constructor
   * @param name Name of the tag
   * @param lineno LineNumber
   */
  public TagStat(String name, int lineno, CFStack stackTrace)
  {
    // The stack must be non-null and hold at least one frame, because its top frame gives the
    // template path.
    super(name, lineno, stackTrace);
    this.setElementTemplatePath((stackTrace.peekStackFrame()).getTemplatePath());
  }

  /**
   * Same as the other constructor, and also stores the attributes of the tag.
   */
  public TagStat(String tagName, List<TagAttribute> tagAttributes, int lineNo, CFStack stackTrace)
  {
    super(tagName, lineNo, stackTrace);
    this.setElementTemplatePath((stackTrace.peekStackFrame()).getTemplatePath());
    this.setTagAttributes(tagAttributes);
  }

  /**
   * Tags report their name under the TAGNAME key.
   */
  protected String getResponseName()
  {
    return ResponseConstants.TAGNAME;
  }

}
