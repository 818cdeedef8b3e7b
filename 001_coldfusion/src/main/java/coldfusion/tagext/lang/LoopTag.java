/*
 * Implements a loop tag with two modes. When a file path is set, it reads the file through a
 * BOM-aware reader either line by line or in fixed-size character chunks, and publishes each piece
 * as page attributes named by item and index, optionally starting at line from and stopping at
 * line to. Otherwise it uses the inherited query-loop machinery. A query attribute hands control
 * to QueryLoop, and a nested grouped loop takes its current row and group value from an enclosing
 * loop tag. The reader is opened in doStartTag, advanced in doAfterBody and closed in doFinally,
 * and release resets each field declared here.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.tagext.QueryLoop;
import coldfusion.tagext.io.FileUtils;
import coldfusion.tagext.io.InvalidCharsetException;
import coldfusion.util.BOMReader;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public final class LoopTag extends QueryLoop {

    protected JspWriter out;
    private String filepath;
    private String index;
    private String item;
    /**
     * Both bounds use -1 for unset; the setters accept only positive values, so a positive value
     * here means the attribute was given.
     */
    private int from = -1;
    private int to = -1;
    /**
     * When positive, each read returns up to this many characters instead of one line, and from/to
     * are no longer applied to line counts.
     */
    private int characters;
    private String charset = null;
    private BufferedReader reader;
    /**
     * Counts lines actually read in line mode; chunk reads leave it unchanged. It is compared
     * against to in order to stop the loop.
     */
    private int lines = 0;
    /**
     * Iteration number published under the index name only when item is also set; it is 1 on the
     * first body pass.
     */
    private int noOfLines = 0;

    private String label = null;

    public void setEndrow(int end) {
        endrow = end;
    }

    /**
     * Gets the path of the file which is mentioned in file attribute.
     */
    public String getFile() {
        return filepath;
    }

    public void setFile(String file) {
        // Stores a full path resolved against the current page context, which validate and the
        // reader then use.
        this.filepath = Utils.getFileFullPath(file, pageContext);
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        // Zero or negative bounds are rejected at once; from > to can only be checked later in
        // validate, when both are known.
        if (from <= 0) {
            throw new InvalidRangeException();
        }
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        if (to <= 0) {
            throw new InvalidRangeException();
        }
        this.to = to;
    }

    public int getCharacters() {
        return characters;
    }

    public void setCharacters(int characters) {
        this.characters = characters;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * Sets the group column used for grouped query loops.
     */
    public void setGroup(String s) {
        this.group = s;
    }

    /**
     * Sets whether grouping is case sensitive.
     */
    public void setGroupcasesensitive(boolean b) {
        this.ignore_cases = b;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Overrriding QueryLoop class's doStartTag method to implement loop tag.
     */
    @Override
    public int doStartTag() throws JspException {
        QueryLoop tagToReset = null;

        onTagStart();
        out = pageContext.getOut();
        // Counters restart on every start so a reused tag instance does not continue an earlier
        // count.
        noOfLines = 0;
        lines = 0;

        if (filepath != null) {
            // Fails early if the file is missing, is a directory, is unreadable or has an inverted
            // range.
            validate();
            String read = null;
            try {
                Reader bomReader = null;

                if (charset == null) {
                    // first try to read BOM from file if the charset header is
                    // not specified.
                    bomReader = new BOMReader(new BufferedInputStream(VFSFileFactory.getInputStream(filepath)),
                            FileUtils.DEFAULT_CHARSET, true);
                } else {
                    // charset given explicitly, so it is not taken from a BOM.
                    bomReader = new BOMReader(new BufferedInputStream(VFSFileFactory.getInputStream(filepath)), charset,
                            false);
                }

                reader = new BufferedReader(bomReader);
                // In chunk mode the from bound is ignored and the first chunk is read directly.
                if (characters != 0) {
                    read = readNext();
                } else {
                    int fromval = from > 0 ? from : 1;
                    for (int i = 0; i < fromval; i++) {
                        read = readNext();
                        if (read == null && from > 0) {
                            throw new FileUtils.EndOfFileException();
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // An UnsupportedEncodingException is reported as an invalid charset rather than as
                // a generic read failure.
                throw new InvalidCharsetException(charset);
            } catch (IOException e) {
                throw new FileUtils.FileReadException(filepath, e);
            }

            // An empty file, or chunk mode at end of input, means the body never runs.
            if (read == null) {
                return SKIP_BODY;
            }
            // With item set, the content goes to item and index gets the 1-based iteration number;
            // with only index set, index receives the content itself.
            if (item != null) {
                pageContext.setAttribute(item, read);
                if (index != null) {
                    noOfLines++;
                    pageContext.setAttribute(index, Integer.valueOf(noOfLines));
                }
            } else {
                if (index != null) {
                    pageContext.setAttribute(index, read);
                }
            }
            return EVAL_BODY_INCLUDE;
        }

        tags = findAllQueryLoopTags(LoopTag.class);
        // Its own query goes to QueryLoop; with neither a query nor enclosing tags the body is
        // entered and later passes are left to advance().
        if (tags == null || tags.length == 0 || query != null) {
            if (query == null) {
                return EVAL_BODY_INCLUDE;
            } else {
                return super.doStartTag();
            }
        }

        try {
            // A nested loop starts on the row of the tag chosen by findTagToReset and keeps that
            // row in orig_current. It then takes the group column value of the first found tag as
            // its reference value.
            tagToReset = findTagToReset(tags);
            if (tagToReset != null) {
                orig_current = tagToReset.getCurrent();

               // added for saving and resetting the variable of current row of the query
                setCurrent(tagToReset.getCurrent());
            }
            ref_value = tags[0].getRowSet().getObject(tags[0].getGroupName());
        } catch (Exception e) {
        }
        // Failures above are ignored, and a null reference value becomes an empty string, so
        // ref_value is never null after this point.
        if (ref_value == null) {
            ref_value = "";
        }

        return EVAL_BODY_INCLUDE;
    }

    /**
     * Overriding QueryLoop Class's doAfterBody method to implement loop functionality.
     */
    @Override
    public int doAfterBody() throws JspException {

        // Checked before every further pass so a long loop stops once the request has exceeded its
        // time limit.
        if (RequestMonitor.isRequestTimedOut()) {
            throw new RequestTimedOutException("CFLOOP");
        }

        if (filepath != null) {
            String read;
            try {
                read = readNext();
            } catch (IOException e) {
                throw new FileUtils.FileReadException(filepath, e);
            }
            
            if (to > 0 && characters <= 0) {
                if (read != null) {
                    if (lines <= to) {
                        if (item != null) {
                            pageContext.setAttribute(item, read);
                            if (index != null) {
                                noOfLines++;
                                pageContext.setAttribute(index, Integer.valueOf(noOfLines));
                            }
                        } else {
                            if (index != null) {
                                pageContext.setAttribute(index, read);
                            }
                        }
                        return EVAL_BODY_INCLUDE;
                    } else {
                        return SKIP_BODY;
                    }
                } else {
                    // At end of file the loop ends normally only if the last line read was exactly
                    // line to. A 3-line file with to=5 ends with lines=3 and raises
                    // EndOfFileException.
                    if (lines == to) {
                        return SKIP_BODY;
                    } else {
                        throw new FileUtils.EndOfFileException();
                    }
                }
            } else {
                // With no upper bound, or in chunk mode, reading continues until the reader is
                // exhausted.
                if (read != null) {
                    if (item != null) {
                        pageContext.setAttribute(item, read);
                        if (index != null) {
                            noOfLines++;
                            pageContext.setAttribute(index, Integer.valueOf(noOfLines));
                        }
                    } else {
                        if (index != null) {
                            pageContext.setAttribute(index, read);
                        }
                    }
                    return EVAL_BODY_INCLUDE;
                } else {
                    return SKIP_BODY;
                }
            }
        } else {
            return advance();
        }
    }

    /**
     * Overriding the QueryLoop super class's doEndTag method.
     */
    @Override
    public int doEndTag() throws JspException {
        // Query loops finish through QueryLoop; other modes only call onTagEnd.
        if (query != null) {
            return super.doEndTag();
        }
        onTagEnd();
        return EVAL_PAGE;
    }

    @Override
    public void doFinally() {
        // Runs even when the body throws, so the file handle is released; a failure while closing
        // is ignored.
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                // ignore
            }
        }
        super.doFinally();
    }
    
    private void validate() {
        File file = VFSFileFactory.getFileObject(filepath);
        if (!file.exists()) {
            throw new FileUtils.FileNotFoundException(file.getAbsolutePath());
        }
        if (file.isDirectory() || !file.canRead()) {
            throw new FileUtils.InvalidFileException(filepath);
        }
        // The range check applies only when both bounds were set; from=5 with to=2 fails here.
        if (from > 0 && to > 0) {
            if (from > to) {
                throw new InvalidRangeException();
            }
        }
    }
    
    private String readNext() throws IOException {
        if (characters > 0) {
            char[] chars = new char[characters];
            // Near the end a read may return fewer than characters chars, so only the count read
            // is kept; -1 means end of input.
            int read = reader.read(chars, 0, characters);
            if (read == -1) {
                return null;
            } else {
                return new String(chars, 0, read);
            }
        } else {
            String read = reader.readLine();
            if (read != null) {
                // Only successful reads count, so at end of file lines still equals the number of
                // the last line.
                lines++;
            }
            return read;
        }
    }

    @Override
    public void release() {
        // Restores the starting defaults so a reused instance carries nothing into its next use;
        // characters 0 means line mode.
        out = null;
        filepath = null;
        index = null;
        item = null;
        from = -1;
        to = -1;
        characters = 0;
        charset = null;
        reader = null;
        lines = 0;
        noOfLines = 0;
        label = null;
        super.release();
    }

    /**
     * Raised for a non-positive from or to, or when from exceeds to.
     */
    public static class InvalidRangeException extends ApplicationException {
    }
}
