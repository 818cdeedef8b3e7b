/*
 * Management view of the metrics adapter that also exposes its request timing ring.
 */
package coldfusion.server.jrun4.metrics;

import jrunx.metrics.Metrics;

public interface MetricsServiceAdapterMBean extends Metrics 
{
  public RequestTimingInfo getRequestTimingInfo();

}
