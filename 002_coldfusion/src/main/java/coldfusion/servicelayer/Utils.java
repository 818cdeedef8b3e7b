/*
 * Creates uniquely named files in a servicelayer folder under the runtime temp cache, writes
 * Base64 content into them, and builds the URL through which CFFileServlet serves such a file;
 * getHTTPURL relies on the same folder name that getTempFilePath uses.
 */
package coldfusion.servicelayer;

import coldfusion.server.ServiceFactory;
import coldfusion.util.CFFileServlet;
import coldfusion.wddx.Base64Encoder;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Utils {

  private final static Random rand = new SecureRandom();
  private final static String TEMP_FOLDER = "CFFileServlet/_cfservicelayer";
  private static boolean fileCleanupInitialized = false;

  public static String getTempFilePath(String sourcePath) {
    File tempDir = new File(ServiceFactory.getRuntimeService().getTempCacheDirectory(), TEMP_FOLDER);
    // Only the first call cleans the folder and creates it; later calls reuse the directory as it
    // is.
    if (!fileCleanupInitialized) {
      CFFileServlet.cleanupTempCache(tempDir, 600);
      tempDir.mkdirs();
      fileCleanupInitialized = true;
    }
    // The extension keeps its dot, taken from the last '.', so report.pdf gives .pdf and a name
    // with no dot gives an empty extension.
    int lastIndexOf = sourcePath.lastIndexOf('.');
    String fileExt = "";
    if (lastIndexOf > -1) {
      fileExt = sourcePath.substring(lastIndexOf);
    }
    File file;
    // Random names are drawn until one does not exist yet, giving names such as _cf-123.pdf.
    do {
      String fileName = "_cf" + rand.nextLong() + fileExt;
      file = new File(tempDir, fileName);
    } while (file.exists());
    // The configured expiry is scaled by 60 before the file is queued for deletion.
    CFFileServlet.submitTaskForCleanup(file,
        (int)ServiceFactory.getRuntimeService().getCFaaSGeneratedFilesExpiryTime()*60);
    return file.getAbsolutePath();
  }

  public static String getHTTPURL(String requestURL, String filePath, String contextpath) {
    int index = requestURL.indexOf("://");
    int index1 = 0;
    // Finds the first slash after the host; if nothing follows "://", index1 stays 0 and the host
    // prefix is empty.
    if (requestURL.length() > index + 3) {
      index1 = requestURL.indexOf("/", index + 3);
    }
    String httpurl = requestURL.substring(0, index1);

    if (!contextpath.equals("/") && !contextpath.equals("")) {
      httpurl = httpurl + "/" + contextpath.substring(1);
    }

    int indexOfSep1 = filePath.lastIndexOf("/");
    int indexOfSep2 = filePath.lastIndexOf("\\");
    // Whichever of / and \ comes last marks the start of the file name, so either path style
    // works.
    int indexOfSep = indexOfSep1 > indexOfSep2 ? indexOfSep1 : indexOfSep2 ;
    httpurl = httpurl + "/CFFileServlet/_cfservicelayer/";
    if (indexOfSep > -1) {
      httpurl = httpurl + filePath.substring(indexOfSep + 1);
    }
    return httpurl;
  }

  /**
   * Decodes into a fresh temp file and returns its path; any failure, including bad Base64,
   * becomes a Base64HandlingException.
   */
  public static String writeToFile(String sourcepath, String base64fileContent){
    String filePath = null;
    try{
      filePath = getTempFilePath(sourcepath);
      FileOutputStream f = new FileOutputStream(filePath);
      f.write(Base64Encoder.decode(base64fileContent));
      f.close();     
    } catch(Exception e){
      throw new ServicelayerExceptions.Base64HandlingException();
    }
    return filePath;
  }
  
  /**
   * Returns the file names in dir ordered by the number between the last _page_ and the last dot,
   * so x_page_2.png comes before x_page_10.png, which a plain string sort would reverse.
   */
  public static List<String> sortThumnailFiles(String dir){
	  List<String> returnList = new ArrayList<String>();
	  File[] files = new File(dir).listFiles();
	   Arrays.sort(files, new Comparator<File>(){
	     public int compare(File o1, File o2) {
	    	 
	    	 try{
	    		 String file1 = o1.getAbsolutePath();
	    		 String file2 = o2.getAbsolutePath();
	    		 int index1 = file1.lastIndexOf("_page_");
	    		 int index2 = file2.lastIndexOf("_page_");
	        
	    		 String num1 = file1.substring((index1+6), file1.lastIndexOf("."));
	    		 String num2 = file2.substring((index2+6), file2.lastIndexOf("."));
	        
	    		 if (Integer.parseInt(num1) <= Integer.parseInt(num2)) {    
	    			 return -1;
	    		 } else {    
	    			 return 1;
	    		 }
	    	 }catch(Throwable t){
	    		 // A name lacking that pattern or a numeric part compares as equal instead of
	    		 // failing the sort.
	    		 return 0;
	    	 }
	     }
	   });
	   for(int i=0; i< files.length; i++){
	    returnList.add(files[i].getName());
	   }
	 return returnList;
  }
  

  public static void main(String[] x){
	  sortThumnailFiles("C:\\dev\\ColdFusion\\cf_main\\cfusion\\tmpCache\\CFFileServlet\\_cfservicelayer\\_cf-7478901793655335960");
  }
}
