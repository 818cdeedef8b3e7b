package coldfusion.monitor.util;

/**
 * This class keeps a running average, min, and max for the data provided,
 * along with the count and the last value seen
 * 
 *
 */
public class AvgStatCalculator {

	private volatile long count;
	private volatile double avg;
	private volatile double max;
	private volatile double min;
	private double lastData;
	
	/**
	 * Saves data provided
	 * @param data
	 */
	public synchronized void updateData(double data) {
		// Max starts at 0, so if every value is negative it stays 0.
		max = data > max ? data : max;
		
		// The first value sets min outright, so the initial 0 does not hold it down.
		if(count == 0) {
			min = data;
		} else {
			min = data < min ? data : min;
		}

		// The count is incremented before dividing: avg 2.0 over 2 values, then 5 added, gives
		// (4+5)/3 = 3.0.
		avg = (((avg * count) + data))/++count;
		lastData = data;
	}
	
	public AvgStat getAvgStat() {
		return new AvgStat(avg, max, min);
	}
	
	public double getAvg() {
		return avg;
	}
	
	public double getMax() {
		return max;
	}
	
	public double getMin() {
		return min;
	}
	
	public double getLastData() {
		return trimDouble(lastData);
	}
	
	public double getCumulative() {
		// Recovers the running sum from avg times count, e.g. 3.0 times 3 gives 9.0.
		return trimDouble(avg*count);
	}
	
	public double getCumulativeRaw() {
		return avg*count;
	}
	
	public long getCount() {
		return count;
	}

	/**
	 * Not synchronized, so it can interleave with a concurrent updateData.
	 */
	public void reset() {
		avg = 0;
		max = 0;
		min = 0;
		count = 0;
		lastData = 0;
	}

	private double trimDouble(double d) {
		return ((long) (d * 1000)) / (double) 1000;
	}

}
