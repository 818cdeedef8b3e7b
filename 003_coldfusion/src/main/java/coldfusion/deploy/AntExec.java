/*
 * Holds a build file, Ant home directory, target and output stream set through setters, then runs
 * one Ant build by passing them as command-line style arguments to AntLauncher.
 */
package coldfusion.deploy;

import java.io.PrintStream;

public class AntExec 
{
	private String defaultDirectory;
	private String buildFile;
	private String antHome;
	private String target;
	private String args[];
	private java.io.PrintStream out;

	public AntExec() 
	{
	}

	public String getDefaultDirectory() 
	{
		return defaultDirectory;
	}

	public void setDefaultDirectory(String defaultDirectory) 
	{
		this.defaultDirectory = defaultDirectory;
	}

	public String getBuildFile() 
	{
		return buildFile;
	}
	
	public void setBuildFile(String buildfile) 
	{
		this.buildFile = buildfile;
	}

	public String getAntHome() 
	{
		return antHome;
	}

	public void setOut(java.io.PrintStream out) 
	{
		this.out = out;
	}

	public void setAntHome(String antHome) 
	{
		this.antHome = antHome;
	}

	public void setTarget(String target) 
	{
		this.target = target;
	}

	public void exec() throws Throwable 
	{
		// Argument order is fixed: the build file follows -buildfile, the Ant home follows
		// -Dant.home, and the single target comes last; any field left unset goes in as null.
		args = new String[5];
		args[0] = "-buildfile";
		args[1] = buildFile;
		args[2] = "-Dant.home";
		args[3] = antHome;
		args[4] = target;
		AntLauncher launch = new AntLauncher();
		launch.setOut(out);
		launch.run(args);
	}
}
