/*
 * Holds constants shared by the monitor code: labels for request kinds, string fragments, default
 * sizes and thresholds, and names for the admin application. The five request-kind labels are the
 * keys that TimingRequestStats.getHitCountStats looks up in the monitor's hit map, so changing one
 * must match however that map is filled.
 */
package coldfusion.monitor.util;

public interface MonitorConstants 
{
    public final static String TEMPLATE_REQUEST = "TEMPLATE REQUEST" ;
    public final static String EVENT_REQUEST = "EVENT GATEWAY REQUEST" ;
    public final static String FLASH_REQUEST = "FLASH REMOTING REQUEST" ;
    public final static String WS_REQUEST = "WEB SERVICE REQUEST";
    public final static String RCFC_REQUEST = "CFC REQUEST";
    /**
     * SEP keeps spaces around the colon, while COLON is the bare character.
     */
    public final static String SEP = " : " ;
    public final static String COLON = ":" ;
    public final static String PAGE = ".runPage(" ;
    public final static String FUNC =  "$func"; 
    public final static String RUNFUNCTION = ".runFunction(" ;
    
    // Default Properties
    
    public final static int DEFAULT_SLOW_REQUEST_COUNT = 20;
    
    /**
     * Every default count in this interface is 20.
     */
    public final static int DEFAULT_AVG_SLOW_REQUEST_COUNT = 20;
    
    public final static int DEFAULT_SLOW_THREAD_COUNT = 20;
    
    /**
     * Written as 20 * 1000, which is 20000; the averaged-request and thread thresholds use the
     * same value.
     */
    public final static long DEFAULT_SLOW_REQUEST_THRESHOLD = 20 * 1000;
    
    public final static long DEFAULT_AVG_SLOW_REQUEST_THRESHOLD = 20 * 1000;
    
    public final static long DEFAULT_SLOW_THREAD_THRESHOLD = 20 * 1000;
    
    public final static long DEFAULT_REQUEST_LOAD_AVG_PERIOD = 60 ;
    
    public final static int DEFAULT_HITCOUNT_COUNT = 20 ;
    
    public final static int DEFAULT_HITTHREAD_COUNT = 20;

    public final static int DEFAULT_CUMULATIVESERVERTIME_COUNT = 20 ;
    
    public final static int DEFAULT_CUMULATIVESERVERTIME_THREAD_COUNT = 20;
	
	public static final String ADMINAPP = "cfadmin";
	public static final String ADMINPATH = "/CFIDE/";
}
