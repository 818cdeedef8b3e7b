/*
 * Callback for code that must run when a request finishes.
 */
package coldfusion.featurerouter;

import java.util.Map;

public interface RequestEndListener {
    public void onRequestEnd(Map map);
}
