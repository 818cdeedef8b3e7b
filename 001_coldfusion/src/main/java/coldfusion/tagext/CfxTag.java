/*
 * Runs a CFX custom tag, implemented either as a Java class that implements CustomTag or as a
 * native library procedure. setClass looks up the registered CFX_ entry in the runtime service: a
 * CPP type switches the tag to native mode and records the library, procedure and cache flag, and
 * any other type supplies the class name. doStartTag creates the Java instance or the NativeCfx
 * wrapper on first use and reuses it on later calls, passing this object as both request and
 * response. When DEBUG is set, the execution time is written after the tag's output.
 */
package coldfusion.tagext;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RuntimeWrapper;

import com.allaire.cfx.CustomTag;

import java.util.Map;

import javax.servlet.jsp.JspException;

public final class CfxTag extends CfxTagBase {

    private String className;

    private String nativeLibrary;

    private String procedure;

    private boolean bCached = false;

    private NativeCfx nativeCfx;

    private CustomTag tag;

    public void setClass(String name) {

        className = name;
        Map metadata = getRuntimeMetaData();

        // With no registered entry, metadata is null and the given name is used directly as the
        // class name.
        if (metadata != null) {

            if (metadata.get("TYPE").toString().equalsIgnoreCase("CPP")) {

                nativeLibrary = metadata.get("LIBRARY").toString();
                procedure = metadata.get("PROCEDURE").toString();

                Object obj = metadata.get("CACHE");

                // A missing CACHE entry leaves caching off; any other value is converted by
                // Cast._boolean.
                bCached = obj == null ? false : Cast._boolean(obj, false);

            } else
                className = metadata.get("CLASSNAME").toString();
        }
    }

    public String getCfxTagAttributeClass(String name) {
        return className;
    }

    public int doStartTag() throws JspException {

        onTagStart();

        long startTime = System.currentTimeMillis();

        try {

            if (nativeLibrary == null) {
                
                if (tag == null) {

                    try {

                        // prefer the thread's context class loader, fall back to our own
                        ClassLoader cl = Thread.currentThread().getContextClassLoader();
                        if (cl == null) {
                            cl = getClass().getClassLoader();
                        }

                        // Passing true as the initialize argument runs the class's static
                        // initializers. A class that does not implement CustomTag fails at the
                        // cast below and is reported as CFXClassCastException.
                        Class c = Class.forName(className, true, cl);

                        tag = (CustomTag) c.getDeclaredConstructor().newInstance();
                    }

                    catch (ClassCastException ex) {

                        //className does not implement com.allaire.cfx.CustomTag.
                        throw new CFXClassCastException(className, ex);
                    } catch (ClassNotFoundException ex) {
                        throw new CFXClassNotFoundException(className, ex);
                    } catch (Exception ex) {
                        throw new CFXClassLoadingException(className, ex);
                    }
                }

                tag.processRequest(this, this);

            } else {

                if (nativeCfx == null) {

                    nativeCfx = new NativeCfx(this);
                    nativeCfx.setLibrary(nativeLibrary);
                    nativeCfx.setProcedure(procedure);
                    nativeCfx.setCached(bCached);

                }

                nativeCfx.processRequest();
            }

        } catch (NativeCFXException ex) {

            // Native CFX failures propagate unchanged, while any other Exception from the block is
            // wrapped in RuntimeWrapper.
            throw ex;
        } catch (Exception ex) {

            throw new RuntimeWrapper(ex);
        }

        if (debug()) {

            // The timing covers instance creation and request processing. For example, a start at
            // 1000 ms and a finish at 1042 ms prints "Execution Time = 42 ms".
            long elapsedTime = System.currentTimeMillis() - startTime;
            write("<HR><B>");
            write(className);
            write("</B> Execution Time = " + elapsedTime);
            write(" ms <BR>");
            write("<HR>");
        }

        onTagEnd();
        return SKIP_BODY;
    }

    private Map getRuntimeMetaData() {

        RuntimeService svc = ServiceFactory.getRuntimeService();

        // The lookup key is the class name with a CFX_ prefix, so setClass("MYTAG") reads the
        // entry "CFX_MYTAG".
        if (svc != null)
            return (Map) svc.getCfxtags().get("CFX_" + className);

        throw new IllegalStateException("service isn't loaded");
    }

    public class CFXClassNotFoundException
            extends ExpressionException {

        public String tagName;

        CFXClassNotFoundException(String tagName, Throwable e) {
            this.tagName = tagName;
        }
    }

    public class CFXClassCastException
            extends ExpressionException {

        public String tagName;

        CFXClassCastException(String tagName, Throwable e) {
            this.tagName = tagName;
        }
    }

    public class CFXClassLoadingException
            extends ExpressionException {

        public String tagName;

        CFXClassLoadingException(String tagName, Throwable e) {
            super(e);
            this.tagName = tagName;
        }
    }
}
