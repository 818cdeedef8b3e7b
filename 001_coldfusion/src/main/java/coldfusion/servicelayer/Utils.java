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

/**
 * SecureRandom keeps the generated temp file names hard to guess, since these files are served
 * through a web-reachable folder.
 */
public class Utils {
	private static final Random rand = new SecureRandom();
	
	private static final String TEMP_FOLDER = "CFFileServlet/_cfservicelayer";
	
	private static boolean fileCleanupInitialized = false;

	
	/**
	 * Given a file path gives back a temp path in a servicelayer temp folder
	 * cfusion/tmpCache/CFFileServlet/_cfservicelayer/
	 * 
	 * @param sourcePath
	 * @return
	 */
	public static String getTempFilePath(String sourcePath) {
		File tempDir = new File(ServiceFactory.getRuntimeService().getTempCacheDirectory(), TEMP_FOLDER);
		// On the first call in the process, files older than 600 are removed from the folder
		// before it is created. The flag is not synchronized, so concurrent first calls may each
		// run this.
		if (!fileCleanupInitialized) {
			//clean the previous generated files.
			CFFileServlet.cleanupTempCache(tempDir, 600);
			tempDir.mkdirs();
			fileCleanupInitialized = true;
		}
		int lastIndexOf = sourcePath.lastIndexOf('.');
		String fileExt ="";
		if(lastIndexOf > -1)
		    fileExt = sourcePath.substring(lastIndexOf);
		
		File file;
		// A retry loop guards against name collisions. The file is not created here, so another
		// caller could still take the same name before it is written.
		do {
			String fileName = "_cf" + rand.nextLong() + fileExt;
			file = new File(tempDir, fileName);
		} while (file.exists());			
		//Schedule the cleanup of the temporary file
		CFFileServlet.submitTaskForCleanup(file,(int)ServiceFactory.getRuntimeService().getCFaaSGeneratedFilesExpiryTime()*60);
		return file.getAbsolutePath();
	}
	
	
	/**
	 * Given a file path will give back url of file in a web accessible path, assuming underlying files
	 * are copied to the temporary folder. Uses coldfusion.util.CFFileServlet.
	 * "CFFileServlet/_cfservicelayer"
	 * 
	 * eg://http://localhost:8500/CFFileServlet/_cfservicelayer/_cf6799409908333039514.jpg
	 * 
	 * @param requestURL
	 * @param filePath
	 * @param contextpath
	 * @return
	 */
  public static String getHTTPURL(String requestURL,  String filePath, String contextpath){
	int index = requestURL.indexOf("://");
	int index1 = 0;
	if(requestURL.length() > index +3){
	    	index1 = requestURL.indexOf("/",index + 3);
	}
	    String httpurl = requestURL.substring(0, index1);
	    if(!contextpath.equals("/") && !contextpath.equals(""))
		httpurl = httpurl + "/" + contextpath.substring(1); 
	    
	    //   C/a/b.jpg 
	    int indexOfSep1 = filePath.lastIndexOf("/");   
	    int indexOfSep2 = filePath.lastIndexOf("\\");
	    int indexOfSep = indexOfSep1 > indexOfSep2 ? indexOfSep1 : indexOfSep2;
	    httpurl = httpurl + "/"+TEMP_FOLDER+"/";
	    // Only the file name is kept, split on either separator, and it is placed under the temp
	    // folder path.
	    if( indexOfSep > -1)	
		httpurl = httpurl + filePath.substring(indexOfSep + 1);
		
	return httpurl;
 }
 
  /**
   * Write a base64 encoded file to file system and get the path to the file
   * @param sourcepath
   * @param base64fileContent
   * @return
   */
  public static String writeToFile(String sourcepath, String base64fileContent) {
		String filePath = null;
		try {
		    filePath = Utils.getTempFilePath(sourcepath);
			FileOutputStream outputStream = new FileOutputStream(filePath);	
			// This data is the generated Base64Encoded data;
			outputStream.write(Base64Encoder.decode(base64fileContent));
			outputStream.close();
			return filePath;
		} catch (Exception e) {
			throw new ServicelayerExceptions.Base64HandlingException();
		}
 }
  
  /**
   * Sorts by the number between "_page_" and the last dot, so page_2 comes before page_10. When a
   * name cannot be parsed the comparator returns 0, and when numbers are equal it returns -1,
   * which leaves the order undefined.
   */
  public static List<String> sortThumnailFiles(String dir){
	  List<String> returnList = new ArrayList<String>();
	  File[] files = new File(dir).listFiles();
	  Arrays.sort(files, new Comparator<File>() {
          public int compare(File o1, File o2) {
              try {
            	  String file1 = o1.getAbsolutePath();
            	  String file2 = o2.getAbsolutePath();
            	  int index1 = file1.lastIndexOf("_page_");
            	  int index2 = file2.lastIndexOf("_page_");
            	  String num1 = file1.substring(index1 + 6, file1.lastIndexOf("."));
            	  String num2 = file2.substring(index2 + 6, file2.lastIndexOf("."));
            	  if(Integer.parseInt(num1) <= Integer.parseInt(num2))
            		  return -1;
            	  else
            		  return 1;
              } catch (Throwable t) {
                  return 0;
               }
          }
      });
	  
	  for(int i=0; i<files.length; i++){
		  returnList.add(files[i].getName());
	  }
	
	return returnList;
  }
  
  public static void main(String[] x){
	  sortThumnailFiles("C:\\dev\\ColdFusion\\cf_main\\cfusion\\tmpCache\\CFFileServlet\\_cfservicelayer\\_cf-7478901793655335960");
  } 
}
