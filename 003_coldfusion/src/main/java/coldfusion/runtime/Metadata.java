package coldfusion.runtime;

/**
 * Implemented by objects that can report descriptive metadata.
 */
public interface Metadata {
 
	/**
	 * Returns the metadata of this object.
	 */
	Object getMetadata();
	
	}
