/*
 * Holds the context rules for one tag: a required direct parent, a required ancestor, end-tag
 * flags and an allowed-content setting. These are filled in through setters and checked against a
 * parsed node by validate. The parent and ancestor checks run for every node; the end-tag and
 * content checks run only for ASTcftag nodes whose must-have-end-tag flag is set. Each failed
 * check becomes a CFMLValidationException that is given the node's line numbers and handed to the
 * collector, not thrown.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.ASTcftag;
import coldfusion.compiler.TagNode;
import coldfusion.compiler.validation.CFMLValidationException;
import coldfusion.compiler.validation.ValidationResultCollector;

import java.io.Serializable;

public class TagContextRule implements Serializable {
    private String _ancestor;
    private String _parent;
    private String _content;
    private String _contentType;

    /**
     * Boxed flags start as FALSE, so a rule whose setters are never called reads false from both
     * is-methods.
     */
    private Boolean _mustHaveEndTag = Boolean.FALSE;
    private Boolean _noEndTag = Boolean.FALSE;

  public TagContextRule() {
  }

  public void setAncestor(String ancestor) {
      _ancestor = ancestor;
  }
  public String getAncestor() {
      return _ancestor;
  }

  public void setParent(String parent) {
      _parent = parent;
  }
  public String getParent() {
      return _parent;
  }

  public void setMustHaveEndTag(boolean mustHaveEndTag) {
      _mustHaveEndTag = (mustHaveEndTag)? Boolean.TRUE:Boolean.FALSE;
  }
  public boolean isMustHaveEndTag() {
      return _mustHaveEndTag.booleanValue();
  }

  public void setNoEndTag(boolean noEndTag) {
      _noEndTag = (noEndTag)? Boolean.TRUE:Boolean.FALSE;
  }
  public boolean isNoEndTag() {
      return _noEndTag.booleanValue();
  }

  /**
   * The stored value is compared case-insensitively with "none", "some" and "any" in
   * validateASTcftag; other values match no branch there and raise no content error.
   */
  public void setAllowContent(String content) {
      _content = content;
  }
  public String getAllowContent() {
      return _content;
  }

  public void setContentType(String contentType)
  {
    _contentType = contentType;
  }
  public String getContentType()
  {
    return _contentType;
  }

  public void validate(TagNode tagNode, ValidationResultCollector collector) {
      if(tagNode instanceof ASTcftag){
            this.validateASTcftag((ASTcftag)tagNode, collector);
      } else {
          this.validateAncestor(tagNode, collector);
      }
  }

  private void validateASTcftag(ASTcftag tagNode, ValidationResultCollector collector) {
      validateAncestor(tagNode, collector);

      if (isMustHaveEndTag()) {
        // Error messages use the called name when there is one, otherwise the plain tag name.
        String tagName = tagNode.getCalledName() == null ? tagNode.getTagName() : tagNode.getCalledName();
      	CFMLValidationException error = null;
        int numChild = tagNode.jjtGetNumChildren();

        // Only one branch can fire, so at most one content error is reported. An empty node maps
        // "none" to EmptyContentException and "some" to MissingContentException.
        if (tagNode.isEmpty() && _content.equalsIgnoreCase("none")) {
            error = new EmptyContentException(tagName);
        } else if (tagNode.isEmpty() && _content.equalsIgnoreCase("some")) {
          error = new MissingContentException(tagName);
        } else if(!tagNode.isEmpty() && !tagNode.isCalledFromScript() && numChild == 0){
            if(_content.equalsIgnoreCase("any")) {
                error = new MissingEndTagException(tagName);
            } else if(_content.equalsIgnoreCase("some")) {
              error = new MissingContentException(tagName);
        } else if (_content.equalsIgnoreCase("none")) {
              error = new EmptyContentException(tagName);
            }
        } else if (!tagNode.isEmpty() && numChild > 0 && _content.equalsIgnoreCase("none")) {
          error = new EmptyContentException(tagName);
        }
        if(error != null) {
            error.setLineNumbers(tagNode);
            collector.collectValidationResult(error);
      }
    }
  }

  /**
   * The parent and ancestor rules are checked independently, so one node can produce two
   * MissingAncestorTagException results.
   */
  private void validateAncestor(TagNode tagNode, ValidationResultCollector collector) {
      CFMLValidationException error = null;
      // The error names the tag by getTagName, not by the called name used in validateASTcftag.
      String tagName = tagNode.getTagName();
      if (_parent != null) {
          if (!tagNode.hasParent(_parent)) {
              error = new MissingAncestorTagException(tagName, _parent);
          }
          if (error != null) {
              error.setLineNumbers(tagNode);
              collector.collectValidationResult(error);
          }
      }

      // Reset so the parent check's error is not reported again under the ancestor check.
      error = null;
      if (_ancestor != null) {
          if (!tagNode.hasAncestor(_ancestor)) {
              error = new MissingAncestorTagException(tagName, _ancestor);
          }
          if (error != null) {
              error.setLineNumbers(tagNode);
                  collector.collectValidationResult(error);
      }
  }
  }
}
