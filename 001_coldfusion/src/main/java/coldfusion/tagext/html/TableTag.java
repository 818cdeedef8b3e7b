/*
 * Renders query rows as a table, either HTML or space-padded text inside a pre block. The body
 * runs once per row through the inherited query loop, and each nested column tag calls setCol to
 * append a cell to rowbuf and, on the first pass only, a header cell to headbuf. doAfterBody
 * closes the header after the first pass and moves each finished row into bodybuf. doEndTag writes
 * everything at once and clears the buffers. The static justify helpers pad or cut text to a fixed
 * column width.
 */
package coldfusion.tagext.html;

import coldfusion.runtime.CFOutput;
import coldfusion.tagext.EnumerationException;
import coldfusion.tagext.OutputException;
import coldfusion.tagext.QueryLoop;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class TableTag extends QueryLoop {
	protected static final int DEF_SPACING = 2;
	protected static final int DEF_HEADER = 2;

	protected int col_spacing = DEF_SPACING;
	protected int headerline = DEF_HEADER;

	protected boolean htmltable = false;
	protected boolean border = false;

	protected int num_coltags = 0;

	/**
	 * Stays null unless setColheaders ran, and null means no header row is built.
	 */
	protected StringBuffer headbuf;
	protected StringBuffer rowbuf = new StringBuffer();
	protected StringBuffer bodybuf = new StringBuffer();

	/**
	 * Zero during the first body pass and set to one after it, so header cells are collected from
	 * the first row's column tags only.
	 */
	protected int count = 0;

	public void setColspacing(int n) {
		col_spacing = n;
	}

	public void setHeaderlines(int n) {
		headerline = n;
	}

	public void setHtmltable(boolean b) {
		htmltable = true;
	}

	public void setBorder(boolean b) {
		border = b;
	}

	public void setColheaders(boolean b) {
		headbuf = new StringBuffer();
	}

	public void setMaxrows(int n) {
		maxrows = n;
	}

	public void release() {
		count = 0;

		headbuf = null;
		htmltable = false;
		border = false;
		num_coltags = 0;
		rowbuf.delete(0, rowbuf.length());
		bodybuf.delete(0, bodybuf.length());

		col_spacing = DEF_SPACING;
		headerline = DEF_HEADER;

		super.release();
	}

	public int doStartTag() throws JspException {
		onTagStart();

		// This check sits outside the try, so TableCantBeNestedException is not wrapped in
		// EnumerationException.
		if (findAncestorWithClass(this, this.getClass()) != null)
			throw new TableCantBeNestedException();

		try {
			// An empty query skips the body, so no column tag runs and doEndTag takes its
			// no-output path.
			if ((row_count = query.getRowCount()) == 0)
				return SKIP_BODY;

			return super.doStartTag();
		} catch (Exception ex) {
			throw new EnumerationException(ex);
		}
	}

	protected void setCol(String header, String align, int width, String text, boolean passedWidth) {
		num_coltags++;

		char align_c = 'l';

		if ("center".equalsIgnoreCase(align))
			align_c = 'c';
		else if ("right".equalsIgnoreCase(align))
			align_c = 'r';

		// Throws StringIndexOutOfBoundsException if col_spacing is negative or longer than the
		// spaces constant.
		String spacer = spaces.substring(0, col_spacing);

		if (headbuf != null && count == 0) {
			if (htmltable) {
				headbuf.append("<th align='");
				headbuf.append(align);
				headbuf.append("'");

				if (passedWidth)
					headbuf.append(" width='" + width + "%'");

				headbuf.append(">");
				headbuf.append(header);
				headbuf.append("</th>");
			} else {
				switch (align_c) {
				case 'c':
					headbuf.append(Cjustify(header, width));
					break;

				case 'r':
					headbuf.append(Rjustify(header, width));
					break;

				default:
					headbuf.append(Ljustify(header, width));
					break;
				}

				headbuf.append(spacer);
			}
		}

		// Row cells are added only when the query has rows; the same alignment word is passed
		// through unchanged into the HTML attribute.
		if (htmltable && row_count != 0) {
			rowbuf.append("<td align='");
			rowbuf.append(align);
			rowbuf.append("'");

			if (passedWidth)
				rowbuf.append(" width='" + width + "%'");

			rowbuf.append(">");
			rowbuf.append(text);
			rowbuf.append("</td>");
		} else if (row_count != 0) {
			switch (align_c) {
			case 'c':
				rowbuf.append(Cjustify(text, width));
				break;

			case 'r':
				rowbuf.append(Rjustify(text, width));
				break;

			default:
				rowbuf.append(Ljustify(text, width));
				break;
			}

			rowbuf.append(spacer);
		}
	}

	public int doAfterBody() throws JspException {
		if (headbuf != null && count == 0) {
			if (htmltable) {
				headbuf.insert(0, "<tr>");
				headbuf.append("</tr>");
			} else {
				// In text mode the header is followed by headerline line breaks, two by default;
				// zero or a negative value adds none.
				for (int i = 0, linebreak = headerline; i < linebreak; i++)
					headbuf.append("\r\n");
			}
		}

		// rowbuf is emptied after each copy so the next row starts fresh while bodybuf keeps every
		// row.
		if (htmltable && row_count != 0) {
			rowbuf.insert(0, "<tr>");
			rowbuf.append("</tr>");
			bodybuf.append(rowbuf.toString());
			bodybuf.append("\r\n");
			rowbuf.delete(0, rowbuf.length());
		} else if (row_count != 0) {
			rowbuf.append("\r\n");
			bodybuf.append(rowbuf.toString());
			rowbuf.delete(0, rowbuf.length());
		}

		count = 1;

		return row_count == 0 ? SKIP_BODY : super.doAfterBody();
	}

	public int doEndTag() throws JspException {
		if (row_count > 0) {

			// A non-empty query with no column tags inside the body fails here.
			if (num_coltags < 1)
				throw new TableNoColException();

			// The writer must be a CFOutput, since the cast below throws ClassCastException
			// otherwise.
			JspWriter out = pageContext.getOut();

			try {
				((CFOutput) out).cfoutput(true);

				out.println(htmltable ? border ? "<table border>" : "<table>" : "<pre>");
				out.print(headbuf != null ? headbuf.toString() : "");
				out.println(bodybuf.toString());
				out.println(htmltable ? "</table>" : "</pre>");

				((CFOutput) out).cfoutput(false);
			} catch (IOException ex) {
				throw new OutputException(ex);
			}

			// Clears the collected output so a reused tag instance does not repeat it.
			headbuf = null;
			bodybuf.delete(0, bodybuf.length());

			return super.doEndTag();
		}

		onTagEnd();

		return EVAL_PAGE;
	}

	private static final String spaces = "                                     ";

	/**
	 * Centers by putting the left over space split with the smaller half on the left:
	 * Cjustify("abc", 6) gives fstart 1 and " abc  ".
	 */
	public static String Cjustify(String str, int flen) {
		int strlen = str.length();

		// Text as long as the field or longer is cut by HTMLStrip instead of padded.
		if (strlen >= flen)
			return HTMLStrip(str, flen);

		int strstart = 0;
		int fstart = (flen - strlen) / 2;
		char[] s = new char[flen];

		for (int i = 0; i < flen; i++)
			s[i] = ' ';

		for (int i = 0; i < strlen; i++)
			s[i + fstart] = str.charAt(i);

		return new String(s);
	}

	/**
	 * Pads on the right in chunks of the spaces constant until the field is full: Ljustify("ab",
	 * 5) gives "ab   ".
	 */
	public static String Ljustify(String str, int flen) {
		int strlen = str.length();

		if (strlen >= flen)
			return HTMLStrip(str, flen);

		StringBuffer out = new StringBuffer(flen);
		out.append(str);

		do {
			int remain = flen - out.length();

			if (remain > spaces.length())
				out.append(spaces);
			else
				out.append(spaces.substring(0, remain));
		} while (out.length() < flen);

		return out.toString();
	}

	public static String Rjustify(String str, int flen) {
		int strlen = str.length();

		if (strlen >= flen)
			return HTMLStrip(str, flen);

		// Builds the padding first, flen minus strlen spaces, then appends the text:
		// Rjustify("ab", 5) gives "   ab".
		StringBuffer out = new StringBuffer(strlen);

		do {
			int remain = flen - strlen - out.length();

			if (remain > spaces.length())
				out.append(spaces);
			else
				out.append(spaces.substring(0, remain));
		} while (out.length() < flen - strlen);

		out.append(str);

		return out.toString();
	}

	/**
	 * Keeps every character inside angle brackets and only the first maxlen characters outside
	 * them: HTMLStrip("<b>hello</b>", 3) gives "<b>hel</b>", since the tag characters do not count
	 * toward the limit.
	 */
	public static String HTMLStrip(String str, int maxlen) {
		boolean inTag = false;
		String newString = "";
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '<') {
				inTag = true;
				newString += '<';
			} else if (c == '>') {
				inTag = false;
				newString += '>';
			} else {
				if ((count < maxlen) || inTag) {
					newString += c;
				}

				if (!inTag) {
					count++;
				}
			}
		}

		return newString;
	}
}
