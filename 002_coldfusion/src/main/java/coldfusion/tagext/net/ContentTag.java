/*
 * Implements a content tag that writes either a file or a byte array straight to the servlet
 * response and then aborts the page. With neither one set, it only sets the content type and lets
 * the page go on. doStartTag unwraps include responses, optionally clears earlier buffered output,
 * gets the output stream, stops the page context from flushing, writes the bytes and throws
 * AbortException. setContentType checks any charset named in the type before applying it. release
 * restores the defaults: reset on and deletion off.
 */
package coldfusion.tagext.net;

import coldfusion.jsp.JspWriterIncludeResponse;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.InvalidTagAttributeException;
import coldfusion.tagext.OutputException;
import coldfusion.vfs.VFSFileFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Permission;

import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspException;

public class ContentTag extends GenericTag {

    private static final GenericTagPermission tp =
            new GenericTagPermission("cfcontent");

    protected Permission getPermission() {
        return tp;
    }

    protected String type;
    protected String file;
    protected boolean delete = false;
    protected boolean reset = true;
    protected Object variable = null;


    public void setType(String s) {
        this.type = s;
    }

    public String getType() {
        return this.type;
    }

    public void setFile(String s) {
        // Trimming turns a whitespace-only path into an empty one, which doStartTag rejects as not
        // found.
        this.file = s.trim();
    }

    public String getFile() {
        return this.file;
    }

    public void setVariable(Object v) {
        // Only byte arrays are accepted, and null fails the instanceof test too; the value is
        // stored before the check, so a rejected one stays in the field until release.
        this.variable = v;
        if(!(v instanceof byte[]))
            throw new UnsupportedVariableTypeException(v);
    }

    public Object getVariable() {
        return this.variable;
    }

    public void setReset(boolean s) {
        this.reset = s;
    }

    public boolean isReset() {
        return this.reset;
    }

    public void setDeletefile(boolean s) {
        this.delete = s;
    }

    public boolean isDeletefile() {
        return this.delete;
    }

    public void release() {
        this.type = null;
        this.file = null;
        this.variable = null;
        this.delete = false;
        this.reset = true;
        super.release();
    }

    public int doStartTag() throws JspException {

        ServletResponse resp = pageContext.getResponse();

        // Walks past the include wrappers so that the bytes go to the response they wrap, not into
        // an include buffer.
        while (resp instanceof JspWriterIncludeResponse)
            resp = ((JspWriterIncludeResponse) resp).getResponse();

        // remove previous writes, if turned on (by default it is on)
        if (reset && this.out instanceof CFOutput) {
            ((CFOutput) (this.out)).clearAll();
        }

        if (this.file != null) {
            File f = VFSFileFactory.getFileObject(file);
            // An empty path or a path that does not exist raises FileNotFoundException carrying
            // the path as given.
            if (file.length() == 0 || !f.exists())
                throw new FileNotFoundException(file);

            OutputStream os;
            try {
                // The servlet API throws IllegalStateException here once a writer has been taken
                // from the response, and that case is reported as ContentAfterFlushException.
                os = resp.getOutputStream();
            } catch (IllegalStateException ex) {
                throw new ContentAfterFlushException();
            } catch (IOException ex) {
                throw new OutputException(ex);
            }

            // The page context is told not to flush its own output, since the body is written
            // directly to the stream.
            if (pageContext instanceof NeoPageContext)
                ((NeoPageContext) pageContext).setFlushOutput(false);

            BufferedInputStream in = null;
            try {
                BufferedOutputStream out = new BufferedOutputStream(os);

                in = new BufferedInputStream(VFSFileFactory.getInputStream(f));

                if (type == null) {
                    // guessContentTypeFromStream reads the leading bytes and resets the stream,
                    // which needs mark support; BufferedInputStream provides it, so the copy below
                    // still starts at byte 0.
                    type = java.net.URLConnection.guessContentTypeFromStream(in);
                }

                if (type == null) {
                    // When the bytes give no answer, the type is guessed from the file name.
                    type = coldfusion.util.MimeTypeUtils.guessMimeType(file);
                }


                // The type is set before any body bytes are written, because writing can commit
                // the response headers.
                setContentType(resp);

                int num = 8192;
                byte[] bytes = new byte[num];

                // Copies in 8192-byte chunks; num holds the count actually read, so the last
                // partial chunk is written exactly.
                while ((num = in.read(bytes, 0, 8192)) != -1)
                    out.write(bytes, 0, num);

                out.flush();
            } catch (java.net.SocketException se) {
                // Remote connection was closed
            } catch (IOException ex) {
                throw new OutputException(ex);
            } finally {
                try {
                    // in is still null if opening the file failed; the resulting exception is
                    // swallowed by this catch.
                    in.close();
                } catch (Exception ex) {
                    // ignore
                }
                
                // delete the file here so it also happens when reading or writing failed

                if (delete) {
                    try {
                        // Deletion sits in finally, so with the delete flag set the file is
                        // removed even after a failed copy.
                        f.delete();
                    } catch (Exception ex) {
                        // ignore
                    }
                }   
            }

            throw new AbortException();
        } else if (variable != null) {

            OutputStream os;

            try {
                os = resp.getOutputStream();
            } catch (IllegalStateException ex) {
                throw new ContentAfterFlushException();
            } catch (IOException ex) {
                throw new OutputException(ex);
            }

            if (pageContext instanceof NeoPageContext)
                ((NeoPageContext) pageContext).setFlushOutput(false);

            // Unlike the file branch, no type is guessed here, so without a type attribute no
            // content type is set.
            setContentType(resp);

            byte[] v = (byte[]) variable;

            try {
                BufferedOutputStream out = new BufferedOutputStream(os);
                out.write(v, 0, v.length);
                out.flush();
            }catch (java.net.SocketException se){
                // Ignore
            } catch (IOException ex) {
                throw new OutputException(ex);
            }

            throw new AbortException();
        } else {
            // With neither file nor variable set, only the content type is applied and the page
            // goes on.
            setContentType(resp);
            return EVAL_PAGE;
        }
    }

    
    private void setContentType (ServletResponse resp) {
        if (type != null) {
            if (type.indexOf("charset=") != -1) {
                // Takes everything after charset= to the end, so text/html; charset=shift_jis
                // gives SHIFT_JIS; the six names in the test below skip the lookup.
                String charset = type.substring(type.indexOf("charset=") + 8).trim().toUpperCase();
                if (!charset.equals("UTF-8") && !charset.equals("ISO-8859-1") && !charset.equals("UTF-16") && !charset.equals("US-ASCII") && !charset.equals("UTF-16BE") && !charset.equals("UTF-16LE")) {
                    try {
                        byte[] foo = {'f','o','o'};
                        // Decoding a small array under that name is the test, because an unknown
                        // charset name makes the String constructor throw.
                        new String(foo, charset);
                    } catch (java.lang.Exception e) {
                        // The response falls back to text/html before the error is raised, so it
                        // is not left with the rejected type.
                        resp.setContentType("text/html");
                        throw new UnsupportedCharsetException(charset,type);
                    }
                }
            }
            resp.setContentType(type);
        }
    }

    public int doEndTag() throws JspException {
        return this.file != null ? SKIP_PAGE : EVAL_PAGE;
    }

    public static class ContentAfterFlushException extends TemplateException {
    }
    
    public class FileNotFoundException extends ApplicationException {
        private String file;

        FileNotFoundException(String file) {
            this.file = file;
        }

        public String getFile() {
            return file;
        }
    }
    
    public class UnsupportedVariableTypeException extends InvalidTagAttributeException {
        public String typeName;

        UnsupportedVariableTypeException(Object v) {
            super("cfcontent", "variable", v);
            // typeName stays null when the rejected value is null.
            if(v != null)
                typeName = v.getClass().getName();
        }
    }
    
    public class UnsupportedCharsetException extends InvalidTagAttributeException {
        private String charset;

        UnsupportedCharsetException(String charset, String typeValue) {
            // The whole type value is reported as the bad attribute value, while the extracted
            // charset is kept separately for getCharSet.
            super("cfcontent", "type", typeValue);
            this.charset = charset;
        }

        public String getCharSet() {
            return charset;
        }
    }

}
