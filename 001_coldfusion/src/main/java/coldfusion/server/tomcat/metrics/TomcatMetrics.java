package coldfusion.server.tomcat.metrics;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Metrics of the servlet container's connector, read from the JVM's platform MBean server
 * (the container's ThreadPool, GlobalRequestProcessor and Manager MBeans), plus the counters the
 * server keeps itself (created with createMetric and changed with updateMetric).
 */
public class TomcatMetrics extends Metrics {

	private static final String[] THREADPOOL_ATTRS = { MAXTHREADS, CURRENTTHREADCOUNT, MINSPARETHREADS,
			CURRENTTHREADSBUSY, KEEPALIVECOUNT };

	private static final String[] REQUEST_ATTRS = { BYTESRECEIVED, BYTESSENT, MAXTIME, REQUESTCOUNT,
			PROCESSINGTIME };

	private int port;

	private final Map<String, Object> createdMetrics = new HashMap<String, Object>();

	private final RequestTimingInfo requestTimingInfo = new RequestTimingInfo();

	private MBeanServer mbeanServer;

	private long snapshotTime;

	public void setPort(int port) {
		this.port = port;
	}

	public RequestTimingInfo getRequestTimingInfo() {
		return requestTimingInfo;
	}

	public void init() throws Exception {
		mbeanServer = ManagementFactory.getPlatformMBeanServer();
		snapshotTime = System.currentTimeMillis();
	}

	public Map getMetrics() {
		Map<String, Object> metrics = new HashMap<String, Object>();
		if (mbeanServer != null) {
			readConnectorAttributes(metrics, "Catalina:type=ThreadPool,*", THREADPOOL_ATTRS);
			readConnectorAttributes(metrics, "Catalina:type=GlobalRequestProcessor,*", REQUEST_ATTRS);
			metrics.put(ACTIVESESSIONS, sumAttribute("Catalina:type=Manager,*", ACTIVESESSIONS));
		}
		Runtime rt = Runtime.getRuntime();
		metrics.put(METRICS_FREE_MEMORY, rt.freeMemory());
		metrics.put(METRICS_TOTAL_MEMORY, rt.totalMemory());
		synchronized (createdMetrics) {
			metrics.putAll(createdMetrics);
		}
		return metrics;
	}

	public Object getMetric(String metric) {
		return getMetrics().get(metric);
	}

	/**
	 * Adds a numeric value to a counter made with createMetric; other values replace it.
	 */
	public void updateMetric(String metric, Object metricValue) {
		synchronized (createdMetrics) {
			Object current = createdMetrics.get(metric);
			if (current instanceof Number && metricValue instanceof Number) {
				createdMetrics.put(metric, ((Number) current).intValue() + ((Number) metricValue).intValue());
			} else {
				createdMetrics.put(metric, metricValue);
			}
		}
	}

	public void createMetric(String metric) {
		synchronized (createdMetrics) {
			if (!createdMetrics.containsKey(metric)) {
				createdMetrics.put(metric, 0);
			}
		}
	}

	public Map getSnapshot() {
		return getSnapshot(false);
	}

	/**
	 * With reset, the snapshot time is set to now and the created counters start again from 0.
	 */
	public Map getSnapshot(boolean reset) {
		Map snapshot = getMetrics();
		if (reset) {
			snapshotTime = System.currentTimeMillis();
			synchronized (createdMetrics) {
				for (String key : createdMetrics.keySet()) {
					if (createdMetrics.get(key) instanceof Number) {
						createdMetrics.put(key, 0);
					}
				}
			}
		}
		return snapshot;
	}

	public long getSnapshotTime() {
		return snapshotTime;
	}

	// Reads the attributes of the connector MBeans; with a port set, only the connector whose name
	// ends with that port counts ("http-nio-8500"), else the first one found.
	private void readConnectorAttributes(Map<String, Object> metrics, String pattern, String[] attrs) {
		ObjectName connector = findConnector(pattern);
		if (connector == null) {
			return;
		}
		for (String attr : attrs) {
			try {
				metrics.put(attr, mbeanServer.getAttribute(connector, attr));
			} catch (Exception e) {
				// attribute not offered by this connector
			}
		}
	}

	private ObjectName findConnector(String pattern) {
		try {
			Set<ObjectName> names = mbeanServer.queryNames(new ObjectName(pattern), null);
			ObjectName first = null;
			for (ObjectName name : names) {
				String n = String.valueOf(name.getKeyProperty("name")).replace("\"", "");
				if (port > 0 && n.endsWith("-" + port)) {
					return name;
				}
				if (first == null) {
					first = name;
				}
			}
			return first;
		} catch (Exception e) {
			return null;
		}
	}

	private int sumAttribute(String pattern, String attr) {
		int sum = 0;
		try {
			for (ObjectName name : mbeanServer.queryNames(new ObjectName(pattern), null)) {
				Object v = mbeanServer.getAttribute(name, attr);
				if (v instanceof Number) {
					sum += ((Number) v).intValue();
				}
			}
		} catch (Exception e) {
			// no session managers
		}
		return sum;
	}
}
