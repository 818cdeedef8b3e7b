package coldfusion.jsp;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.tools.ToolProvider;

/**
 * Compiles generated Java sources (web service stubs) with the platform's Java compiler, and
 * builds the class paths they compile against: the web application's own (WEB-INF/classes and the
 * jars in WEB-INF/lib) and the compiler's (the class path of this VM unless one is set).
 */
public class JavaCompiler
{
	private String classpath;
	private String outputDirectory;
	private boolean saveJava = true;

	public JavaCompiler()
	{
		// By default the class path of this VM; setClasspath(null) drops the -classpath option
		// altogether.
		classpath = System.getProperty("java.class.path");
	}

	/**
	 * The class path of the web application: WEB-INF/classes, then every jar in WEB-INF/lib, then
	 * the directories and jars its class loader was given by the container (mvn jetty:run hands the
	 * web application its classes and dependencies that way).
	 */
	public static String createClasspath(ServletContext context)
	{
		StringBuffer buf = new StringBuffer();
		// getRealPath is null when the application is not laid out on disk, so neither directory
		// then adds anything.
		String classes = context.getRealPath("/WEB-INF/classes");
		if (classes != null && new File(classes).isDirectory())
			buf.append(classes);
		String lib = context.getRealPath("/WEB-INF/lib");
		// listFiles is null when lib is not a directory or cannot be read. Its order is not
		// defined, so neither is the jar order.
		File[] jars = (lib == null) ? null : new File(lib).listFiles();
		if (jars != null)
		{
			for (int i = 0; i < jars.length; i++)
			{
				// Lower-cased so ".JAR" and ".ZIP" match as well.
				String name = jars[i].getName().toLowerCase();
				if (name.endsWith(".jar") || name.endsWith(".zip"))
				{
					// A separator only between entries, never leading: "/a/classes:/a/lib/x.jar".
					if (buf.length() > 0)
						buf.append(File.pathSeparatorChar);
					buf.append(jars[i].getAbsolutePath());
				}
			}
		}
		// Only a URLClassLoader exposes its URLs; any other loader adds nothing, and only file:
		// URLs are used.
		URL[] urls = (context.getClassLoader() instanceof URLClassLoader)
				? ((URLClassLoader) context.getClassLoader()).getURLs() : new URL[0];
		for (int i = 0; i < urls.length; i++)
			if ("file".equals(urls[i].getProtocol()))
				buf.append(buf.length() > 0 ? File.pathSeparator : "").append(new File(URI.create(urls[i].toString())).getPath());
		return buf.toString();
	}

	public String getClasspath()
	{
		return classpath;
	}

	public void setClasspath(String classpath)
	{
		this.classpath = classpath;
	}

	public void setOutputDirectory(String outputDirectory)
	{
		this.outputDirectory = outputDirectory;
	}

	/**
	 * "true" keeps the Java sources once they are compiled; otherwise they are deleted.
	 */
	public void setSaveJava(String saveJava)
	{
		// Boolean.valueOf ignores case; null and any other text give false.
		this.saveJava = Boolean.valueOf(saveJava).booleanValue();
	}

	/**
	 * Compiles the source files (paths) into the output directory; with debug, with debugging
	 * information. Throws CompilationFailedException when the compiler reports errors.
	 */
	public void compileClass(List sourceFiles, boolean debug) throws Exception
	{
		// Null when this VM has no compiler, e.g. a bare runtime image.
		javax.tools.JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		if (javac == null)
			throw new IllegalStateException("no Java compiler in this VM");
		List args = new ArrayList();
		if (debug)
			args.add("-g");
		if (classpath != null)
		{
			args.add("-classpath");
			args.add(classpath);
		}
		if (outputDirectory != null)
		{
			args.add("-d");
			args.add(outputDirectory);
		}
		for (Iterator it = sourceFiles.iterator(); it.hasNext();)
			args.add(String.valueOf(it.next()));
		java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
		// The compiler's diagnostics go to err, which becomes the message of the exception below.
		int rc = javac.run(null, null, err, (String[]) args.toArray(new String[args.size()]));
		// The sources are deleted before the result is checked, so a failed compile leaves none
		// either.
		if (!saveJava)
		{
			for (Iterator it = sourceFiles.iterator(); it.hasNext();)
				new File(String.valueOf(it.next())).delete();
		}
		if (rc != 0)
			throw new CompilationFailedException(err.toString());
	}
}
