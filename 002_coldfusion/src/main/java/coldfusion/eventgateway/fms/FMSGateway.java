package coldfusion.eventgateway.fms;

import coldfusion.eventgateway.CFEvent;
import coldfusion.eventgateway.GatewayHelper;
import coldfusion.eventgateway.GatewayServices;
import coldfusion.eventgateway.GenericGateway;
import coldfusion.eventgateway.Logger;
import coldfusion.runtime.ApplicationException;

import com.macromedia.fcs.common.SyncInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

/**
 * Gateway bound to one shared object on an RTMP server; every change to that object is raised as
 * an onSync event to each listener CFC.
 */
public class FMSGateway extends GenericGateway implements SOEventListener{
    
    /**
     * This is the core manager for creating FMS connection, shared object and event
     * listener objects.
     */
    private FMSManager manager = null;
    
    /**
     * The id for this gateway instance
     */
    private String gatewayID;    
    
    /**
     * The type of this gateway
     */
    private String gatewayType = "FMS Gateway";    
    
    /**
     * The handle to the GatewayServices
     */
    private GatewayServices gatewayService;
    
    /**
     * A reference to our helper object
     */
    private FMSGatewayHelper helper = null;
    
    /**
     * load these important properties from config
     */
    private String rtmpURL = null; 
    private String sharedObject = null;
    
    private Properties properties = new Properties (); 
    
    private String configFile = null;
    
    Logger log;
    
    /**
     * Constructs a FMS Gateway object.
     */
    public FMSGateway(String gatewayID, String configFile) throws Exception
    {
	    //Construct the basic instance data for this object
        super(gatewayID);
	    this.gatewayID = gatewayID;
        
  	    gatewayService = GatewayServices.getGatewayServices();
        
        this.configFile = configFile;
        
        helper = new FMSGatewayHelper (this);
    }
    
    /**
     * A reference to your Helper. If you have none, return null
     */
    public GatewayHelper getHelper() 
    {
        return helper;    
    }
    
    /**
     * startGateway This is how all gateways start
     */
    public void startGateway() throws Exception 
    { 
        // The config is read on every start, so edits take effect after a restart.
        log = gatewayService.getLogger();
        
        try
        {
            //load properties from config file
            FileInputStream propsFile = new FileInputStream (configFile);
            properties.load (propsFile);
            propsFile.close();
            
            loadProperties();
        } 
        catch (IOException e)
        {            
            throw new FMSGatewayInitializationException (gatewayType, e); 
        }
        
        // 2 is the running status
        super.status = 2;
        
        if((rtmpURL == null) ||
           (sharedObject == null) ||
           (rtmpURL.trim().equals("")) ||
           (sharedObject.trim().equals("")))
        {
            // Both rtmpurl and sharedobject must be present and non-blank.
            throw new FMSGatewayInvalidConfigException (rtmpURL, sharedObject);
        }
        
		// The manager is created once and reused on restart, so a later change to rtmpURL or
		// sharedObject is ignored.
		if (manager == null)
		{
			manager = new FMSManager (rtmpURL, sharedObject);
		}
        
        try
        {		
			manager.connetToFCS();		
			manager.addSOEventListener(this);
        }
        catch(Exception ex)
        {
            // Removes the listener and closes whatever connection was opened before the original
            // failure is rethrown.
            stop();//clean up
            throw new FMSGatewayStartException (gatewayID, ex);
        }
    }
    
    /**
     * Stops the gateway and closes the connection to FMS.
     */
    public void stopGateway() 
    {
        // 4 is the stopping status
        status = 4;
        
        //Remove the SOEventListener and close the connection.
        try 
        {
			manager.removeSOEventListener(this);
			manager.closeConnectionToFCS();
        } 
        catch (Exception ex)
        {
            throw new FMSGatewayStopException (gatewayID, ex);
        }
    }
    
    private void loadProperties ()
    {
        rtmpURL = properties.getProperty ("rtmpurl");
        sharedObject = properties.getProperty ("sharedobject");
    }
    
    /**
     * Outgoing messages are not sent to the SharedObject; this always
     * returns "ok".
     */
    public String outgoingMessage(CFEvent cfmsg) 
    {
        // Outgoing messages are not sent to the shared object; this always returns "ok".
        return "ok";
    }
    
    /*Returns all the listeners of this gateway
     */
    protected String[] getListeners() 
    {
        return listeners;
    }
    
    /*
     * returns Gateway Services to the Super class
     */
    protected GatewayServices getGatewayServices()
    {
        return gatewayService;
    }    

	/**
	 * from SOEventListener
	 */
	public void onSODataChange(SyncInfo syncInfo){
		HashMap data = new HashMap();
		data.put("name", syncInfo.getName());
		data.put("oldValue", FMS2CFTranslator.translate(syncInfo.getOldValue()));
		// The new value is read back from the shared object rather than taken from syncInfo.
		data.put("value", manager.getSharedObjValue(syncInfo.getName()));
		CFEvent event = new CFEvent (gatewayID);
		event.setCfcMethod("onSync");
		event.setData(data);
		event.setGatewayType("FMS");
		// Events here have no originator, so the originator ID is empty.
		event.setOriginatorID("");
		sendEvent(event);
	}

    private void sendEvent(CFEvent event) 
    {	
        // Get the list of listeners and direct the event to each
        String[] listeners = getListeners();
        
        for(int i=0; i<listeners.length; i++) 
        {	
           	// A separate event object is built for every listener, each with its own CFC path.
           	CFEvent listenerEvent = new CFEvent (gatewayID);
           	listenerEvent.putAll(event);
           	listenerEvent.setCfcPath(listeners[i]);
           	getGatewayServices().addEvent(listenerEvent);
            
        } 
    }
	
	public void setSharedObjProperty(String name, Object value)
	{
		// Both accessors require running status 2 and throw FMSGatewayNotRunningException
		// otherwise.
		if(getStatus() != 2)
		{
			throw new FMSGatewayNotRunningException(gatewayID);
		}
		manager.setSharedObjValue(name, value);
	}
	public Object getSharedObjProperty(String name)
	{
		if(getStatus() != 2)
		{
			throw new FMSGatewayNotRunningException(gatewayID);
		}
		Object value = manager.getSharedObjValue(name);
		
		// A missing property is returned as an empty string, never null.
		return value == null ? "" : value;
	}
	
    /**
     * In case we are not able to read config file with whatever reason.
     */
    public class FMSGatewayInitializationException extends ApplicationException 
	{
        public String gatewaytype = null;
        public String errorMessage = null;
        public FMSGatewayInitializationException(String gatewaytype, Throwable throwable) 
		{
            super(throwable);
            this.gatewaytype = gatewaytype;
        }
    }
    
    /**
     * FMSGatewayInvalidConfigException for invalid configuration file
     */
    public class FMSGatewayInvalidConfigException extends ApplicationException 
	{
        public String rtmpurl = null;
        public String sharedObject = null;
        
        public FMSGatewayInvalidConfigException (String rtmpurl, String sharedObject) 
		{
            this.rtmpurl = rtmpurl;
            this.sharedObject = sharedObject;
        }
    }	
	
	/**
     * In case we are not able to start FMSGateway for some reason.
     */
    public class FMSGatewayStartException extends ApplicationException 
	{
        public String gatewayid;
        public FMSGatewayStartException(String gatewayid, Throwable throwable) 
		{
            super(throwable);
            this.gatewayid = gatewayid;
        }
    }
    
    /**
     * In case we are not able to stop FMSGateway for some reason.
     */
    public class FMSGatewayStopException extends ApplicationException 
	{
        public String gatewayid;
        public FMSGatewayStopException (String gatewayid, Throwable throwable) 
		{
            super(throwable);
            this.gatewayid = gatewayid;
        }
    }
	
	/**
	 * FMSGatewayNotRunningException
	 */
    public class FMSGatewayNotRunningException extends ApplicationException 
	{
        public String gatewayid;
        public FMSGatewayNotRunningException (String gatewayid) 
		{
            this.gatewayid = gatewayid;
        }
    }
}
