/*
 * Runs a CFX custom tag, which is either a Java class implementing CustomTag or a procedure in a
 * native library. setClass stores the class name and then looks it up in the runtime service's CFX
 * registry. A CPP entry switches the tag to native mode, and any other entry type replaces the
 * class name. doStartTag builds the Java tag or the NativeCfx once per instance, reuses it on
 * later calls, and runs it with this object as its request and response. In debug mode it appends
 * the execution time to the page output.
 */
package coldfusion.tagext;

import coldfusion.runtime.ExpressionException;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RuntimeWrapper;

import com.allaire.cfx.CustomTag;

import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * Implementation for &lt;CFX_*&gt; tags
 *
 */
public final class CfxTag extends CfxTagBase {
    /**
     * Thrown when the class loader cannot find the named class; tagName holds the class name that
     * was tried.
     */
    public static class CFXClassNotFoundException extends ExpressionException {
        public String tagName;
        private final CfxTag cfxTag;

        CFXClassNotFoundException(CfxTag cfxTag, String tagName, Throwable e) {
            this.cfxTag = cfxTag;
            this.tagName = tagName;
        }
    }

    /**
     * Thrown when the loaded class does not implement CustomTag.
     */
    public static class CFXClassCastException extends ExpressionException {
        public String tagName;
        private final CfxTag cfxTag;

        CFXClassCastException(CfxTag cfxTag, String tagName, Throwable e) {
            this.cfxTag = cfxTag;
            this.tagName = tagName;
        }
    }

    /**
     * Thrown for any other failure while loading or instantiating the class, and keeps the cause.
     */
    public static class CFXClassLoadingException extends ExpressionException {
        public String tagName;
        private final CfxTag cfxTag;

        CFXClassLoadingException(CfxTag cfxTag, String tagName, Throwable e) {
            super(e);
            this.cfxTag = cfxTag;
            this.tagName = tagName;
        }
    }

    // CHECKSTYLE:OFF

    private String className;
    private String nativeLibrary;
    private String procedure;
    private boolean bCached = false;
    private NativeCfx nativeCfx;
    private CustomTag tag;
    // CHECKSTYLE:ON

    public void setClass(final String o) {
        this.className = o;
        // The registry lookup uses className, so the field must be set first.
        Map metadata = getRuntimeMetaData();
        if (metadata != null) {
            // A registry entry must have TYPE. CPP entries also need LIBRARY, PROCEDURE and CACHE,
            // and other entries need CLASSNAME.
            if (metadata.get("TYPE").toString().equalsIgnoreCase("CPP")) {
                this.nativeLibrary = metadata.get("LIBRARY").toString();
                this.procedure = metadata.get("PROCEDURE").toString();
                // Boolean.valueOf gives true only for the text "true" in any case; null or any
                // other text gives false.
                this.bCached = Boolean.valueOf((String) metadata.get("CACHE"));
            } else {
                this.className = metadata.get("CLASSNAME").toString();
            }
        }
    }

    /**
     * Returns the class name as resolved by setClass, which may have been replaced by the registry
     * entry.
     */
    public String getCfxTagAttributeClass(final String o) {
        return this.className;
    }

    public int doStartTag() throws JspException {
        long startTime = System.currentTimeMillis();
        try {
            // nativeLibrary is set only when setClass found a CPP registry entry.
            if (this.nativeLibrary == null) {
                // The instance is kept in the field, so the class is loaded and constructed only
                // on the first call.
                if (tag == null) {
                    try {
                        // The thread's context loader is tried first, and the loader of CfxTag is
                        // used when the thread has none.
                        ClassLoader cl = Thread.currentThread().getContextClassLoader();
                        if (cl == null)
                        {
                            cl = getClass().getClassLoader();
                        }
                        // Initialization is requested, so static initializers run here.
                        // newInstance needs an accessible no-argument constructor, and the cast
                        // fails for classes that do not implement CustomTag.
                        Class c = Class.forName(className, true, cl);
                        tag = (CustomTag) c.newInstance();
                    } catch (ClassCastException ex) {
                        throw new CFXClassCastException(this, className, ex);
                    } catch (ClassNotFoundException ex) {
                        throw new CFXClassNotFoundException(this, className, ex);
                    } catch (Exception ex) {
                        throw new CFXClassLoadingException(this, className, ex);
                    }
                }
                // This object is passed twice because CfxTagBase implements both Request and
                // Response.
                this.tag.processRequest(this, this);
            } else {
                if (this.nativeCfx == null) {
                    // Creating the first NativeCfx initializes that class, which loads the CFXNeo
                    // library and may throw LibMissingException.
                    nativeCfx = new NativeCfx(this);
                    nativeCfx.setLibrary(this.nativeLibrary);
                    nativeCfx.setProcedure(this.procedure);
                    nativeCfx.setCached(bCached);
                }

                nativeCfx.processRequest();
            }
        } catch (NativeCFXException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeWrapper(ex);
        }
        // With the DEBUG attribute present and a 12 ms run, this writes "<HR><B>name</B> Execution
        // Time = 12 ms <BR><HR>".
        if (debug()) {
            long elapsedTime = System.currentTimeMillis() - startTime;
            write("<HR><B>");
            write(className);
            write("</B> Execution Time = " + elapsedTime);
            write(" ms <BR>");
            write("<HR>");
        }
        return javax.servlet.jsp.tagext.Tag.SKIP_BODY;
    }

    /**
     * For className "Hello" the key is "CFX_Hello". The result is null when nothing is registered
     * under that key, and an IllegalStateException is thrown when no runtime service is available.
     */
    private Map getRuntimeMetaData() {
        RuntimeService svc = ServiceFactory.getRuntimeService();
        if (svc != null) {
            return (Map) svc.getCfxtags().get("CFX_" + className);
        } else throw new IllegalStateException("service isn't loaded");
    }
}
