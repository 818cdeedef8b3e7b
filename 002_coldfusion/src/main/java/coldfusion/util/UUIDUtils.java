package coldfusion.util;

import java.security.SecureRandom;

/**
 * Tries to mimic the behaviour of OLE UUID creation.
 */
public class UUIDUtils {

	/**
	 * rand-generator 
	 */
	private static SecureRandom _rand = new SecureRandom();

	/**
	 * Last value issued; uniqueTOD keeps results strictly increasing.
	 */
	private static long lastUsedTOD = 0l;
	
	private static long startNanoTime = System.nanoTime();
	private static long startMilliSecondTime = System.currentTimeMillis();
	
	/**
	 * The hex digits used for the generated parts
	 */
	private static final String alphaNum = "1234567890ABCDEF";
	private static String hostid = null;
	
	
	static {
		try
		{
	        System.loadLibrary("NeoUUID");

	    	long lHostid = getHostID();
	    	
	    	// The host id is used only when positive, and only its last 12 hex digits are kept.
	    	if( lHostid > 0 ){
	    		/* convert it to a upper case hexa-decimal string
	    		 * and use it as hostid
	    		 */
	    		String rawHostid = Long.toHexString( lHostid ).toUpperCase();
	    		
	    		// keep at most the last 12 digits
	    		if( rawHostid.length() > 12 )
	    			hostid = rawHostid.substring( rawHostid.length() - 12 );
	    		else
	    			hostid = rawHostid;
	    	}
	    }
		catch (Throwable ex) {
			// native library unavailable; random digits are used instead
	    }
	}

	private static native long getHostID();	
	private UUIDUtils(){}

	public static String createUUID( boolean useBackwardCompatibleFormat )
	{
		StringBuffer s = new StringBuffer();
		
		// Only the last 8 hex digits of the time value are kept, i.e. its low 32 bits.
		String strTOD = Long.toHexString( uniqueTOD() ).toUpperCase(); 
		
		// keep at most the last 8 digits
		if ( strTOD.length() > 8 ) {
			s.append(strTOD.substring( strTOD.length() - 8 ));
		} else {
			s.append( strTOD );
		}
		
		if( hostid != null ){
			s.append( hostid );
		} else {
			// Without a host id, the first digit after the time part is drawn from the upper half
			// of alphaNum.
			s.append( alphaNum.charAt(_rand.nextInt(16) | 8) ); 
		}
		
		// Random digits pad to 32, which also fills the gap left by a host id shorter than 12
		// digits.
		while (s.length() < 32) {
			s.append( alphaNum.charAt(_rand.nextInt(16)) );
		}
		
		// Each insert shifts later positions, so 13, 18 and 23 count the dashes already added:
		// 8-4-4-16 in backward-compatible form, 8-4-4-4-12 otherwise.
		s.insert(8, '-'); s.insert(13, '-');
		s.insert(18, '-');
		
		if (!useBackwardCompatibleFormat) {
			s.insert(23, '-');
		}
		return s.toString();
	}

	
    /**
     * Returns a 64 bit number based on system time. To ensure uniqueness
     * even while requesting values within a single tick, we spin until
     * we get a value we haven't issued before.
     */
    private static synchronized long uniqueTOD() {

    	long tempNanoTime = System.nanoTime();
    	// Units of 100 microseconds, the same unit as start millis times 10; e.g. 350,000 ns
    	// elapsed gives 3, added to start millis × 10.
    	long tempTime = (tempNanoTime-startNanoTime) / 100000;
		
		long currentTOD = startMilliSecondTime*10 + tempTime;
		
		// Spins until the clock passes the last issued value, so two calls within one 0.1 ms tick
		// still get different values.
		while (currentTOD <= lastUsedTOD)
		{

	    	tempNanoTime = System.nanoTime();
	    	tempTime = (tempNanoTime-startNanoTime) / 100000;
			
			currentTOD = startMilliSecondTime*10 + tempTime;
		}
		
		lastUsedTOD = currentTOD;

        return lastUsedTOD;
    }	
}
