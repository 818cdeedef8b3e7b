package coldfusion.util;

import coldfusion.server.CFService;
import coldfusion.server.SystemInfo;

import java.io.File;
import java.security.SecureRandom;

/**
 * UUID utility functions
 */
public class UUIDUtils {

    private static SecureRandom _rand = new SecureRandom();
    private static long lastUsedTOD = 0;
    private static long startNanoTime = System.nanoTime();
    private static long startMilliSecondTime = System.currentTimeMillis();

    static {
		// Any failure here, including a missing native library, leaves hostid null. createUUID
		// then uses random characters instead.
		try {
			if (SystemInfo.isWindows()) {
				System.load(CFService.getLibPath() + File.separator + "NeoUUID.dll");
			}
			long lHostid = getHostID();
			String rawHostid;

			// Only a positive ID is used. Its upper-case hex is cut to the last 12 digits.
			if (lHostid > 0) {
				rawHostid = Long.toHexString(lHostid).toUpperCase();

				if (rawHostid.length() > 12) {
					hostid = rawHostid.substring(rawHostid.length() - 12);
				} else {
					hostid = rawHostid;
				}
			}
		} catch (Throwable tr) {
		}
    }

    private static native long getHostID();

    private static final String alphaNum = "1234567890ABCDEF";
    // no initializer, so the value set by the static block above is kept
    private static String hostid;

    private UUIDUtils() {
    }

    /**
     * creates a UUID. the chars are upper case. format is
     * 11111111-2222-3333-4444-555555555555, or without the last hyphen
     * when useBackwardCompatibleFormat is true
     * @return UUID string
     */
    public static String createUUID(boolean useBackwardCompatibleFormat) {
    	StringBuffer s = new StringBuffer();
        // The first group is the last 8 hex digits of uniqueTOD(). The hyphen positions below
        // assume this group has 8 characters.
        String strTOD = Long.toHexString(uniqueTOD()).toUpperCase();
        if (strTOD.length() > 8) {
            s.append(strTOD.substring(strTOD.length() - 8));
        } else {
            s.append(strTOD);
        }
        // With a host ID, 8 + 12 characters are fixed and 12 random ones follow. Without it, one
        // character comes from "90ABCDEF" and 23 more are random.
        if (hostid != null) {
            s.append(hostid);
        } else {
            // OR 8 picks a char from the upper half of alphaNum
            s.append(alphaNum.charAt(_rand.nextInt(16) | 8));
        }
        // fill string up to 32 characters
        while (s.length() < 32) {
            s.append(alphaNum.charAt(_rand.nextInt(16)));
        }
        // The 32 characters become 8-4-4-4-12 (36 characters), with hyphens at 8, 13, 18 and 23.
        // The backward-compatible form is 8-4-4-16 (35 characters).
        s.insert(8, "-");
        s.insert(13, "-");
        s.insert(18, "-");
        if (useBackwardCompatibleFormat == false) {
        	s.insert(23, "-");
        }
        return s.toString();
    }

   /**
    * This method returns the current time in an increasing order.
    * This API can be called more than once a millisecond.
    * It adds the nanoseconds elapsed since class load, in units of 0.1 ms,
    * to the start time in the same units and waits until the value exceeds
    * the last one returned, so every call gets a uniquely increasing number.
    */
    private static synchronized long uniqueTOD() {
        long tempNanoTime = System.nanoTime();
        // Dividing nanoseconds by 100000 gives 0.1 ms units, matching the milliseconds times 10
        // below. For example, 250000 ns elapsed adds 2. The offset comes from nanoTime, so a
        // wall-clock change after class load does not move it.
        long tempTime = (tempNanoTime - startNanoTime)/100000;
        long currentTOD = (startMilliSecondTime * 10) + tempTime;
        // Spins until a new 0.1 ms unit is reached, so at most 10000 values per second are handed
        // out. synchronized keeps lastUsedTOD consistent across threads.
        while (currentTOD <= lastUsedTOD) {
            tempNanoTime = System.nanoTime();
            tempTime = (tempNanoTime - startNanoTime) / 100000;
            currentTOD  = (startMilliSecondTime * 10) + tempTime;
        }
        lastUsedTOD = currentTOD;
        return lastUsedTOD;
    }

}
