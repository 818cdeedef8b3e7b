package coldfusion.cfc;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.junit.jupiter.api.Test;

/**
 * The component call filter outside a server: a component page shared by two application events.
 */
class CFCProxyFilterTest {

    @Test
    void appEventWaitingForSharedPageKeepsItsPageContext() throws Throwable {
        FusionContext context = new FusionContext();
        context.pageContext = new NeoPageContext(null, null, null, context);
        context.pageContext.initialize(null, null, (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletResponse.class }, (proxy, m, args) -> null), null, false, 1024, false);
        CfJspPage page = new CfJspPage() {
            protected Object runPage() {
                return null;
            }

            public Object getMetadata() {
                return null;
            }
        };
        NeoPageContext original = new NeoPageContext(null, page, null, context);
        page.pageContext = original;
        TemplateProxy template = new TemplateProxy() {
            public CfJspPage setupScopesForInvoke(PageContext pageContext, FusionContext ctx) {
                return page;
            }

            public Object invoke(String methodName, Object[] args, Map mapArgs, CfJspPage invokePage, FusionContext ctx) {
                return null;
            }
        };
        template.page = page;
        CFCProxyFilter filter = new CFCProxyFilter("onRequestStart", new Object[0], template);
        filter.setAppEvenInvoker(true);

        Throwable[] failure = new Throwable[1];
        Thread second = new Thread(() -> {
            try {
                filter.invoke(context);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        // a first event runs on the page with its own page context installed, and puts the
        // original back when it ends, while a second event waits for the page
        synchronized (page) {
            page.pageContext = new NeoPageContext(null, page, null, context);
            second.start();
            long end = System.currentTimeMillis() + 10000;
            while (!waitsFor(second, page) && second.isAlive() && System.currentTimeMillis() < end)
                Thread.sleep(10);
            assertTrue(waitsFor(second, page));
            page.pageContext = original;
        }
        second.join(10000);
        assertNull(failure[0]);
        assertSame(original, page.pageContext);
    }

    private static boolean waitsFor(Thread thread, Object monitor) {
        LockInfo lock = ManagementFactory.getThreadMXBean().getThreadInfo(thread.getId()).getLockInfo();
        return thread.getState() == Thread.State.BLOCKED && lock != null
                && lock.getIdentityHashCode() == System.identityHashCode(monitor);
    }
}
