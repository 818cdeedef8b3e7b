/*
 * Routes whole-array writes to an InMemoryFile, each call replacing the file's stored bytes with a
 * copy.
 */
package coldfusion.serverless;

import java.io.IOException;
import java.io.OutputStream;

public class InMemoryOutputStream extends OutputStream {

	InMemoryFile file;
	
	public InMemoryOutputStream(InMemoryFile file) {
		this.file = file;
	}
	@Override
	public void write(int b) throws IOException {

	}

	@Override
	public void write(byte[] bytes) {
		file.write(bytes);

	}

}
