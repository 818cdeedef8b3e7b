/*
 * Ant task that compiles a source directory into a deployment directory by calling
 * coldfusion.tools.Compiler.main with flags built from the paths given to its setters. Ant calls
 * these setters from the task's build-file attributes before execute, and any failure from the
 * compiler is printed and rethrown as a BuildException so the build fails.
 */
package coldfusion.deploy;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CompileTask extends Task
{

    private String outDirectory;
    private String inDirectory;
    private String extensions;

    private String webRoot;
    private String webInf;
    private String cfRoot;

    public CompileTask()
    {
    }

    public void execute()
    {

        try
        {
            // Each path value directly follows its flag, and an unset path is passed as null; -d
            // is passed alone with no value after it.
            String[] args = {

                           "-d",
                           "-srcdir",
                            inDirectory,
                           "-deploydir",
                            outDirectory,
                           "-webroot",
                            webRoot,
                           "-webinf",
                            webInf,
                           "-cfroot",
                            cfRoot
            };
            coldfusion.tools.Compiler.main(args);
        }
        catch(Throwable ioe)
        {
        	ioe.printStackTrace();
            // Because Throwable is caught, Errors as well as exceptions from the compiler become a
            // BuildException, after the stack trace is printed to standard error.
            throw new BuildException(ioe);
        }
    }

    public String getOutDirectory()
    {
        return outDirectory;
    }

    public void setOutDirectory(String ddir)
    {
        outDirectory = ddir;
    }

    public String getInDirectory()
    {
        return inDirectory;
    }

    public void setInDirectory(String inDirectory)
    {
        this.inDirectory = inDirectory;
    }

    public String getExtensions()
    {
        return extensions;
    }

    public void setExtensions(String extensions)
    {
        this.extensions = extensions;
    }

    public void setWebRoot(String webRoot)
    {
        this.webRoot = webRoot;
    }

    public void setWebInf(String webInf)
    {
        this.webInf = webInf;
    }

    /**
     * This setter stores cfRoot, so by Ant's setter naming the build-file attribute is root, not
     * cfRoot.
     */
    public void setRoot(String cfRoot)
    {
        this.cfRoot = cfRoot;
    }

}
