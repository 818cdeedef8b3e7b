/*
 * Loads a ConfigMap from the COM mapper path that the runtime service supplies, and looks up
 * entries by COM ProgID, accepting a braced CLSID in its place. The constructor must succeed
 * before get is used. Loading runs inside doPrivileged when a security manager is installed, and
 * any failure becomes ComObjectInstantiationException.
 */
package coldfusion.runtime.com;

import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.ConfigMap;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

import com.dorrotor.typeInfo.InterfaceInfoFactory;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class KnownObjectClassMap {
	
	/**
	 * Static, so each construction overwrites it and the privileged action reads the latest value.
	 */
	private static String xmlfilepath=null;
	private ConfigMap settings=null;
	
	public KnownObjectClassMap()
	{
		RuntimeService rt = ServiceFactory.getRuntimeService();
		xmlfilepath =((RuntimeServiceImpl) rt).getComMapperDir();

    		try{			
		        if( System.getSecurityManager() == null )
		        {
			        settings = (ConfigMap) ((RuntimeServiceImpl) rt).deserialize( new File(xmlfilepath) );
		        }
		        else
		        {
					settings = (ConfigMap) AccessController.doPrivileged( 
		        		new PrivilegedExceptionAction(){
					        public Object run() throws Exception {
					        		return (ConfigMap) ((RuntimeServiceImpl) ServiceFactory.getRuntimeService()).deserialize(  new File(xmlfilepath) );
					        }
		        	});
			    }		        
    		} catch(PrivilegedActionException ex){
    			throw new ComObjectInstantiationException(ex.getException());
    		} catch(Exception ex){
    			throw new ComObjectInstantiationException(ex);
    		}
	  }
	  	
	  public String get(String ID)
	  {
		  String progID = ID;
		  String objStr = null;
		  
		  // progID keeps the braced original if CLSID resolution fails, so the lookup then uses
		  // that string.
		  if(ID.startsWith("{"))// strip the braces and resolve the CLSID to its ProgID
		  {
			  ID = ID.substring(1,ID.length()-1);
			  try{
				  progID = InterfaceInfoFactory.getProgIdGivenClsid( ID );
			  } catch (Exception e) {
				  objStr=null;
			  }
		  }		   
		
	    objStr=(String)settings.get(progID);
		  
		  // A miss on a name containing the lowercase word application retries after a ProgID to
		  // CLSID to ProgID round trip; any failure there yields null.
		  if(objStr == null && progID.indexOf("application") != -1)
		  {
			  try{
				  String classID=InterfaceInfoFactory.getClsidAsStringGivenProgId(progID);
				  progID = InterfaceInfoFactory.getProgIdGivenClsid( classID );
				    objStr=(String)settings.get(progID);			    
				}				
			  catch (Exception e) {
				objStr=null;  
			  }
		  }		 
		  
		return objStr;  
	  }
}
