/*
 * Holds the per-thread settings that steer ColdFusion remoting serialization: case-forcing flags,
 * accessor and struct use, mappings, query row type and application name. A caller stores an
 * instance with setCurrent, ColdFusionPropertyProxy reads it through getCurrent, and removeCurrent
 * clears it. setProperties loads five of the flags from a configuration map, and the rest change
 * only through their setters.
 */
package coldfusion.flash.messaging.io;

import java.util.Map;

import javax.servlet.ServletContext;

public class RemotingContext
{
	/**
	 * getCurrent returns null on a thread where setCurrent was never called or after
	 * removeCurrent, so callers that read flags need a context set first.
	 */
	private static ThreadLocal remotingInfo = new ThreadLocal();
	
	private boolean lcaseCFC = false;
	private boolean lcaseQUERY = false;
	private boolean lcaseSTRUCT = false;
    /**
     * Accessors, mappings and remote access default to on; the other flags default to off until
     * configured.
     */
    private boolean useGetSetMethods = true;
	private boolean useStructs = false;
	
	
	private boolean isMessage = false;	
    private boolean skipLicenseCheck = false;
	
	private boolean callthroughCFSpecificEndPoint = false;	
	
	private ServletContext servletContext;
	private boolean useMappings = true;
	private boolean remoteAccess = true;
	
	private boolean cfArraysToLists = false;
	
	private String queryRowType = null;
	
	private String applicationName = null;
	
	public static RemotingContext getCurrent()
	{
		RemotingContext rContext = (RemotingContext)remotingInfo.get();
		return rContext;
	}
	
	public void setProperties(Map properties)
	{
		// A null map, or a missing key, leaves the existing value in place. Each present value is
		// parsed with Boolean.valueOf on its text, so only "true" in any case turns a flag on:
		// "TRUE" gives true, while "yes" or "1" gives false.
		if(properties!=null)
		{
			Object value = properties.get(ColdFusionPropertyProxy.FORCE_CFC_LOWERCASE);
			if(value!=null)
				this.setLcaseCFC(Boolean.valueOf(value.toString()).booleanValue());
			
			value = properties.get(ColdFusionPropertyProxy.FORCE_QUERY_LOWERCASE);
			if(value!=null)
				this.setLcaseQUERY(Boolean.valueOf(value.toString()).booleanValue());
			
			value = properties.get(ColdFusionPropertyProxy.FORCE_STRUCT_LOWERCASE);
			if(value!=null)
				this.setLcaseSTRUCT(Boolean.valueOf(value.toString()).booleanValue());
			
			value = properties.get(ColdFusionPropertyProxy.USE_GETSET);
			if(value!=null)
				this.setUseGetSetMethods(Boolean.valueOf(value.toString()).booleanValue());
            
			value = properties.get(ColdFusionPropertyProxy.USE_STRUCTS);
			if(value!=null)
				this.setUseStructs(Boolean.valueOf(value.toString()).booleanValue());
			
		}
	}
	
	/**
	 * Clearing the slot keeps a finished request's settings from being seen by later work on the
	 * same pooled thread.
	 */
	public static void removeCurrent()
	{
		remotingInfo.remove();
	}
	
	public static void setCurrent(RemotingContext remotingContext)
	{
		remotingInfo.set(remotingContext);
	}

	public boolean isLcaseCFC() {
		return lcaseCFC;
	}

	public void setLcaseCFC(boolean lcaseCFC) {
		this.lcaseCFC = lcaseCFC;
	}

	public boolean isLcaseQUERY() {
		return lcaseQUERY;
	}

	public void setLcaseQUERY(boolean lcaseQUERY) {
		this.lcaseQUERY = lcaseQUERY;
	}

	public boolean isLcaseSTRUCT() {
		return lcaseSTRUCT;
	}

	public void setLcaseSTRUCT(boolean lcaseSTRUCT) {
		this.lcaseSTRUCT = lcaseSTRUCT;
	}

    public boolean isUseGetSetMethods()
    {
        return useGetSetMethods;
    }

    public void setUseGetSetMethods(boolean useGetSetMethods)
    {
        this.useGetSetMethods = useGetSetMethods;
    }

	public boolean isUseStructs() {
		return useStructs;
	}

	public void setUseStructs(boolean useStructs) {
		this.useStructs = useStructs;
	}

	public boolean isCfArraysToLists() {
		return cfArraysToLists;
	}

	public void setCfArraysToLists(boolean cfArraysToLists) {
		this.cfArraysToLists = cfArraysToLists;
	}

	public String getQueryRowType() {
        return queryRowType;
    }

    public void setQueryRowType(String queryRowType) {
        this.queryRowType = queryRowType;
    }	

    public boolean isRemoteAccess()
    {
        return remoteAccess;
    }

    public void setRemoteAccess(boolean remoteAccess)
    {
        this.remoteAccess = remoteAccess;
    }

    public boolean isUseMappings()
    {
        return useMappings;
    }

    public void setUseMappings(boolean useMappings)
    {
        this.useMappings = useMappings;
    }

    public void setServletContext(ServletContext servletContext)
    {
        this.servletContext = servletContext;
    }            
    
    public ServletContext getServletContext()
    {
        return servletContext;
    }
    
    public boolean isCallthroughCFSpecificEndPoint()
    {
        return callthroughCFSpecificEndPoint;
    }

    public void setCallthroughCFSpecificEndPoint(boolean callthroughCFSpecificEndPoint)
    {
        this.callthroughCFSpecificEndPoint = callthroughCFSpecificEndPoint;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public boolean isMessage()
    {
        return isMessage;
    }

    public void setMessage(boolean isMessage)
    {
        this.isMessage = isMessage;
    }

    public boolean isSkipLicenseCheck()
    {
        return skipLicenseCheck;
    }

    public void setSkipLicenseCheck(boolean skipLicenseCheck)
    {
        this.skipLicenseCheck = skipLicenseCheck;
    }
}
