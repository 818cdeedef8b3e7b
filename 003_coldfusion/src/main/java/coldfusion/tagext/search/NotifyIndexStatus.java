/*
 * Passes each collection indexing-status event it receives to the Waiter given at construction,
 * through setResponse.
 */
package coldfusion.tagext.search;

import coldfusion.util.Waiter;

import com.verity.coll.event.VCollectionIndexingStatus;
import com.verity.coll.event.VCollectionStatusListener;

public class NotifyIndexStatus
    implements VCollectionStatusListener
{
    Waiter  waiter;

    public NotifyIndexStatus(Waiter x)  { waiter = x; }
    public void processCollectionStatus(VCollectionIndexingStatus y)    { waiter.setResponse(y); }
}
