package coldfusion.rds;

import coldfusion.server.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import javax.servlet.ServletException;

/** The BrowseDirServlet provides the ability to browse the file system
 *  on the server.
 *  <p>
 *  Only one method is supported for this command
 *  <ul>
 *       <li> listdir(directory)
 *           then returns the subdirs and files in the passed directory;
 *           when directory is "" then return all roots
 *   </ul>
 *
 */
public
class BrowseDirServlet
   extends RdsServlet
{
   /**
    * Metadata 0 is the directory to list. An empty string lists the drive roots instead.
    */
   protected void
   processCmd( RdsRequest req, RdsResponse resp )
                     throws ServletException, IOException
   {
      String dir = req.getMetaString(0);

      // see if just interested in roots
      if ( dir.equals("") )
      {
         listRoots(req, resp);
         return;
      }

      // else list contents of directory
      listDir(req, resp, dir);
   }

   /** Tell client about all the roots for all drives on the current server.
    */
   void
   listRoots(RdsRequest req, RdsResponse resp)
                     throws ServletException, IOException
   {
      File [] roots = listRootDrives();
      for (int i = 0; i < roots.length; i++)
      {
         // Each root is sent as three values in fixed order: type "3", path and an empty
         // extension.
         resp.addMetaData("3");  // RDS type -dir
         String path = roots[i].getPath();
         resp.addMetaData(path); // RDS path
         resp.addMetaData("");   // no RDS extension
      }
   }

   /** Tell the client about all the files and directories in the
    *  specified dir.
    */
   void
   listDir(RdsRequest req, RdsResponse resp, String dirName)
                     throws ServletException, IOException
   {
      // Change all / to the platform separator
      dirName = dirName.replace('/', File.separatorChar);

      // If running on windows then ensure that we don't have something
      // like "C:foo" on the string, which Windows would treat as a
      // drive-relative path.
      if (SystemInfo.isWindows())
         dirName = dirName.substring(0, 2) + File.separatorChar + dirName.substring(2);

      // create File pointing to the dir
      File dir = new File(dirName);

      // get list of file and dir names in the dir
      String [] files = dir.list();

      // if got null back then return empty array
      if (files == null)
         files = new String[0];

      // make sure the array is alaphabetical
      Arrays.sort(files, FileComparator.instance());

      // report the content of the dir
      for (int i = 0; i < files.length; i++)
      {
         // Each entry is sent as five values in fixed order: "D:" or "F:", the name, "6", the
         // length in bytes and "0,0". Clients read them positionally.
         File f = new File(dir, files[i]);

         if (f.exists() && f.isDirectory())
            resp.addMetaData("D:"); // ColdFusion type -dir
         else
            resp.addMetaData("F:"); // ColdFusion type -file

         resp.addMetaData(files[i]); // RDS path
         resp.addMetaData("6");      // RDS type - session data ?
         resp.addMetaData(new Long(f.length()).toString()); // length
         resp.addMetaData("0,0");    // some time info?
      }
   }

   /**
    * Returns File.listRoots unchanged. On Unix-like systems this is just "/".
    */
   public static File [] listRootDrives()
   {
         File roots [] = File.listRoots();
         
         return roots; 
   }

  /** Comparator for the purpose of making the directory listing come back in Alphabetical order. 
   **/ 
  static class FileComparator implements Comparator { 
 
    /**
     * A single shared instance is enough because the comparator holds no state.
     */
    static FileComparator _instance = new FileComparator(); 
 
    public static FileComparator instance() { 
        return _instance; 
    } // instance 
 
    /**
     * On Windows, names compare case-insensitively by lowercasing. Elsewhere, "B" sorts before "a"
     * because comparison is by character code.
     */
    public int compare(Object o1, Object o2) { 
        String s1 = (String)o1; 
        String s2 = (String)o2; 
        if(SystemInfo.isWindows()) { 
            s1 = s1.toLowerCase(); 
            s2 = s2.toLowerCase(); 
        } 
        return s1.toString().compareTo(s2);
    } // compare 
  } // class 
}
