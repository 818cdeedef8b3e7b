/*
 * Scans one slice [start, end) of a list for items that match a given value and returns the
 * 1-based positions of the matches in a new Array. The two operations run the same loop and differ
 * only in the flag passed to Utils.cfobjectEquals: false for FINDALL and true for FINDALLNOCASE.
 * Each call reads only its own range.
 */
package coldfusion.runtime.async;

import coldfusion.runtime.Array;
import coldfusion.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ListProcessingCallable implements Callable
{
    List list = null;
    List result = new ArrayList();
    int start, end;
    String operationName = null;
    Object value = null;
    final String FINDALL = "FINDALL";
    final String FINDALLNOCASE = "FINDALLNOCASE";

    public ListProcessingCallable(List<Number> inputList, int start, int end, Object value, String operationName)
    {
        this.list = inputList;
        this.value = value;
        this.start = start;
        this.end = end;
        this.operationName = operationName;
    }

    public List call() throws Exception
    {
        List arrayOfIndices = new Array(1);
        switch (this.operationName)
        {
            case FINDALL:
            {
                for (int i = start; i < end; i++)
                {
                    Object item = list.get(i);
                    if (Utils.cfobjectEquals(item, value, false))
                    {
                        // Adds i + 1, so a match at list index 0 is reported as position 1.
                        arrayOfIndices.add((i + 1));
                    }
                }
                return arrayOfIndices;
            }
            case FINDALLNOCASE:
            {
                for (int i = start; i < end; i++)
                {
                    Object item = list.get(i);
                    // This is the same test as in the FINDALL branch except that the flag passed
                    // to cfobjectEquals is true.
                    if (Utils.cfobjectEquals(item, value, true))
                    {
                        arrayOfIndices.add((i + 1));
                    }
                }
                return arrayOfIndices;
            }
        }
        // Any other operation name gives null rather than an empty array; a null name makes the
        // switch throw NullPointerException.
        return null;
    }
}
