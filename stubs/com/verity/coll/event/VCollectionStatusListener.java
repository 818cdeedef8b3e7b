// Stand-in for com.verity.coll.event.VCollectionStatusListener of the Verity K2 search SDK (com.verity, commercial, not served by any registry).
// Told of each indexing status a collection reports.
package com.verity.coll.event;

public interface VCollectionStatusListener {

    void processCollectionStatus(VCollectionIndexingStatus status);
}
