/*
 * Tag handler that compiles templates from a source directory into an output directory when its
 * start tag runs, then skips its body. Attributes arrive through setters. doStartTag rejects equal
 * directory names (compared case-insensitively), picks a log file or the page output as the
 * compiler's writer, and wraps any failure in CompileException. release restores every attribute
 * to its default so a reused instance starts fresh.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.NeoException;
import coldfusion.tagext.GenericTag;
import coldfusion.tools.Compiler;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.servlet.jsp.tagext.Tag;

public class CompileTag extends GenericTag {

	private String srcDir;
	private String outDir;
	private String extensions = ".cfm";
	private String logFile;
	private String excludes;

	public CompileTag() {
		super();
	}

	public void release() {
		srcDir = null;
		outDir = null;
		// extensions goes back to its field default, .cfm, rather than null.
		extensions = ".cfm";
		logFile = null;
		excludes = null;
	}

	public int doStartTag() {

		// srcDir must be set before this runs, because a null value throws NullPointerException
		// here, outside the try block.
		if (srcDir.equalsIgnoreCase(outDir)) {
			throw new DirectoryCompileException(this);
		}

		Writer writer = null;
		try {
			// An empty logFile counts as unset, so the compiler output goes to the page instead.
			if (logFile != null && !logFile.equals("")) {
				writer = new FileWriter(logFile);
			} else {
				writer = pageContext.getOut();
			}

			Compiler.compileForSourcelessDeploy(getSrcDir(), getOutDir(), getExtensions(), true, writer, excludes);
		} catch (Throwable t) {
			// Because this catches Throwable, errors as well as exceptions surface as
			// CompileException, which takes its message from the cause.
			throw new CompileException(this, t);
		} finally {
			try {
				if (writer != null && writer != pageContext.getOut()) {
					// Only the log file writer is closed, not the page output writer.
					writer.close();
				}
			} catch (IOException ioe) {
				// Swallow
			}
		}

		return Tag.SKIP_BODY;
	}

	public String getSrcDir() {
		return srcDir;
	}

	public void setSrcDir(String srcDir) {
		this.srcDir = srcDir;
	}

	public String getOutDir() {
		return outDir;
	}

	public void setOutDir(String outDir) {
		this.outDir = outDir;
	}

	public String getExtensions() {
		return extensions;
	}

	public void setExtensions(String extensions) {
		this.extensions = extensions;
	}

	public void setLogFile(String logfile) {
		logFile = logfile;
	}

	public void setExcludes(String excludes) {
		this.excludes = excludes;
	}

	public static class CompileException extends NeoException {

		String message;
		private final CompileTag parent;

		public CompileException(CompileTag parent, String message) {
			this.parent = parent;
			this.message = message;
		}

		public CompileException(CompileTag parent, Throwable t) {
			super(t);
			this.parent = parent;
			this.message = t.getMessage();
		}

		public String getMessage() {
			return message;
		}
	}

	public static class DirectoryCompileException extends NeoException {

		private final CompileTag parent;

		public DirectoryCompileException(CompileTag parent) {
			this.parent = parent;
		}
	}
}
