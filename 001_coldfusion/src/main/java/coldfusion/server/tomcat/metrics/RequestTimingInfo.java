/*
 * Keeps the last 50 request runtimes with their end times in a ring buffer and averages those that
 * ended within a configurable window. saveReqTimingInfo writes under the object lock, overwriting
 * the oldest slot once the buffer is full, and readers work from the newest entry backwards.
 */
package coldfusion.server.tomcat.metrics;

public class RequestTimingInfo {
	
	private static final int SAMPLE_SIZE = 50; //Store only 50 entries in the buffer

	private TimingInfoEntry[] samples = new TimingInfoEntry[SAMPLE_SIZE];
	private int index = 0;
	private long timingWindow;

	public synchronized void saveReqTimingInfo(long reqRuntime) {
		
		TimingInfoEntry entry = new TimingInfoEntry(reqRuntime, System.currentTimeMillis());
		
		samples[index++] = entry;

		if (index >= SAMPLE_SIZE) 
			index = 0;
		
	}
	
	public void setReqTimingWindow(int seconds) {
		
		timingWindow = seconds * 1000; //in milli seconds
	}

	public int getAvgReqTime() {

		long timeLimit = System.currentTimeMillis() - timingWindow; 

		int totalTime = 0;
		int totalReqs = 0;
		int lastEntry, i;
		boolean done = false;
		TimingInfoEntry[] snapshot = new TimingInfoEntry[SAMPLE_SIZE];

		// Grab a snapshot of the buffer
		synchronized (this) {
			System.arraycopy(samples, 0, snapshot, 0, SAMPLE_SIZE);
			
			// The newest entry sits just before index; e.g. index 3 gives lastEntry 2, so the
			// loops visit 2, 1, 0 and then 49 down to 3, stopping at the first empty slot or entry
			// older than the window.
			lastEntry = (index == 0) ? (SAMPLE_SIZE - 1) : (index - 1);
			
			i = lastEntry;
		}

		while (!done && i >= 0 && snapshot[i] != null) { 
			if((snapshot[i].reqEndtime >= timeLimit)) {
								
				totalTime += snapshot[i].reqRuntime;
				
				totalReqs++;

			} else {
				done = true;
			}
		
			i--;
		} 
		
		i = SAMPLE_SIZE - 1;
		
		while (!done && i > lastEntry && snapshot[i] != null) { 
			if((snapshot[i].reqEndtime >= timeLimit)) {

				totalTime += snapshot[i].reqRuntime;
				
				totalReqs++;

			} else {
				done = true;
			}
		
			i--;
		} 

		// Integer average, e.g. runtimes 100 and 251 give 175; returns 0 when nothing falls in the
		// window.
		return totalReqs > 0 ? totalTime / totalReqs : 0;
	}
	
	public long getPrevReqTime() {
		
		int curIndex = index;
		int lastEntry = (curIndex == 0) ? (SAMPLE_SIZE - 1) : (index - 1);

		if (lastEntry >= 0 && lastEntry <= 50 && samples[lastEntry] != null)
			return samples[lastEntry].reqRuntime;
		
		return 0;
	}
	
	class TimingInfoEntry {
		
		public long reqRuntime;
		
		public long reqEndtime;
		
		public TimingInfoEntry(long reqRuntime, long endTime) {
			
			this.reqRuntime = reqRuntime;
			this.reqEndtime = endTime;
		}
	}
}
