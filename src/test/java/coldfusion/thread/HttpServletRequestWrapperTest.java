package coldfusion.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import coldfusion.cfc.DummyHttpServletRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A cfthread keeps a snapshot of the request it was started from; once that request has ended
 * the snapshot answers from what it copied. Here the request is the one a component gets when no
 * HTTP request started it.
 */
class HttpServletRequestWrapperTest {

    @Test
    void theThreadKeepsTheRequestAttributesAfterTheRequestEnds() {
        DummyHttpServletRequest request = new DummyHttpServletRequest("/app/task.cfc");
        // Set in the order b, a; the names are sorted before comparing, since the enumeration's
        // order is not asserted.
        request.setAttribute("b", "2");
        request.setAttribute("a", "1");

        HttpServletRequestWrapper snapshot = new HttpServletRequestWrapper(request);
        // The request ends before the attribute is removed; the snapshot must still answer with
        // the value it copied.
        snapshot.onRequestEnd();
        request.removeAttribute("a");

        assertEquals("1", snapshot.getAttribute("a"));
        List<Object> names = new ArrayList<>();
        for (Enumeration e = snapshot.getAttributeNames(); e.hasMoreElements();) {
            names.add(e.nextElement());
        }
        Collections.sort((List) names);
        assertEquals(List.of("a", "b"), names);
        assertEquals("/app/task.cfc", snapshot.getServletPath());
        // A request with no parameters gives none to the snapshot: null for a name and an empty
        // enumeration.
        assertNull(snapshot.getParameter("missing"));
        assertEquals(false, snapshot.getParameterNames().hasMoreElements());
    }
}
