package coldfusion.monitor.util;

/**
 * An immutable value object that represents Average, Min, and Max for some data
 * 
 * 
 */
public class AvgStat {

	private double avg, max, min;

	public AvgStat(double avg, double max, double min) {
		// Each value is truncated to three decimals once, here, so the getters return stored
		// values.
		this.avg = trimDouble(avg);
		this.max = trimDouble(max);
		this.min = trimDouble(min);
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

	private double trimDouble(double d) {
		return ((long) (d * 1000)) / (double) 1000;
	}

}
