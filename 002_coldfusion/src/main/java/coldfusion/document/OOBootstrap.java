package coldfusion.document;

import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.UnoUrlResolver;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * Reaches the office that OpenOfficeExport converts documents with, through the named pipe the
 * office listens on (soffice --accept=pipe,name=NAME;urp;).
 */
public class OOBootstrap {

    /**
     * The default context of the office listening on the pipe; throws when no office listens
     * there.
     */
    public static XComponentContext getCurrentContext(String pipeName) throws Exception {
        // A local context with no bootstrap parameters, needed only to create the URL resolver.
        XComponentContext local = com.sun.star.comp.helper.Bootstrap.createInitialComponentContext(null);
        XUnoUrlResolver urlResolver = UnoUrlResolver.create(local);
        // For the pipe "oo" this resolves "uno:pipe,name=oo;urp;StarOffice.ServiceManager"; it
        // throws when no office listens on that pipe.
        Object initialObject = urlResolver.resolve("uno:pipe,name=" + pipeName + ";urp;StarOffice.ServiceManager");
        XMultiComponentFactory xMCF = UnoRuntime.queryInterface(XMultiComponentFactory.class, initialObject);
        XPropertySet xPropertySet = UnoRuntime.queryInterface(XPropertySet.class, xMCF);
        // The remote service manager's DefaultContext property is the office's own component
        // context.
        Object defaultContext = xPropertySet.getPropertyValue("DefaultContext");
        return UnoRuntime.queryInterface(XComponentContext.class, defaultContext);
    }

    /** The context of the office on the pipe, to work with or shut it down. */
    public static XComponentContext getContext(String pipeName) throws Exception {
        return getCurrentContext(pipeName);
    }
}
