/*
 * Guards a resource across threads or processes with a marker file: obtain creates the file
 * atomically and retries while another holder has it, and release deletes it, so each obtain must
 * be paired with a release.
 */
package coldfusion.util;

import java.io.File;
import java.io.IOException;

public class FileLock {

    private File lockFile=null;
    private int sleepInterval = 1000; // 1 secs
    private int maxSleeps = 10;

     public FileLock(String dir, String name) {
	     // The name must contain a dot, or substring throws; for example "data.xml" becomes
	     // "data.lck".
	     name = name.substring(0, name.lastIndexOf(".")) +".lck" ;
	     lockFile = new File(dir, name);
     }  

     public void obtain() throws IOException {	  

       // First check the stale lock
       if (lockFile.exists()) {
	     long lastmod = lockFile.lastModified();
         long currentTime = System.currentTimeMillis();
         long diff =  currentTime -  lastmod;

		 // locks older than 50 secs are treated as stale
	     if (diff >  50000L) {
		    // A lock older than 50 s is deleted, so a holder that never released cannot block
		    // callers forever.
		    lockFile.delete();
         }
       } //end if

       // wait for lock until we get it
       int sleepCount = 0;
	   // createNewFile both checks and creates in one step, so only one caller can win; the 10th
	   // failed attempt throws, after 9 sleeps of 1 s.
	   while(!lockFile.createNewFile()) {
         sleepCount++;
	     if (sleepCount == maxSleeps) {
             throw new IOException("Timed out waiting for: " + this);
         }
         try {
			Thread.sleep(sleepInterval); 
         } catch (InterruptedException e){
             throw new IOException(e.toString());
         }
       }
     }
    
    public void release() {
       lockFile.delete();
	 	}
    
    public String toString() {
       return "Lock::" + lockFile ;
    }
   
}
