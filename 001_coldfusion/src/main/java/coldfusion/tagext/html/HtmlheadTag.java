/*
 * Sends text into the page's head section: the tag's start passes its text attribute to
 * writeToHead, which other code can also call directly to append or prepend head content.
 */
package coldfusion.tagext.html;

import coldfusion.runtime.NeoJspWriter;
import coldfusion.runtime.TemplateException;
import coldfusion.tagext.GenericTag;
import coldfusion.util.RuntimeWrapper;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

public class HtmlheadTag extends GenericTag {
	protected String text;

	public void setText(String t) {
		text = t;
	}

	public void release() {
		text = null;

		super.release();

		onTagEnd();
	}

	public int doStartTag() throws JspException {
		onTagStart();

		writeToHead(text, out, false);

		return 6;
	}

	public static void writeToHead(String text, JspWriter out) {
		writeToHead(text, out, false);
	}

	public static void writeToHead(String text, JspWriter out, boolean prepend) {
		// Nested body buffers are unwrapped to the outermost writer, since only that writer can be
		// a NeoJspWriter that accepts head content.
		while (out instanceof BodyContent) {
			out = ((BodyContent) out).getEnclosingWriter();
		}

		// Any other writer type, or null text, makes the call do nothing; a false return from
		// writeHeader raises InvalidHtmlHeadException.
		if (out instanceof NeoJspWriter) {
			if (text != null) {
				try {
					if (!((NeoJspWriter) out).writeHeader(text, prepend))
						throw new InvalidHtmlHeadException();
				} catch (IOException e) {
					throw new RuntimeWrapper(e);
				}
			}
		}
	}

	public static class InvalidHtmlHeadException extends TemplateException {
	}

}
