/*
 * Buffers its body, since doStartTag returns 2, BodyTag.EVAL_BODY_BUFFERED.
 */
package coldfusion.tagext.io;

import coldfusion.tagext.GenericTag;

import javax.servlet.jsp.tagext.BodyTag;

public final class SilentTag
extends GenericTag
implements BodyTag {
    @Override
    public int doStartTag() {
        return 2;
    }
}
