/*
 * Ant task that rewrites files in place, turning absolute paths inside <string> elements into
 * relative ones. Nested filesets choose the files, and nested replace elements give pairs of
 * absolute and relative prefixes. execute sorts the replaces, reads each included file as text,
 * passes the text through relativize and writes the result back over the same file. An entry is
 * rewritten only if it names a path that exists on the machine running the build.
 */
package coldfusion.ant.tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class NeoRelativize extends Task {
    /**
     * Each line read is ended with this separator, so a rewritten file has platform line endings
     * and a final line break even if the input had none.
     */
    private final static String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Non-greedy and without DOTALL, so each <string> element on a line is captured on its own,
     * and an element split across lines is not matched.
     */
    private final static Pattern STRING_PATTERN = Pattern.compile("<string>(.*?)</string>");
    private List<FileSet> fileSets = new ArrayList<FileSet>();
    private List<Replace> replaces = new ArrayList<Replace>();

    public void addFileSet(FileSet fileSet){
        this.fileSets.add(fileSet);
    }

    public void addReplace(Replace replace){
        this.replaces.add(replace);
    }

    @Override
    public void execute() throws BuildException{
        // Replace must be Comparable; the sorted order decides which pair wins, because relativize
        // stops at the first pair whose absolute path contains the entry.
        Collections.sort(this.replaces);

        for(FileSet fileSet : this.fileSets){
            Project project = this.getProject();
            File dir = fileSet.getDir(project);
            DirectoryScanner ds = fileSet.getDirectoryScanner(project);

            String files[] = ds.getIncludedFiles();
            for(String file : files){

                StringBuilder fileContents = new StringBuilder();
                Scanner fileScanner = null;
                File fileObject = new File(dir + File.separator + file);

                try{

                    fileScanner = new Scanner(fileObject);
                    while(fileScanner.hasNextLine()) {
                        fileContents.append(fileScanner.nextLine()).append(LINE_SEPARATOR);
                    }

                } catch(FileNotFoundException e) {
                   // A file that cannot be opened is left unchanged, and the loop moves on to the
                   // next file.
                   continue;
                } finally{
                    if(null != fileScanner) {
                        fileScanner.close();
                    }
                }

                String relativizedXML = relativize(fileContents.toString(), this.replaces);

                FileWriter relativizedFile = null;
                try{
                    // false opens the file for overwrite, replacing it whole; a write error is
                    // printed and the task goes on with the next file.
                    relativizedFile = new FileWriter(fileObject, false);
                    relativizedFile.write(relativizedXML);
                } catch(IOException e) {
                    e.printStackTrace();
                } finally{
                    if(null != relativizedFile) {
                        try {
                            relativizedFile.close();
                        } catch(IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private String relativize(String xmlStr, List<Replace> replaces){
        // The matcher stays bound to the original text, so replacements made to xmlStr below never
        // change which entries are found.
        Matcher matcher = STRING_PATTERN.matcher(xmlStr);
        while(matcher.find()){
            String entry = matcher.group(1);
            File file = new File(entry);
            if(file.exists()){
                for(Replace replace : replaces){
                    String absolutePathS = "";
                    try{
                        absolutePathS = new File(replace.getAbsolute()).getCanonicalPath();
                    }catch (IOException e){
                        //noop
                    }
                    Path absolutePath = new File(absolutePathS).toPath();
                    // Path.startsWith compares whole name elements, so /opt/appdata is not under
                    // /opt/app. Example: absolute /opt/app, relative ./, entry /opt/app/lib/x.jar
                    // gives ./lib/x.jar; a Windows lib\x.jar becomes lib/x.jar.
                    if(file.toPath().startsWith(absolutePath)){
                        String pathToReplace = (replace.getRelative() +
                                absolutePath.relativize(file.toPath())).
                                replaceAll("\\\\", "/");
                        // Replaces every occurrence of the entry in the whole document.
                        xmlStr = xmlStr.replace(entry, pathToReplace);
                        break;
                    }
                }
            }
        }
        return xmlStr;
    }
}
