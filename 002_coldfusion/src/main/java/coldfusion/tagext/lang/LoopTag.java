package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.tagext.QueryLoop;
import coldfusion.tagext.io.FileUtils;
import coldfusion.tagext.io.InvalidCharsetException;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Loop tag over a query or over the lines or characters of a file.
 */

public final class LoopTag extends QueryLoop {

    /**
     * For file loops, from and to stay -1 until set, and zero characters means line mode.
     */
    protected JspWriter out;
    private String      filepath,
                        index;

    private int         from = -1,
                        to = -1,
                        characters;

    private String      charset = FileUtils.DEFAULT_CHARSET;

    private BufferedReader reader;

    private int         lines = 0;

    /**
     * Sets the end row in a query loop.
     * @param end the end row in the query loop.
     */

    public void setEndrow(int end) {
        this.endrow = end;
    }

    /**
     * Gets the name or the full path to a file whose content is to used for this tag.
     * @return The name or the full path to a file whose content is to used for this tag.
     */

    public String getFile() {
        return this.filepath;
    }

    /**
     * Sets the name or the full path to a file whose content is to used for this tag.
     * @param file the name or the full path to a file whose content is to used for this tag.
     */

    public void setFile(String file) {
        // The path is resolved against the page context when set, so later steps always see a full
        // path.
        this.filepath = Utils.getFileFullPath(file, pageContext);
    }

    /**
     * Gets the name of the variable to store the text from the loop.
     */

    public String getIndex() {
        return index;
    }

    /**
     * Sets the name of the variable to store the text from the loop.
     * @param index the name of the variable to store the text from the loop.
     */

    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * Gets the first position within the file from where the file read begins.
     */

    public int getFrom() {
        return from;
    }

    /**
     * Sets the first position within the file from where the file read begins.
     * @param from first position within the file from where the file read begins.
     */

    public void setFrom(int from) {

        // Only positive line positions are accepted; zero or negative throws immediately.
        if (from <= 0)
            throw new InvalidRangeException();

        this.from = from;
    }
    /**
     * Gets the last position within the file till where the file read goes.
     */

    public int getTo() {
        return to;
    }

    /**
     * Sets the last position within the file till where the file read goes.
     * @param to last position within the file till where the file read goes.
     */

    public void setTo(int to) {

        if (to <= 0)
            throw new InvalidRangeException();

        this.to = to;
    }

    /**
     * Gets the number of characters to be read per iteration of the loop.
     */

    public int getCharacters() {
        return characters;
    }

    /**
     * Sets the number of characters to be read per iteration of the loop.
     * If the file ends before the specified number of characters is obtained,
     * the loop ends.
     * @param characters the number of characters to be read per iteration of the loop.
     */

    public void setCharacters(int characters) {
        // Zero or less selects line-by-line reading in readNext; a positive value reads fixed-size
        // chunks.
        this.characters = characters;
    }

    /**
     * Gets the character set for reading the file.
     */

    public String getCharset() {
        return charset;
    }

    /**
     * Sets the character set for reading the file.
     * @param charset name of the character set.
     */

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * This method performs any initialization required before evaluating the body for first time.
     *
     * @return	int, SKIP_BODY or EVAL_BODY_INCLUDE
     */

    public int doStartTag() throws JspException {

        out = pageContext.getOut();

        // A query loop defers entirely to QueryLoop; file handling runs only when there is no
        // query.
        if (this.query != null) {
            return super.doStartTag();
        }
        else if (this.filepath != null) {

            lines = 0;
            this.validate();

            try {

                this.reader = new BufferedReader(new InputStreamReader(VFSFileFactory.getInputStream(filepath),
                        this.charset));

                String read = null;

                // In character mode from is ignored and only the first chunk is read.
                if (this.characters != 0)
                    read = this.readNext();
                else {

                    // In line mode this skips to line from; for example from=3 reads three lines
                    // and exposes the third. Running out before then throws only when from was
                    // given, otherwise an empty file simply skips the body.
                    int fromval = (from > 0) ? from : 1;

                    for (int i = 0; i < fromval; i++) {
                        read = this.readNext();

                        if ((read == null) && (from > 0))
                            throw new FileUtils.EndOfFileException();
                    }
                }

                if (read == null)
                    return SKIP_BODY;

                pageContext.setAttribute(index, read);

                return EVAL_BODY_INCLUDE;
            }
            catch (UnsupportedEncodingException e) {
                throw new InvalidCharsetException(this.charset);
            }
            catch (IOException e) {
                throw new FileUtils.FileReadException(this.filepath, e);
            }
        }
        return EVAL_BODY_INCLUDE;
    }

    /**
     *	This method executes after the body being evaluated.
     *
     *	@return int, SKIP_BODY to stop iteration, else EVAL_BODY_INCLUDE.
     */

    public int doAfterBody() throws JspException {

        if (RequestMonitor.isRequestTimedOut())
            throw new RequestTimedOutException("CFLOOP");

        if (this.query != null)
            return super.doAfterBody();
        else if (this.filepath != null) {

            String read;

            try {
                read = this.readNext();
            }
            catch (IOException i) {
                throw new FileUtils.FileReadException(this.filepath, i);
            }

            // lines counts lines read so far. With to=5, the fifth line is still exposed, and the
            // sixth read ends the loop. Reaching end of file before line to throws, unless exactly
            // to lines were read.
            if ((to > 0) && (this.characters <= 0)) {

                if (read != null) {
                    // lines advances on each line read, so this check compares the count read so
                    // far with to.
                    if (lines <= to) {
                        pageContext.setAttribute(index, read);
                        return EVAL_BODY_INCLUDE;
                    }
                    return SKIP_BODY;
                }
                else if (lines == to)
                    return SKIP_BODY;

                throw new FileUtils.EndOfFileException();
            }
            else {
                if (read != null) {
                    pageContext.setAttribute(index, read);
                    return EVAL_BODY_INCLUDE;
                }
            }
            return SKIP_BODY;
        }
        else
            return SKIP_BODY;
    }

    /**
     * This method is the last method to be called in the Looptag .
     *
     * @return	int, EVAL_PAGE
     */

    public int doEndTag() throws JspException {

        if (this.query != null)
            return super.doEndTag();
        else if (this.filepath != null) {
            try {
                // The reader is set only when doStartTag got past validation and opening the
                // stream; a close failure is ignored.
                reader.close();
            }
            catch (IOException i) {
            }
        }
        return EVAL_PAGE;
    }

    private void validate() {

        File file = VFSFileFactory.getFileObject(this.filepath);

        if (!file.exists())
            throw new FileUtils.FileNotFoundException(file.getAbsolutePath());

        if (file.isDirectory() || !file.canRead())
            throw new FileUtils.InvalidFileException(this.filepath);

        // Rejects a reversed range only when both ends were set.
        if ((this.from > 0) && (this.to > 0) && (this.from > this.to))
            throw new InvalidRangeException();
    }

    private String readNext() throws IOException {

        if (this.characters > 0) {

            char[] chars = new char[this.characters];

            // read may return fewer chars than asked near the end, so the string is cut to the
            // count actually read.
            int read = reader.read(chars, 0, characters);

            if (read == -1)
                return null;

            return (new String(chars, 0, read));
        }
        else {

            String read = this.reader.readLine();

            if (read != null)
                lines++;

            return read;
        }
    }

    //	public exception, indicates range is invalid.

    public static class InvalidRangeException extends ApplicationException { }
}
