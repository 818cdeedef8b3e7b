/*
 * Holds the figures for one load-balanced instance as a Jackson-mapped bean with a split naming
 * scheme. Most setters are bound to short uppercase keys such as IN or IB, so incoming JSON uses
 * the compact form. Every getter is bound to a long snake_case name, so output uses the readable
 * form. There is no logic: each accessor only reads or writes its own field, and ConnectorData
 * nests a list of these records under its site instances property.
 */
package coldfusion.monitor.connector;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CFLoadBalanceInstance {
	private String instance_name, instance_id;
	private int instance_busy, instance_max_busy, instance_conn,
			instance_max_conn, instance_pool_size;
	private String host_name;
	private int instance_port;
	/**
	 * Held as a String rather than a number, unlike the other limits around it, so the IMR value
	 * is stored exactly as given.
	 */
	private String instance_max_reuse;
	private int instance_state, instance_load_factor;
	private double instance_load, instance_health;
	/**
	 * Starts at -1 and stays there until setInstancePoolSizeNew is called, so output reports -1
	 * whenever no value was supplied.
	 */
	private double instance_pool_size_new=-1;

	@JsonProperty("instance_pool_size_new")
	public double getInstancePoolSizeNew() {
		return instance_pool_size_new;
	}

	/**
	 * Carries no short input key, unlike most setters here; the setters for health, load and id
	 * are the same.
	 */
	public void setInstancePoolSizeNew(double instancePoolSizeNew) {
		this.instance_pool_size_new = instancePoolSizeNew;
	}
	
	@JsonProperty("instance_health")
	public double getInstanceHealth() {
		return instance_health;
	}

	public void setInstanceHealth(double instanceHealth) {
		this.instance_health = instanceHealth;
	}

	@JsonProperty("instance_load_factor")
	public int getInstanceLoadFactor() {
		return instance_load_factor;
	}

	/**
	 * The input key ILF differs from the output name instance_load_factor, so a read-then-write
	 * round trip changes the key.
	 */
	@JsonProperty("ILF")
	public void setInstanceLoadFactor(int instanceLoadFactor) {
		this.instance_load_factor = instanceLoadFactor;
	}

	@JsonProperty("instance_load")
	public double getInstanceLoad() {
		return instance_load;
	}

	public void setInstanceLoad(double instanceLoad) {
		this.instance_load = instanceLoad;
	}
	
	@JsonProperty("instance_id")
	public String getInstanceId() {
		return instance_id;
	}

	public void setInstanceId(String instanceId) {
		this.instance_id = instanceId;
	}

	@JsonProperty("instance_name")
	public String getInstanceName() {
		return instance_name;
	}

	@JsonProperty("IN")
	public void setInstanceName(String instanceName) {
		this.instance_name = instanceName;
	}

	@JsonProperty("instance_busy")
	public int getInstanceBusy() {
		return instance_busy;
	}

	@JsonProperty("IB")
	public void setInstanceBusy(int instanceBusy) {
		this.instance_busy = instanceBusy;
	}

	@JsonProperty("instance_max_busy")
	public int getInstanceMaxBusy() {
		return instance_max_busy;
	}

	@JsonProperty("IMB")
	public void setInstanceMaxBusy(int instanceMaxBusy) {
		this.instance_max_busy = instanceMaxBusy;
	}

	@JsonProperty("instance_conn")
	public int getInstanceConn() {
		return instance_conn;
	}

	@JsonProperty("IC")
	public void setInstanceConn(int instanceConn) {
		this.instance_conn = instanceConn;
	}

	@JsonProperty("instance_max_conn")
	public int getInstanceMaxConn() {
		return instance_max_conn;
	}

	@JsonProperty("IMC")
	public void setInstanceMaxConn(int instanceMaxConn) {
		this.instance_max_conn = instanceMaxConn;
	}

	@JsonProperty("instance_pool_size")
	public int getInstancePoolSize() {
		return instance_pool_size;
	}

	@JsonProperty("IPS")
	public void setInstancePoolSize(int instancePoolSize) {
		this.instance_pool_size = instancePoolSize;
	}

	/**
	 * The output name is instance_host_name even though the field is host_name; input is read from
	 * IHN.
	 */
	@JsonProperty("instance_host_name")
	public String getHostName() {
		return host_name;
	}

	@JsonProperty("IHN")
	public void setHostName(String hostName) {
		this.host_name = hostName;
	}

	/**
	 * Written as instance_port and read from IHP, while the accessor names say only Port.
	 */
	@JsonProperty("instance_port")
	public int getPort() {
		return instance_port;
	}

	@JsonProperty("IHP")
	public void setPort(int port) {
		this.instance_port = port;
	}

	@JsonProperty("instance_max_reuse")
	public String getInstanceMaxReuse() {
		return instance_max_reuse;
	}

	@JsonProperty("IMR")
	public void setInstanceMaxReuse(String instanceMaxReuse) {
		this.instance_max_reuse = instanceMaxReuse;
	}

	@JsonProperty("instance_state")
	public int getInstanceState() {
		return instance_state;
	}

	@JsonProperty("IS")
	public void setInstanceState(int instanceState) {
		this.instance_state = instanceState;
	}
}
