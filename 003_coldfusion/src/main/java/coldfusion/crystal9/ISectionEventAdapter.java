/*
 * Section event listener whose format does nothing; subclasses override it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

public class ISectionEventAdapter implements ISectionEvent
{
    public void format(ISectionEventFormatEvent theEvent)
    throws IOException, AutomationException {};
}
