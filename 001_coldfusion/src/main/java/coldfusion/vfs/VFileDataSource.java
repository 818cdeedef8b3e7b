/*
 * Lets JavaBeans Activation read and write a File through streams from VFSFileFactory instead of
 * direct file access, so the data source serves any file that VFSFileFactory can open.
 */
package coldfusion.vfs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.FileDataSource;

public class VFileDataSource extends FileDataSource {

	public VFileDataSource(File pathname) {
		super( pathname );
	}

	public VFileDataSource(String filename) {
		super( filename );
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return VFSFileFactory.getInputStream( super.getFile() );
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return VFSFileFactory.getOutputStream( super.getFile() );
	}
}
