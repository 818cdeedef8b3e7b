/*
 * Runs an external command with Runtime.exec and drains its standard output and error on two
 * reader threads, so the process is not blocked by full pipes. Each stream goes to a caller
 * stream, a file path, or an in-memory buffer that becomes getResult/getError. setTimeout and
 * setBlocking must be called before execute. Blocking with no timeout waits for the process and
 * both readers. A positive timeout waits a limited time and then throws ProcessTimedOutException.
 * Otherwise execute returns at once. terminate destroys the started process.
 */
package coldfusion.tagext.lang;

import coldfusion.log.CFLogs;
import coldfusion.vfs.VFSFileFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProcessExecutor {
	public static class ProcessTimedOutException extends IOException {
	}

	/**
	 * Records which output or error file path could not be opened.
	 */
	public static class OutFileNotFoundException extends IOException {
		private String file;

		public OutFileNotFoundException(String file, Throwable ex) {
			super(ex);
			this.file = file;
		}

		public String getFile() {
			return file;
		}
	}

	/**
	 * Copies one process stream to its sink until end of stream, then closes both. With no sink it
	 * buffers the bytes and converts them with the platform default charset. A caller-supplied
	 * sink is closed as well.
	 */
	private class ProcessReaderThread extends Thread {
		private InputStream stream;
		private static final int BUFFER_SIZE = 4096;
		private boolean timedOut = false;
		private boolean processDone = false;
		private OutputStream outStream = null;
		private String data;

		ProcessReaderThread(InputStream inputStream, OutputStream outStream) {
			stream = inputStream;
			this.outStream = outStream;
		}

		public void run() {
			BufferedInputStream in;
			BufferedOutputStream out;
			ByteArrayOutputStream baos = null;
			if (outStream == null) {
				baos = new ByteArrayOutputStream();
				out = new BufferedOutputStream(baos);
			} else {
				out = new BufferedOutputStream(outStream);
			}

			in = new BufferedInputStream(stream);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int num;
				// read returns -1 only when the process closes this stream, usually when it exits.
				while ((num = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
					out.write(buffer, 0, num);
				}

				out.flush();
			} catch (IOException e) {
				// Read and write errors are logged, not rethrown, so the streams are still closed
				// and processDone still becomes true.
				CFLogs.APPLICATION_LOG.error(e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					CFLogs.APPLICATION_LOG.error(e);
				}

				try {
					out.close();
				} catch (IOException e) {
					CFLogs.APPLICATION_LOG.error(e);
				}
			}

			// Captured text exists only when no sink was given; otherwise getData stays null.
			if (baos != null)
				data = baos.toString();

			processDone = true;
		}

		public String getData() {
			return data;
		}

		public boolean IsProcessDone() {
			return processDone;
		}

		public void SetTimedOut() {
			timedOut = true;
		}

		public boolean isTimedOut() {
			return timedOut;
		}
	}

	private String[] cmd;
	private String outFile;
	private String errFile;
	private OutputStream outStream;
	private OutputStream errorStream;
	/**
	 * Milliseconds, as passed to Thread.join. The default of -1 means no limit.
	 */
	private int timeout = -1;
	private boolean blocking = false;
	
	private String result;
	private String error;

	private Process process;

	public ProcessExecutor(String[] cmd, String outFile, String errFile) {
		this.cmd = cmd;
		this.outFile = outFile;
		this.errFile = errFile;
	}

	public ProcessExecutor(String[] cmd, OutputStream outStream,
			OutputStream errorStream) {
		this.cmd = cmd;
		this.outStream = outStream;
		this.errorStream = errorStream;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	public void execute() throws IOException {
		process = Runtime.getRuntime().exec(cmd);
		// The process is already started, so a failure opening an output file destroys it.
		OutputStream outFileOS;
		try {
			outFileOS = getOutputStream();
		} catch (OutFileNotFoundException ex) {
			process.destroy();
			throw ex;
		}
		// A caller stream takes precedence over errFile, just as outStream does over outFile in
		// getOutputStream.
		OutputStream errorFileOS = errorStream;
		if (errorFileOS == null && errFile != null) {
			try {
				errorFileOS = new BufferedOutputStream(VFSFileFactory
						.getOutputStream(errFile));
			} catch (FileNotFoundException ex) {
				// Closes the already opened output file before destroying the process, so the file
				// handle is not left open.
				try {
					if (outFileOS != null)
						outFileOS.close();
				} catch (IOException e) {
				}

				process.destroy();
				throw new OutFileNotFoundException(errFile, ex);
			}
		}

		ProcessReaderThread inputReaderThread = new ProcessReaderThread(
				process.getInputStream(), outFileOS);
		inputReaderThread.setName("ProcessInputReaderThread");
		inputReaderThread.start();
		ProcessReaderThread errorReaderThread = new ProcessReaderThread(
				process.getErrorStream(), errorFileOS);
		errorReaderThread.setName("ProcessErrorReaderThread");
		errorReaderThread.start();

		// Blocking is honoured only when no timeout was set. With a positive timeout the branch
		// below is used instead.
		if (blocking && timeout == -1) {
			try {
				process.waitFor();
				inputReaderThread.join();
				errorReaderThread.join();
			} catch (InterruptedException e) {
			}
		} else if (timeout > 0) {
			try {
				// Each reader is joined for up to the full timeout in turn, so a timeout of 5000
				// can wait up to 10 seconds in total.
				inputReaderThread.join(timeout);
				errorReaderThread.join(timeout);
			} catch (InterruptedException e1) {
			}

			if (!inputReaderThread.IsProcessDone())
				inputReaderThread.SetTimedOut();
			if (!errorReaderThread.IsProcessDone())
				errorReaderThread.SetTimedOut();

			// The process is not destroyed here, so after this exception the caller must call
			// terminate to stop it.
			if (inputReaderThread.isTimedOut() || errorReaderThread.isTimedOut()) {
				throw new ProcessTimedOutException();
			}
		}
		
		// In the non-waiting case the readers may still be running, so these values can be null.
		result = inputReaderThread.getData();
		error = errorReaderThread.getData();
	}

	/**
	 * Returns null when neither a stream nor a file is set, which makes the reader buffer output
	 * in memory.
	 */
	private OutputStream getOutputStream() throws OutFileNotFoundException {
		if (outStream != null)
			return outStream;
		try {
			return (outFile == null) ? null : new BufferedOutputStream(
					VFSFileFactory.getOutputStream(outFile));
		} catch (FileNotFoundException ex) {
			throw new OutFileNotFoundException(outFile, ex);
		}
	}
	
	public String getResult() {
		return result;
	}
	
	public String getError() {
		return error;
	}

	public void terminate() {
		if (process != null)
			process.destroy();
	}
}
