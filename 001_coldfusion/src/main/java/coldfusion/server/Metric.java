/*
 * Pairs a metric's name with its value, typed only as Object.
 */
package coldfusion.server;

public abstract interface Metric {
	
	public String getMetricName();
	public Object getMetricValue();

}
