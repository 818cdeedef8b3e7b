/*
 * Implements the CFCONTENT tag: it sets the response content type after checking any charset
 * parameter, and it can clear the page output buffered so far. When a file or a byte-array
 * variable is given, doStartTag writes it straight to the servlet output stream and then throws
 * AbortException to end the page. With neither, the page continues. release restores the attribute
 * defaults so that a reused tag instance starts clean.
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.security.Permission;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * Implements the CFCONTENT tag.
 *
 * 
 */
public class ContentTag extends GenericTag {

   /**
    * A single permission object shared by all instances and returned by getPermission.
    */
   private static final GenericTagPermission tp =
       new GenericTagPermission("cfcontent");

   protected Permission getPermission() {
       return tp;
   }

   protected String type; // MIME type
   protected String file; // file name
   protected boolean delete = false;
   protected boolean reset = true;
   /**
    * Only a byte[] is accepted here, which setVariable checks.
    */
   protected Object variable = null;

   public void setType(String s) {
       type = s;
   }

   public String getType() {
       return type;
   }

   public void setFile(String s) {
       file = s;
   }

   public String getFile() {
       return file;
   }

   public void setVariable(Object v) {
       // The value is stored before the type check, so a rejected value remains in the field until
       // release.
       variable = v;

       if (!(v instanceof byte[])) {
           throw new UnsupportedVariableTypeException(this, v);
       }
   }

   public Object getVariable() {
       return variable;
   }

   public void setReset(boolean s) {
       reset = s;
   }

   public boolean isReset() {
       return reset;
   }

   public void setDeletefile(boolean s) {
       delete = s;
   }

   public boolean isDeletefile() {
       return delete;
   }

   public void release() {
       type = null;
       file = null;
       variable = null;
       delete = false;
       reset = true;

       super.release();
   }

   public int doStartTag() throws JspException {
       ServletResponse resp = pageContext.getResponse();
       HttpServletResponse res = ((HttpServletResponse) resp);

       // peel off JspWriterIncludeResponse layers, if any
       while (resp instanceof JspWriterIncludeResponse) {
           resp = ((JspWriterIncludeResponse) resp).getResponse();
       }

       OutputStream os = null;

       // Output buffered before the tag is discarded only when reset is true and the writer is a
       // CFOutput; any other writer is left alone.
       if (reset && ((out instanceof CFOutput))) {
           ((CFOutput) out).clearAll();
       }

       if (type != null) {
           resp.setContentType(type);

           // validate the charset
           String charset = "ISO-8859-1";

           if (type.indexOf("charset=") != -1) {
               // Everything after "charset=" is taken and trimmed. For example, "text/html;
               // charset=Shift_JIS" gives "Shift_JIS", and "text/xml; charset=UTF-8; x=y" gives
               // "UTF-8; x=y".
               charset = type.substring(type.indexOf("charset=") + 8).trim();

               // The six listed names pass without a check, compared case-insensitively. Any other
               // name is tried by decoding a small byte array.
               if (!charset.equalsIgnoreCase("UTF-8") &&
                           !charset.equalsIgnoreCase("ISO-8859-1") &&
                           !charset.equalsIgnoreCase("UTF-16") &&
                           !charset.equalsIgnoreCase("US-ASCII") &&
                           !charset.equalsIgnoreCase("UTF-16BE") &&
                           !charset.equalsIgnoreCase("UTF-16LE")) {
                   // one last bad character check
                   try {
                       byte[] foo = { 'f', 'o', 'o' };
                       new String(foo, charset);
                   } catch (Exception e) {
                       // The content type is set back to text/html before the exception is thrown,
                       // so the error page is not sent under the rejected type.
                       resp.setContentType("text/html");

                       throw new UnsupportedCharsetException(this, charset, type);
                   }
               }
           }
       }

       if (file != null) {
           if (file.length() == 0) {
               // an empty file name is reported as not found
               throw new FileNotFoundException(this, file);
           }

           try {
               // In servlets, getOutputStream throws IllegalStateException once getWriter has been
               // used for the response. That case is reported as ContentAfterFlushException.
               os = resp.getOutputStream();
           } catch (IllegalStateException ex) {
               throw new ContentAfterFlushException();
           } catch (IOException ex) {
               throw new OutputException(ex);
           }

           // if writing a content to cfm page, stop page flush...
           if (pageContext instanceof NeoPageContext) {
               ((NeoPageContext) pageContext).setFlushOutput(false);
           }

           File f = new File(file);
           BufferedOutputStream out = null;
           BufferedInputStream in = null;

           try {
               out = new BufferedOutputStream(os);
               in = new BufferedInputStream(new FileInputStream(f));

               int num;
               // The file is copied in 8192-byte chunks until read returns -1 at end of file.
               byte[] bytes = new byte[8192];

               while ((num =
                           in.read(bytes, 0, 8192)) != -1) {
                   out.write(bytes, 0, num);
               }

               out.flush();
           } catch (SocketException se) {
               // A SocketException is dropped, so the transfer ends quietly and the page is still
               // aborted below.
               ;
           } // ignore
           catch (IOException ex) {
               throw new OutputException(ex);
           } finally {
               try {
                   // If opening the file failed, in is still null. The resulting
                   // NullPointerException is caught here, so the OutputException thrown earlier is
                   // the one that propagates.
                   in.close();
               } catch (Exception ex) {
                   ;
               }

               // This runs in finally, so with deletefile set the file is removed even when the
               // copy failed.
               if (delete) {
                   // ignore exception from deleting file
                   try {
                       f.delete();
                   } catch (Exception ex) {
                       ;
                   }
               }
           }

           // Ending the page here stops any later template output from being appended to the file
           // bytes.
           throw new AbortException();
       } else if (variable != null) {
           // output variable, abort further processing

           try {
               os = resp.getOutputStream();
           } catch (IllegalStateException ex) {
               throw new ContentAfterFlushException();
           } catch (IOException ex) {
               throw new OutputException(ex);
           }

           // if writing a content to cfm page, stop page flush...
           if (pageContext instanceof NeoPageContext) {
               ((NeoPageContext) pageContext).setFlushOutput(false);
           }

           byte[] v = (byte[]) variable;
           BufferedOutputStream out = null;

           try {
               out = new BufferedOutputStream(os);
               // The whole array is written in a single call and then flushed.
               out.write(v, 0, v.length);
               out.flush();
           } catch (SocketException se) {
               ;
           } // ignore
           catch (IOException ex) {
               throw new OutputException(ex);
           }

           throw new AbortException();
       }

       // With neither a file nor a variable, only the content type and buffer reset take effect,
       // and the page goes on.
       return EVAL_PAGE;
   }

   public int doEndTag() throws JspException {
       // This is reached only when doStartTag returned normally, which with a file set does not
       // happen, since that path always throws.
       return (file == null) ? EVAL_PAGE : SKIP_PAGE;
   }

   public static class UnsupportedVariableTypeException
           extends InvalidTagAttributeException
   {
       public String typeName;

       UnsupportedVariableTypeException(ContentTag outer, Object v) {
           super("cfcontent", "variable", v);

           // typeName stays null when the rejected value is null.
           if (v != null)
               this.typeName = v.getClass().getName();
       }
   }

   public static class UnsupportedCharsetException
           extends InvalidTagAttributeException
   {
       private String charset;

       UnsupportedCharsetException(ContentTag outer, String charset,
               String typeValue) {
           super("cfcontent", "type", typeValue);

           this.charset = charset;
       }

       public String getCharSet() {
           return charset;
       }
   }

   public static class FileNotFoundException extends ApplicationException {
       private String file;

       FileNotFoundException(ContentTag outer, String file) {
           this.file = file;
       }

       public String getFile() {
           return file;
       }
   }

   /**
    * Thrown when the output stream can no longer be obtained, because the response writer has
    * already been taken.
    */
   public static class ContentAfterFlushException
           extends TemplateException
   {
   }
}
