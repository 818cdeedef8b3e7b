package coldfusion.deploy;

import java.io.File;
import java.io.PrintStream;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs one Ant build in this JVM from an Ant command line (as AntExec builds it: "-buildfile" file,
 * "-Dname" value or "-Dname=value" properties, then the targets) and writes the build log to the
 * stream given by setOut. A null element of the command line is skipped.
 */
public class AntLauncher 
{
	private PrintStream out = System.out;

	public void setOut(PrintStream out) 
	{
		if (out != null)
			this.out = out;
	}

	public void run(String[] args) throws Throwable 
	{
		Project project = new Project();
		String buildFile = "build.xml";
		java.util.Vector targets = new java.util.Vector();

		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(out);
		logger.setErrorPrintStream(out);
		logger.setMessageOutputLevel(Project.MSG_INFO);
		project.addBuildListener(logger);

		for (int i = 0; i < args.length; i++)
		{
			String arg = args[i];
			if (arg == null)
				continue;
			if (arg.equals("-buildfile") || arg.equals("-file") || arg.equals("-f"))
			{
				// A "-buildfile" with no value after it, or a null one, keeps build.xml, but the
				// flag and its slot are still stepped over.
				if (i + 1 < args.length && args[i + 1] != null)
					buildFile = args[i + 1];
				i++;
			}
			else if (arg.startsWith("-D"))
			{
				String name = arg.substring(2);
				String value;
				int eq = name.indexOf('=');
				// A name with an "=" in it splits into name and value. "-D=x" (eq 0) keeps "=x" as
				// the name and takes the next argument as the value.
				if (eq > 0)
				{
					value = name.substring(eq + 1);
					name = name.substring(0, eq);
				}
				else
				{
					// The next argument is taken as the value even if it looks like a flag. A null
					// value, or none at the end, sets no property.
					value = (i + 1 < args.length) ? args[++i] : null;
				}
				if (value != null)
					project.setUserProperty(name, value);
			}
			else
			{
				targets.addElement(arg);
			}
		}

		File file = new File(buildFile).getAbsoluteFile();
		// Started before the try so that the finally always reports a matching finish, with the
		// error when there is one.
		project.fireBuildStarted();
		Throwable error = null;
		try
		{
			project.init();
			// Lets the build file refer to its own absolute path through ${ant.file}.
			project.setUserProperty("ant.file", file.getPath());
			ProjectHelper.configureProject(project, file);
			// Without named targets, the default target of the build file runs if it has one.
			if (targets.isEmpty() && project.getDefaultTarget() != null)
				targets.addElement(project.getDefaultTarget());
			project.executeTargets(targets);
		}
		catch (Throwable t)
		{
			error = t;
			throw t;
		}
		finally
		{
			project.fireBuildFinished(error);
		}
	}
}
