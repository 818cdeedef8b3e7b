/*
 * Exposes the FMS gateway's shared-object set and get to callers holding this helper. Both calls
 * delegate to the gateway, which throws unless it is running.
 */
package coldfusion.eventgateway.fms;

import coldfusion.eventgateway.GatewayHelper;

public class FMSGatewayHelper implements GatewayHelper 
{
    private FMSGateway gateway = null;
    
    /**
     * Creates a new instance of FMSGatewayHelper 
     */
    public FMSGatewayHelper (FMSGateway gateway) 
    {
        this.gateway = gateway;  
    }
	
	/*
	 * FMS gateway specific methods
	 */
	public void setSharedObjectProperty(String name, Object value)
	{
		gateway.setSharedObjProperty(name, value);
	}
	
	public Object getSharedObjectProperty(String name)
	{
		return gateway.getSharedObjProperty(name);
	}
}
