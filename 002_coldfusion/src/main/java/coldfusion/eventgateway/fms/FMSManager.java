/*
 * Owns the connection to the media server and the single remote shared object, and translates
 * values on each set and get. connetToFCS must succeed before the other calls, since set, get and
 * close use the connection and shared object it creates. closeConnectionToFCS clears them again.
 */
package coldfusion.eventgateway.fms;

import coldfusion.runtime.ApplicationException;

import com.macromedia.fcs.client.NetConnection;
import com.macromedia.fcs.client.SharedObject;

public class FMSManager {
	NetConnection nc;
	SharedObject so;
	SOEventHandler soHandler = null;
	
	String serverUrl;
	String sharedObjName;
	
	public FMSManager(String serverUrl, String sharedObjName){
		
		this.serverUrl = serverUrl;
		this.sharedObjName = sharedObjName;
	}
	
	public void connetToFCS() throws Exception{
		
		nc = new NetConnection();
		nc.connect(serverUrl);
		
		so = SharedObject.getRemote(sharedObjName,
											nc.getURI(),
											SharedObject.ON_SERVER_ONLY);
		// Waits a fixed three seconds before testing the connection. If it is still down, the
		// shared object is never connected and FMSGatewayConnectionException carries the URL.
		Thread.sleep(3000);//give the connection time to be established
		if(!nc.isConnected()){
			throw new FMSGatewayConnectionException(serverUrl);
		}
		soHandler = new SOEventHandler(so);
		so.registerSink(soHandler);
		//Done creating Shared Object

		so.connect(nc);
	}
	
	public void setSharedObjValue(String name, Object value){
		Object translatedValue = CF2FMSTranslator.translate(value);

		so.setProperty(name, translatedValue);
	}
	
	public Object getSharedObjValue(String name){
		
		Object value = so.getProperty(name);
		
		return FMS2CFTranslator.translate(value);
	}
	public void closeConnectionToFCS() throws Exception{
		
		so.close();
		
		nc.close();
		nc = null;
		so = null;
		soHandler = null;
	}
	/**
	 * Listener registration on the shared object event handler.
	 */
	 public void addSOEventListener(SOEventListener listener){
		// Before connecting, or after closing, there is no handler, so the listener is silently
		// not added.
		if(soHandler == null){
			return;
		}
		soHandler.addSOListener(listener);
	}
	
	public void removeSOEventListener(SOEventListener listener){
		if(soHandler == null){
			return;
		}
		if(so != null)
		{
			// The sink is unregistered while the listener is removed, then registered again.
			so.unregisterSink(soHandler);
		}
		soHandler.removeSOListener(listener);	
		if(so != null)
		{
			so.registerSink(soHandler);
		}
	}
	
	/**
	 * Its rtmpurl field holds the server URL that failed to connect.
	 */
	public class FMSGatewayConnectionException extends ApplicationException 
	{
        public String rtmpurl = null;
        public FMSGatewayConnectionException (String rtmpurl) 
		{
            this.rtmpurl = rtmpurl;
        }
    }
}
