/*
 * Sets the response content type and can replace the whole page output with the bytes of a file or
 * a byte array. doStartTag first unwraps include wrappers to reach the real servlet response, and
 * optionally clears buffered page output and headers. It then streams the file or the variable
 * straight to the response and ends the request with AbortException. With neither attribute, it
 * only sets the content type and lets the page continue. setContentType checks any charset
 * parameter before applying the type.
 */
package coldfusion.tagext.net;

import coldfusion.jsp.JspWriterIncludeResponse;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.CachedBufferedOutputStream;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.tagext.OutputException;
import coldfusion.util.MimeTypeUtils;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URLConnection;
import java.security.Permission;

import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspException;

public class ContentTag extends GenericTag
{
    /**
     * One permission object is shared by every instance of the tag.
     */
    private static final GenericTagPermission tp = new GenericTagPermission("cfcontent");
    protected String type;
    protected String file;
    protected boolean delete;
    protected boolean reset;
    protected boolean resethead;
    protected Object variable;

    protected Permission getPermission()
    {
        return tp;
    }

    public void setType(String type)
    {
        this.type = Utils.stripCRLF(type);
    }

    public String getType()
    {
        return this.type;
    }

    public void setFile(String file)
    {
        this.file = file.trim();
    }

    public String getFile()
    {
        return this.file;
    }

    /**
     * Only byte[] is accepted. The field is assigned before the check, so a rejected value remains
     * stored when the exception propagates.
     */
    public void setVariable(Object variable)
    {
        this.variable = variable;
        if (!(variable instanceof byte[]))
            throw new UnsupportedVariableTypeException(variable);
        else
            return;
    }

    public Object getVariable()
    {
        return variable;
    }

    public void setReset(boolean reset)
    {
        this.reset = reset;
    }

    public boolean isReset()
    {
        return reset;
    }

    public boolean isResethead() {
        return this.resethead;
    }

    public void setResethead(boolean resetHead)
    {
        this.resethead = resetHead;
    }

    public void setDeletefile(boolean delete)
    {
        this.delete = delete;
    }

    public boolean isDeletefile()
    {
        return delete;
    }

    public ContentTag()
    {
        type = null;
        file = null;
        delete = false;
        variable = null;
        // Buffered output is cleared by default; header buffers are cleared only when resethead is
        // set.
        reset = true;
        resethead = false;
    }

    public void release()
    {
        type = null;
        file = null;
        variable = null;
        delete = false;
        reset = true;
        super.release();
    }

    public int doStartTag()
        throws JspException
    {
        onTagStart();
        ServletResponse resp;
        // Walks through nested JspWriterIncludeResponse wrappers until it reaches a response that
        // is not one, so the bytes go to the underlying response.
        for(resp = pageContext.getResponse(); resp instanceof JspWriterIncludeResponse; resp = ((JspWriterIncludeResponse)resp).getResponse());
        // Clearing happens only when the writer is a CFOutput; any other writer keeps its content.
        if(reset && (out instanceof CFOutput)) {
            ((CFOutput)out).clearAll();
            if(resethead) {
                ((CFOutput)out).clearHeaderBuffers();
            }
        }
        if(file != null)
        {
            File f = VFSFileFactory.getFileObject(file);
            // An empty path or a missing file raises FileNotFoundException before the response
            // stream is opened.
            if(file.length() == 0 || !f.exists())
                throw new FileNotFoundException(file);
            OutputStream os;
            try
            {
                // The servlet API throws IllegalStateException here when the writer has already
                // been obtained, and that case is reported as ContentAfterFlushException.
                os = resp.getOutputStream();
            }
            catch(IllegalStateException ex)
            {
                throw new ContentAfterFlushException();
            }
            catch(IOException ex)
            {
                throw new OutputException(ex);
            }
            if(pageContext instanceof NeoPageContext) {
                ((NeoPageContext)pageContext).setFlushOutput(false);
            }
            BufferedInputStream in = null;
            try
            {
                OutputStream out;
                // A CachedBufferedOutputStream is used directly, with writeThrough. Any other
                // stream is wrapped in a BufferedOutputStream.
                if((os instanceof CachedBufferedOutputStream)) {
                    out = os;
                } else {
                    out = new BufferedOutputStream(os);
                }
                in = new BufferedInputStream(VFSFileFactory.getInputStream(f));
                // The type is guessed from the leading bytes of the stream first, and only then
                // from the file name. The buffered stream provides the mark/reset support that
                // guessContentTypeFromStream needs.
                if(type == null)
                    type = URLConnection.guessContentTypeFromStream(in);
                if(type == null)
                    type = MimeTypeUtils.guessMimeType(file);
                setContentType(resp);
                // Copies in chunks of up to 8 KB; num holds the count actually read, so a short
                // final chunk is written exactly.
                int num=8192;
                byte bytes[] = new byte[8192];
                while((num = in.read(bytes, 0, 8192)) != -1)
                {
                    if((out instanceof CachedBufferedOutputStream)) {
                        ((CachedBufferedOutputStream)out).writeThrough(bytes, 0, num);
                    } else {
                        out.write(bytes, 0, num);
                    }
                }
                out.flush();
            }
            catch(SocketException socketexception) { }
            catch(IOException ex)
            {
                throw new OutputException(ex);
            }
            finally
            {
                // in is null if opening the file stream failed. The NullPointerException that
                // follows is swallowed, just like any other failure while closing.
                try {
                    in.close();
                } catch (Exception e) {}
                // The file is deleted when deletefile is set, even if streaming failed, and any
                // deletion error is ignored.
                if(delete)
                    try {
                    f.delete();
                    } catch (Exception e) {}
            }
            // Thrown after every file response, whether streaming completed or stopped on a
            // SocketException, so nothing from the rest of the page is appended to the bytes.
            throw new AbortException();
        }
        if(variable != null)
        {
            OutputStream os;
            try
            {
                os = resp.getOutputStream();
            }
            catch(IllegalStateException ex)
            {
                throw new ContentAfterFlushException();
            }
            catch(IOException ex)
            {
                throw new OutputException(ex);
            }
            if(pageContext instanceof NeoPageContext) {
                ((NeoPageContext)pageContext).setFlushOutput(false);
            }
            // Unlike the file path, no type guessing happens here, so the header is set only if
            // type was given.
            setContentType(resp);
            byte data[] = (byte[])(byte[])variable;
            try
            {
                OutputStream out;
                if((os instanceof CachedBufferedOutputStream)) {
                    out = os;
                    ((CachedBufferedOutputStream)out).writeThrough(data);
                } else {
                    out = new BufferedOutputStream(os);
                    out.write(data, 0, data.length);
                }
                out.flush();
            }
            catch(SocketException socketexception) { }
            catch(IOException ex)
            {
                throw new OutputException(ex);
            }
            // Ends page processing after the byte array is sent, in the same way as for a file.
            throw new AbortException();
        }
        // Without a file or a variable, only the content type is applied and the page continues.
        setContentType(resp);
        return EVAL_PAGE;
    }

    private void setContentType(ServletResponse resp) {
        if(type != null)
        {
            // The charset is everything after "charset=", trimmed and upper-cased; for example,
            // "text/plain; charset=utf-8" yields "UTF-8". Names in the list below skip the test.
            // Any other name is tried by decoding a small byte array, and if that fails the
            // content type becomes text/html and UnsupportedCharsetException is thrown.
            if(type.indexOf("charset=") != -1)
            {
                String charset = type.substring(type.indexOf("charset=") + 8).trim().toUpperCase();
                if(!charset.equals("UTF-8") && !charset.equals("ISO-8859-1") && !charset.equals("UTF-16") && !charset.equals("US-ASCII") && !charset.equals("UTF-16BE") && !charset.equals("UTF-16LE"))
                {
                    try
                    {
                        byte foo[] = {102, 111, 111};
                        new String(foo, charset);
                    }
                    catch(Exception e)
                    {
                        resp.setContentType("text/html");
                        throw new UnsupportedCharsetException(charset, type);
                    }
                }
            }
            resp.setContentType(type);
        }
    }

    public int doEndTag()
        throws JspException
    {
        onTagEnd();
        // Returns SKIP_PAGE when a file was given, and EVAL_PAGE otherwise.
        return file != null ? SKIP_PAGE : EVAL_PAGE;
    }

    public static class ContentAfterFlushException extends TemplateException
    {
    }

    public class FileNotFoundException extends ApplicationException
    {
        private String file;

        FileNotFoundException(String file)
        {
            this.file = file;
        }

        public String getFile()
        {
            return file;
        }
    }

    public class UnsupportedCharsetException extends InvalidTagAttributeException
    {
        private String charset;

        UnsupportedCharsetException(String charset, String typeValue)
        {
            super("cfcontent", "type", typeValue);
            this.charset = charset;
        }

        public String getCharSet()
        {
            return charset;
        }
    }

    public class UnsupportedVariableTypeException extends InvalidTagAttributeException
    {

        /**
         * Holds the runtime class name of the rejected value; it stays null when the value was
         * null.
         */
        public String typeName;

        UnsupportedVariableTypeException(Object value)
        {
            super("cfcontent", "variable", value);
            if(value != null)
                typeName = value.getClass().getName();
        }
    }
}
