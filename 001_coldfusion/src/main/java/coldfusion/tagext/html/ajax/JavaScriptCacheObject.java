/*
 * Holds a gzip-compressed copy of one file's bytes in memory and rereads it when the file on disk
 * changes. The constructor reads the file immediately. getData and isModifiedSince first call
 * checkForFileUpdation, which checks the file on disk at most once per UPDATE_INTERVAL and rereads
 * it only if its timestamp has increased. Once the file is found missing or unreadable, fileExists
 * stays false and both public methods throw FileNotFoundException.
 */
package coldfusion.tagext.html.ajax;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class JavaScriptCacheObject {

	private byte[] data;
	private long lastMofidiedTime =-1;
	private File file;
	private long lastCheckedTime;
	/**
	 * Milliseconds between disk checks, here 60000, so a changed file can be served from the old
	 * bytes for up to a minute.
	 */
	private long UPDATE_INTERVAL = 1000*60; // one minute
	private boolean fileExists = true;

	public JavaScriptCacheObject(File file) throws FileNotFoundException {
		this.file = file;
		if(file.exists() && file.isFile()) {
			readFile();
			lastCheckedTime = System.currentTimeMillis();
		} else {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
	}

	public byte[] getData() throws FileNotFoundException {
		checkForFileUpdation();
		if (!fileExists)
			throw new FileNotFoundException(file.getAbsolutePath());
		return data;
	}

	public boolean isModifiedSince(long modifiedSince) throws FileNotFoundException {
		checkForFileUpdation();
		if (!fileExists)
			throw new FileNotFoundException(file.getAbsolutePath());
		return lastMofidiedTime > modifiedSince;
	}

	private void checkForFileUpdation() {
		long currentTime = System.currentTimeMillis();
		// Example: after a check at 10000 ms, the next disk check happens at or after 70000 ms,
		// and calls before then use the cached state.
		if (lastCheckedTime + UPDATE_INTERVAL <= currentTime) {
			lastCheckedTime = currentTime;
			long filelastModifiedTime = file.lastModified();
			// File.lastModified returns 0 when the file is missing or cannot be read, so zero
			// marks the file as gone.
			if (filelastModifiedTime == 0) {
				data = null;
				fileExists = false;
			} else {
				if (filelastModifiedTime > lastMofidiedTime) {
					readFile();
				}
			}
		}
	}

	private void readFile() {
		FileInputStream fis = null;

		ByteArrayOutputStream baos = null;

		GZIPOutputStream os = null;
		try {
			fis = new FileInputStream(file);
			baos = new ByteArrayOutputStream();
			os = new GZIPOutputStream(baos);

			byte[] bytes = new byte[8192];
			int count = fis.read(bytes);

			while (count > 0) {
				os.write(bytes, 0, count);
				count = fis.read(bytes);
			}

			os.flush();
			os.finish();
			fis.close();
			data = baos.toByteArray();
			// Recorded after the read so that isModifiedSince compares against the timestamp of
			// the bytes now held.
			lastMofidiedTime = file.lastModified();

		} catch (IOException e) {
			data = null;
			fileExists = false;
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (os != null)
					os.close();
			} catch (IOException e1) {
			}
		}
	}
}
