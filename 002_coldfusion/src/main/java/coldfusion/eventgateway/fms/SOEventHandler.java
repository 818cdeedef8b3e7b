/*
 * Sync handler registered on a shared object that passes "change" notifications on to the
 * registered listeners, in the order they were added.
 */
package coldfusion.eventgateway.fms;

import com.macromedia.fcs.client.SharedObject;
import com.macromedia.fcs.common.OnSyncHandler;
import com.macromedia.fcs.common.SyncInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SOEventHandler implements OnSyncHandler{
	
	SharedObject sharedObj;
	
	private ArrayList listeners = new ArrayList();

	public SOEventHandler(SharedObject sharedObj){
		this.sharedObj = sharedObj;
	}
	
	public void addSOListener(SOEventListener listener){
		// A listener that is already present is not added twice, so it gets one callback per
		// change.
		if(listeners.indexOf(listener) < 0){
			listeners.add(listener);
		}
	}
	
	public void removeSOListener(SOEventListener listener){
		listeners.remove(listener);
	}
	
	/*
	 * OnSyncHandler methods
	 */
	public void onSync(List list){
		HashMap data = new HashMap();
		for(int i=0; i < list.size(); i++){
			if(list.get(i) instanceof SyncInfo){
				SyncInfo syncInfo = (SyncInfo)list.get(i);
				data.put("code", syncInfo.getCode());
				// Codes are compared ignoring case, so "CHANGE" also reaches listeners; every
				// other code is ignored.
				if(syncInfo.getCode().equalsIgnoreCase("change")){
					for(int j=0; j < listeners.size(); j++){
						((SOEventListener)listeners.get(j)).onSODataChange(syncInfo);
					}
				}		
			}
		}
	}
}
