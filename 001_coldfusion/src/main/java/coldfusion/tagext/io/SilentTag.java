package coldfusion.tagext.io;

import coldfusion.tagext.GenericTag;

import javax.servlet.jsp.tagext.BodyTag;

/**
 * This tag class implements the cfsilent tag.
 * cfsilent tag suppresses the output generated in its body.
 *
 */

public final class SilentTag extends GenericTag implements BodyTag {
    /**
     * Buffers the body so that its output is not written out.
     *
     * @return int
     */
    public int doStartTag() {
        // EVAL_BODY_BUFFERED sends the body output to a BodyContent buffer instead of the page
        // writer.
        return EVAL_BODY_BUFFERED;
    }
}
