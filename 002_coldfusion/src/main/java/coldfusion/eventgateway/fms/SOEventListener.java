package coldfusion.eventgateway.fms;

import com.macromedia.fcs.common.SyncInfo;

public interface SOEventListener {
	/**
	 * Called once for each changed slot in a sync batch.
	 */
	void onSODataChange(SyncInfo syncInfo);//recieves syncInfo as argument
}
