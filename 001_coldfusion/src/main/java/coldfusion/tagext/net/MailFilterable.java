/*
 * Declares a single method that registers a filter by type together with its properties.
 */
package coldfusion.tagext.net;

import java.util.HashMap;

public abstract interface MailFilterable
{
    public abstract void addFilter(String type, HashMap<String, Object> props);
}
