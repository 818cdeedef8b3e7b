/*
 * Checks where a tag sits in the parsed tree and, for cftag nodes, whether its body and end tag
 * fit the configured content rule. validate is the entry point: every TagNode gets the parent and
 * ancestor checks, and an ASTcftag also gets the end-tag and content check. Each failure becomes a
 * CFMLValidationException stamped with the node's line numbers and handed to the collector rather
 * than thrown, so one call can report several problems for the same tag.
 */
package coldfusion.tagext.validation;

import coldfusion.compiler.ASTcftag;
import coldfusion.compiler.TagNode;
import coldfusion.compiler.validation.CFMLValidationException;
import coldfusion.compiler.validation.ValidationResultCollector;

import java.io.Serializable;

/**
 * Takes a set of data designed to provide information about
 * several rules for validation a specific tag in an AST.
 *
 */
public class TagContextRule implements Serializable
{
    /**
     * Tag name passed to hasAncestor during validation; null turns that check off.
     */
    private String _ancestor;
    /**
     * Tag name passed to hasParent during validation; null turns that check off.
     */
    private String _parent;
    /**
     * Content rule compared case-insensitively with "none", "some" and "any" in the end-tag check;
     * any other value produces no content error.
     */
    private String _content;
    private String _contentType;
    /**
     * Held as Boolean objects that default to FALSE, so the is-getters can unbox them without a
     * null check.
     */
    private Boolean _mustHaveEndTag = Boolean.FALSE;
    private Boolean _noEndTag = Boolean.FALSE;

    public TagContextRule()
    {
    }

    public void setAncestor( String ancestor )
    {
        _ancestor = ancestor;
    }

    public String getAncestor()
    {
        return _ancestor;
    }


    public void setParent( String parent )
    {
        _parent = parent;
    }

    public String getParent()
    {
        return _parent;
    }

    public void setMustHaveEndTag( boolean mustHaveEndTag )
    {
        _mustHaveEndTag = mustHaveEndTag ? Boolean.TRUE : Boolean.FALSE;
    }

    public boolean isMustHaveEndTag()
    {
        return _mustHaveEndTag.booleanValue();
    }

    public void setNoEndTag( boolean noEndTag )
    {
        _noEndTag = noEndTag ? Boolean.TRUE : Boolean.FALSE;
    }

    public boolean isNoEndTag()
    {
        return _noEndTag.booleanValue();
    }

    public void setAllowContent( String content )
    {
        _content = content;
    }

    public String getAllowContent()
    {
        return _content;
    }

    public void setContentType( String contentType )
    {
        _contentType = contentType;
    }

    public String getContentType()
    {
        return _contentType;
    }

    public void validate( TagNode tagNode,
        ValidationResultCollector resultCollector )
    {
        if ( tagNode instanceof ASTcftag )
        {
            validateASTcftag((ASTcftag) tagNode, resultCollector);
        }
        else
            validateAncestor(tagNode, resultCollector);
    }

    private void validateASTcftag( ASTcftag tagNode,
        ValidationResultCollector resultCollector )
    {
        validateAncestor(tagNode, resultCollector);
        // The branches below call equalsIgnoreCase on _content, so a rule with this flag set also
        // needs setAllowContent. At most one error comes out: a non-empty tag with zero children
        // gives MissingEndTagException under "any", MissingContentException under "some" and
        // EmptyContentException under "none", while an empty tag under "any" passes.
        if ( isMustHaveEndTag() )
        {
            String tagName = tagNode.getTagName();
            CFMLValidationException error = null;
            int numChild = tagNode.jjtGetNumChildren();
            if ( tagNode.isEmpty() && _content.equalsIgnoreCase("none") )
            {
                error = new EmptyContentException(tagName);
            }
            else if ( tagNode.isEmpty() && _content.equalsIgnoreCase("some") )
            {
                error = new MissingContentException(tagName);
            }
            else if ( !tagNode.isEmpty() && numChild == 0 )
            {
                if ( _content.equalsIgnoreCase("any") )
                {
                    error = new MissingEndTagException(tagName);
                }
                else if ( _content.equalsIgnoreCase("some") )
                {
                    error = new MissingContentException(tagName);
                }
                else if ( _content.equalsIgnoreCase("none") )
                {
                    error = new EmptyContentException(tagName);
                }
            }
            else if ( !tagNode.isEmpty() && numChild > 0 &&
                _content.equalsIgnoreCase("none") )
            {
                error = new EmptyContentException(tagName);
            }
            if ( error != null )
            {
                error.setLineNumbers(tagNode);
                resultCollector.collectValidationResult(error);
            }
        }
    }

    private void validateAncestor( TagNode tagNode,
        ValidationResultCollector resultCollector )
    {
        CFMLValidationException error = null;
        String tagName = tagNode.getTagName();
        if ( _parent != null )
        {
            if ( !tagNode.hasParent(_parent) )
            {
                error = new MissingAncestorTagException(tagName, _parent);
            }
            if ( error != null )
            {
                error.setLineNumbers(tagNode);
                resultCollector.collectValidationResult(error);
            }
        }
        // Cleared because the ancestor block collects whatever error holds; without this a parent
        // failure would be collected a second time even when the ancestor is present.
        error = null;

        if ( _ancestor != null )
        {
            if ( !tagNode.hasAncestor(_ancestor) )
            {
                error = new MissingAncestorTagException(tagName, _ancestor);
            }
            if ( error != null )
            {
                error.setLineNumbers(tagNode);
                resultCollector.collectValidationResult(error);
            }
        }
    }
}
