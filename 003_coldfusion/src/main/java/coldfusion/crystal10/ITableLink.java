/*
 * Declares the read-only view of a link between two database tables. It covers the parent
 * database, the source and destination tables and their field lists, the join and lookup types,
 * the partial-match flag and the index used. Every method may throw IOException or
 * AutomationException, matching the remote calls ITableLinkProxy makes for each.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ITableLink extends Serializable {

	/**
	 * This int constant named after the IID is fixed at 1; the string IID below is the one the
	 * proxy registers.
	 */
	public static final int IIDaf37681c_6120_4e28_96dd_63fd2dc27b7a = 1;
	public static final int xxDummy = 0;
	public static final String IID = "af37681c-6120-4e28-96dd-63fd2dc27b7a";
	/**
	 * Each DISPID constant pairs a member number, kept only in the constant's name, with the Java
	 * method name that serves it.
	 */
	public static final String DISPID_100_GET_NAME = "getParent";
	public static final String DISPID_655_GET_NAME = "getSourceTable";
	public static final String DISPID_656_GET_NAME = "getDestinationTable";
	public static final String DISPID_657_GET_NAME = "getJoinType";
	public static final String DISPID_658_GET_NAME = "getLookupType";
	public static final String DISPID_659_GET_NAME = "isPartialMatchEnabled";
	public static final String DISPID_660_GET_NAME = "getIndexUsed";
	public static final String DISPID_661_GET_NAME = "getSourceFields";
	public static final String DISPID_662_GET_NAME = "getDestinationFields";

	public abstract IDatabase getParent() throws IOException,
			AutomationException;

	public abstract IDatabaseTable getSourceTable() throws IOException,
			AutomationException;

	public abstract IDatabaseTable getDestinationTable() throws IOException,
			AutomationException;

	public abstract int getJoinType() throws IOException, AutomationException;

	public abstract int getLookupType() throws IOException, AutomationException;

	public abstract boolean isPartialMatchEnabled() throws IOException,
			AutomationException;

	public abstract short getIndexUsed() throws IOException,
			AutomationException;

	public abstract IDatabaseFieldDefinitions getSourceFields()
			throws IOException, AutomationException;

	public abstract IDatabaseFieldDefinitions getDestinationFields()
			throws IOException, AutomationException;
}
