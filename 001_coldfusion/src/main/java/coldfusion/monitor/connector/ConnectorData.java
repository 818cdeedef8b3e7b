/*
 * Describes one connector site, its load, pool and identifiers, and through site_instances the
 * list of CFLoadBalanceInstance records behind it, as a Jackson-mapped bean. As in the instance
 * class, annotated setters read short uppercase keys such as SN or PS, while getters write long
 * snake_case names. A document read in the compact form is therefore written back out in the
 * readable one. Several setters carry no annotation, including those for health, connector load,
 * time stamp and the four id fields. No accessor validates or transforms its value.
 */
package coldfusion.monitor.connector;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ConnectorData {

	private String site_type, site_name;
	private int site_busy, site_max_busy, site_conn, site_max_conn;
	private double connector_load;
	private long time_stamp;
	private int pool_size;
	private boolean isLoadBalanced;
	private String server_name, cluster_name;
	private String host_name;
	private int siteport;
	private String max_reuse;
	/**
	 * A boxed Double, so unlike the other numbers it stays null until a value is set.
	 */
	private Double average_response_time;
	private double site_health;
	/**
	 * Starts at -1, so output carries -1 unless setPoolSizeNew is called.
	 */
	private double pool_size_new=-1;

	@JsonProperty("pool_size_new")
	public double getPoolSizeNew() {
		return pool_size_new;
	}
	public void setPoolSizeNew(double pool_size_new) {
		this.pool_size_new = pool_size_new;
	}
	
	@JsonProperty("site_health")
	public double getSiteHealth() {
		return site_health;
	}

	public void setSiteHealth(double siteHealth) {
		site_health = siteHealth;
	}

	@JsonProperty("average_response_time")
	public Double getAverageResponseTime() {
		return average_response_time;
	}

	/**
	 * The short key ART feeds the nullable average response time.
	 */
	@JsonProperty("ART")
	public void setAverageResponseTime(Double averageResponseTime) {
		this.average_response_time = averageResponseTime;
	}

	@JsonProperty("site_type")
	public String getSiteType() {
		return site_type;
	}

	@JsonProperty("ST")
	public void setSiteType(String siteType) {
		this.site_type = siteType;
	}

	/**
	 * These identifier fields are declared mid-class; they have getters with snake_case output
	 * names, but their setters have no input keys.
	 */
	private String cluster_id;
	private String group_id;
	private String instance_id;
	private String connector_id;

	@JsonProperty("cluster_id")
	public String getClusterId() {
		return cluster_id;
	}

	public void setClusterId(String clusterId) {
		cluster_id = clusterId;
	}

	@JsonProperty("group_id")
	public String getGroupId() {
		return group_id;
	}

	public void setGroupId(String group_id) {
		this.group_id = group_id;
	}

	@JsonProperty("site_name")
	public String getSiteName() {
		return site_name;
	}

	@JsonProperty("SN")
	public void setSiteName(String siteName) {
		this.site_name = siteName;
	}

	@JsonProperty("site_busy")
	public int getSiteBusy() {
		return site_busy;
	}

	@JsonProperty("SB")
	public void setSiteBusy(int siteBusy) {
		this.site_busy = siteBusy;
	}

	@JsonProperty("site_max_busy")
	public int getSiteMaxBusy() {
		return site_max_busy;
	}

	@JsonProperty("SMB")
	public void setSiteMaxBusy(int siteMaxBusy) {
		this.site_max_busy = siteMaxBusy;
	}

	@JsonProperty("site_conn")
	public int getSiteConn() {
		return site_conn;
	}

	@JsonProperty("SC")
	public void setSiteConn(int siteConn) {
		this.site_conn = siteConn;
	}

	@JsonProperty("site_max_conn")
	public int getSiteMaxConn() {
		return site_max_conn;
	}

	@JsonProperty("SMC")
	public void setSiteMaxConn(int siteMaxConn) {
		this.site_max_conn = siteMaxConn;
	}

	@JsonProperty("connector_load")
	public double getConnectorLoad() {
		return connector_load;
	}

	public void setConnectorLoad(double connectorLoad) {
		this.connector_load = connectorLoad;
	}

	@JsonProperty("time_stamp")
	public long getTimeStamp() {
		return time_stamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.time_stamp = timeStamp;
	}

	@JsonProperty("pool_size")
	public int getPoolSize() {
		return pool_size;
	}

	@JsonProperty("PS")
	public void setPoolSize(int poolSize) {
		this.pool_size = poolSize;
	}

	/**
	 * This is the only constructor; it sets nothing, so every field keeps its declared default.
	 */
	public ConnectorData() {
	}

	/**
	 * Package-private and never initialised here, so getSiteInstances returns null, not an empty
	 * list, until a list is set; the setter stores the list reference as passed.
	 */
	List<CFLoadBalanceInstance> site_instances;

	@JsonProperty("site_instances")
	public List<CFLoadBalanceInstance> getSiteInstances() {
		return site_instances;
	}

	@JsonProperty("SI")
	public void setSiteInstances(List<CFLoadBalanceInstance> siteInstances) {
		this.site_instances = siteInstances;
	}

	/**
	 * The field isLoadBalanced is exposed as load_balanced on output and read from LB on input.
	 */
	@JsonProperty("load_balanced")
	public boolean isLoadBalanced() {
		return isLoadBalanced;
	}

	@JsonProperty("LB")
	public void setLoadBalanced(boolean isLoadBalanced) {
		this.isLoadBalanced = isLoadBalanced;
	}

	@JsonProperty("server_name")
	public String getServerName() {
		return server_name;
	}

	@JsonProperty("SVN")
	public void setServerName(String serverName) {
		this.server_name = serverName;
	}

	@JsonProperty("cluster_name")
	public String getClusterName() {
		return cluster_name;
	}

	@JsonProperty("CN")
	public void setClusterName(String clusterName) {
		this.cluster_name = clusterName;
	}

	@JsonProperty("host_name")
	public String getHostName() {
		return host_name;
	}

	@JsonProperty("HN")
	public void setHostName(String hostName) {
		this.host_name = hostName;
	}

	/**
	 * The field siteport is written as siteport, without the underscore its neighbours use, and is
	 * read from SP.
	 */
	@JsonProperty("siteport")
	public int getPort() {
		return siteport;
	}

	@JsonProperty("SP")
	public void setPort(int port) {
		this.siteport = port;
	}

	@JsonProperty("max_reuse")
	public String getMaxReuse() {
		return max_reuse;
	}

	@JsonProperty("MR")
	public void setMaxReuse(String maxReuse) {
		this.max_reuse = maxReuse;
	}

	@JsonProperty("instance_id")
	public String getInstanceId() {
		return instance_id;
	}

	public void setInstanceId(String instance_id) {
		this.instance_id = instance_id;
	}

	@JsonProperty("connector_id")
	public String getConnectorId() {
		return connector_id;
	}

	public void setConnectorId(String connector_id) {
		this.connector_id = connector_id;
	}

}
