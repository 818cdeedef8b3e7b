/*
 * Carries the details of one connector alert: the site, cluster and instance involved, plus an
 * alert state, timestamp, site busy count, instance state and pool increase ratio. It is a plain
 * bean with no JSON annotations and no logic beyond field access.
 */
package coldfusion.monitor.connector;

public class ConnectorAlertBean {
	private String siteName;
	/**
	 * Stored as a raw long; no unit or conversion is applied here.
	 */
	private long alertTimeStamp;
	private String alertState;
	private String instanceName;
	private String clusterId;
	private String instanceId;
	private int siteBusy;
	private int instanceState;
	/**
	 * A double, while the busy count and state beside it are int.
	 */
	private double poolIncreaseRatio;

	/**
	 * This is the only constructor, so strings start as null and numbers as zero until the setters
	 * fill them.
	 */
	public ConnectorAlertBean() {
	}

	public double getPoolIncreaseRatio() {
		return poolIncreaseRatio;
	}

	public void setPoolIncreaseRatio(double poolIncreaseRatio) {
		this.poolIncreaseRatio = poolIncreaseRatio;
	}

	public int getInstanceState() {
		return instanceState;
	}

	public void setInstanceState(int instanceState) {
		this.instanceState = instanceState;
	}

	public int getSiteBusy() {
		return siteBusy;
	}

	public void setSiteBusy(int siteBusy) {
		this.siteBusy = siteBusy;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public long getAlertTimeStamp() {
		return alertTimeStamp;
	}

	public void setAlertTimeStamp(long alertTimeStamp) {
		this.alertTimeStamp = alertTimeStamp;
	}

	public String getAlertState() {
		return alertState;
	}

	public void setAlertState(String alertState) {
		this.alertState = alertState;
	}

	public String getClusterId() {
		return clusterId;
	}

	public void setClusterId(String clusterId) {
		this.clusterId = clusterId;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

}
