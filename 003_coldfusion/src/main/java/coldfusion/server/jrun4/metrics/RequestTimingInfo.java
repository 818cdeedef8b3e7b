/*
 * Keeps the last 50 handled-request runtimes in a ring array, each stamped with the time it was
 * saved, and reports the latest runtime and the average over a time window. saveReqTimingInfo
 * overwrites the oldest slot under the object lock; getAvgReqTime copies the array under the same
 * lock and scans the copy newest first.
 */
package coldfusion.server.jrun4.metrics;

public class RequestTimingInfo 
{
  private TimingInfoEntry[] samples;

  /**
   * Next slot to write; the newest entry sits just before it, wrapping from 0 to 49.
   */
  private int index;

  private final int SAMPLE_SIZE = 50;

  /**
   * Zero until setReqTimingWindow is called, which limits averages to entries stamped in the
   * current millisecond.
   */
  private long timingWindow;

  public RequestTimingInfo() 
  {
    this.samples = new TimingInfoEntry[SAMPLE_SIZE];
    this.index = 0;
  }
  
  public synchronized void saveReqTimingInfo(int reqRuntime) 
  {
    TimingInfoEntry entry = new TimingInfoEntry(reqRuntime, System.currentTimeMillis());
    samples[index] = entry;
    if (++index >= SAMPLE_SIZE) index = 0;
  }

  public void setReqTimingWindow(int seconds) 
  {
    timingWindow = seconds * 1000;
  }

  public int getAvgReqTime() 
  {
    long timeLimit = System.currentTimeMillis() - timingWindow;
    TimingInfoEntry[] snapshot = new TimingInfoEntry[SAMPLE_SIZE];
    boolean done = false;
    int totalTime = 0;
    int totalReqs = 0;
    int lastEntry;
    int i;

    synchronized (this) {
      System.arraycopy(samples, 0, snapshot, 0, SAMPLE_SIZE);
      lastEntry = (index == 0) ? SAMPLE_SIZE - 1 : index - 1;
      i = lastEntry;
    }

    // from the newest entry back to the start of the ring array
    for(; !done && i >= 0 && snapshot[i] != null; i--) {
      if (snapshot[i].reqEndtime >= timeLimit) {    
        totalTime += snapshot[i].reqRuntime;    
        totalReqs ++;
      } else {
        done = true;
      }
    }

    // then wrap around from the end of the array down to just past the newest entry
    for (i = SAMPLE_SIZE - 1; !done && i > lastEntry && snapshot[i] != null; i--) {
      if (snapshot[i].reqEndtime >= timeLimit) {    
        totalTime += snapshot[i].reqRuntime;    
        totalReqs ++;
      } else {
        done = true;
      }
    }

    // Integer division: runtimes 30 and 45 give 37.
    return ((totalReqs > 0) ? totalTime / totalReqs : 0);
  }  

  public int getPrevReqTime() 
  {
    int curIndex = this.index;
    int lastEntry = (curIndex == 0) ? SAMPLE_SIZE - 1 : index - 1;    

    if (lastEntry >= 0 && lastEntry <= SAMPLE_SIZE && samples[lastEntry] != null)
      return samples[lastEntry].reqRuntime;
    return 0;
  }

  class TimingInfoEntry {
    public int reqRuntime;
    public long reqEndtime;
    public TimingInfoEntry(int reqRuntime, long reqEndtime) {
      this.reqRuntime = reqRuntime;
      this.reqEndtime = reqEndtime;
    }
  }
}
