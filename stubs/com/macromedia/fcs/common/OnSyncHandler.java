// Stand-in for com.macromedia.fcs.common.OnSyncHandler (the media server's Java client, served by
// no registry): the sink a shared object tells of its changes.
package com.macromedia.fcs.common;

import java.util.List;

public interface OnSyncHandler {

    /** list holds one SyncInfo per changed property. */
    void onSync(List list);
}
