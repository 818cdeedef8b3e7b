/*
 * Fixes two flags once in the static initializer: whether a Lambda environment is enabled and
 * whether the current time precedes a fixed end time. It also maps local paths onto the Lambda web
 * root.
 */
package coldfusion.serverless;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerlessUtil {
	
	private static boolean lambdaEnv=false;
	
	private static boolean validLicense = false;
	

	static {
		// Boolean.getBoolean is true only when the coldfusion.lambdaenabled system property equals
		// "true", ignoring case.
		lambdaEnv = (Boolean) AccessController.doPrivileged(new PrivilegedAction<Object>() {
            @Override
            public Object run() {
                return Boolean.getBoolean("coldfusion.lambdaenabled");
            }
        });
		
		
		String endTime = "2021/10/31 12:00:00";
		Date date = null;
	    
		try {
	        date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(endTime);
	    } catch (ParseException e) {
	        
	    }
		
		long finishTime = date.getTime();
		long currentTime = System.currentTimeMillis();
		
		if ( currentTime < finishTime) {
			
			validLicense = true;
			
		}
	}
	
	public static boolean isLambdaEnv() {
		
		return lambdaEnv;
	}
	
	public static String getLambdaWebRootPath(String path) {
		
		path = path.replace('\\', '/'); // Normalize the path for Windows as well.
		
		// Keeps the text after the first wwwroot, e.g. C:\cf\wwwroot\app\a.cfm becomes
		// /var/task/cfusion/wwwroot/app/a.cfm. A path without wwwroot, or ending in it, yields
		// null.
		String[] relPathParts = path.split("wwwroot");
	 	
		if(relPathParts.length > 1) {
			
			String relPath = relPathParts[1];
			return "/var/task/cfusion/wwwroot" + relPath;
		}
		
		return null;
		
	}

	public static boolean isValidLicense() {
		
		return validLicense;
	}
	
	public static void setIsValidLicense(boolean value) {
		
	}

}
