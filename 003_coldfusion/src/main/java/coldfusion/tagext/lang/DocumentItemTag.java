/*
 * Handles one item inside a document or document section tag: a page break, a header or a footer.
 * doStartTag finds the nearest such ancestor and either writes a page break at once or buffers the
 * body. doAfterBody keeps the trimmed body text, and doEndTag hands it to that ancestor's header
 * or footer setter.
 */
package coldfusion.tagext.lang;

import coldfusion.document.DocumentItemInvalidType;
import coldfusion.document.DocumentMissingParentTagException;
import coldfusion.runtime.CFOutput;
import coldfusion.tagext.ChildTag;

import java.io.Writer;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class DocumentItemTag
extends ChildTag
implements BodyTag {
    /**
     * The nearest document or section ancestor, found by doStartTag; it overwrites any value set
     * by setAncestor.
     */
    private Tag parentTag = null;
    private String content = null;
    private String type = null;

    public DocumentItemTag() {
        super(DocumentTag.class);
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
        // The type is stored before it is checked, and matching ignores case, so "Header" is
        // accepted.
        if (!type.equalsIgnoreCase("pagebreak") && !type.equalsIgnoreCase("header") && !type.equalsIgnoreCase("footer")) {
            throw new DocumentItemInvalidType(type);
        }
    }

    public void setAncestor(Tag t) {
        this.parentTag = t;
    }

    @Override
    public int doStartTag() throws DocumentTagException {
        boolean bHasDocParent = false;
        this.parentTag = ((TagSupport)this).getParent();
        // The nearest match wins, so an item inside a section attaches to the section, not the
        // document.
        while (this.parentTag != null) {
            if (this.parentTag instanceof DocumentSectionTag || this.parentTag instanceof DocumentTag) {
                bHasDocParent = true;
                break;
            }
            this.parentTag = this.parentTag.getParent();
        }
        if (!bHasDocParent) {
            throw new DocumentMissingParentTagException();
        }
        if (this.type.equalsIgnoreCase("pagebreak")) {
            try {
                // The writer's cfoutput flag is switched on for this write and off afterwards.
                if (this.out instanceof CFOutput) {
                    ((CFOutput)this.out).cfoutput(true);
                }
                ((Writer)this.out).write("\n<br><p STYLE=\"page-break-before: always\"></p>\n");
                if (this.out instanceof CFOutput) {
                    ((CFOutput)this.out).cfoutput(false);
                }
            }
            catch (Exception e) {
                throw new DocumentTagException(e);
            }
            // 0 skips the body for a page break, so content stays null; 2 asks for a buffered
            // body.
            return 0;
        }
        return 2;
    }

    @Override
    public int doAfterBody() throws DocumentTagException {
        this.content = this.bodyContent.getString().trim();
        // Clearing the buffer keeps the text from being written where the tag sits; doEndTag
        // passes it only to the header or footer setter.
        this.bodyContent.clearBody();
        return 0;
    }

    @Override
    public int doEndTag() throws DocumentTagException {
        if (this.content != null) {
            if (this.type.equalsIgnoreCase("header")) {
                if (this.parentTag instanceof DocumentSectionTag) {
                    ((DocumentSectionTag)this.parentTag).setHeadercontent(this.content);
                } else if (this.parentTag instanceof DocumentTag) {
                    ((DocumentTag)this.parentTag).setHeadercontent(this.content);
                } else {
                    throw new DocumentMissingParentTagException();
                }
            } else if (this.type.equalsIgnoreCase("footer")) {
                if (this.parentTag instanceof DocumentSectionTag) {
                    ((DocumentSectionTag)this.parentTag).setFootercontent(this.content);
                } else if (this.parentTag instanceof DocumentTag) {
                    ((DocumentTag)this.parentTag).setFootercontent(this.content);
                } else {
                    throw new DocumentMissingParentTagException();
                }
            }
        }
        // 6 is EVAL_PAGE: the rest of the page is processed.
        return 6;
    }
}
