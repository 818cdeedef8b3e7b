package coldfusion.runtime;

import java.io.File;

/**
 * Listener notified of compilation events.
 */
public interface CompilationEventListener {

	/**
	 * This method is being invoked after compilation of the source file 
	 * @param sourceFile
	 */
	void afterCompilation(File sourceFile);

}
