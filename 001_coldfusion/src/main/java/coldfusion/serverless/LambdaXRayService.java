/*
 * Declares tracing calls to open and close subsegments and attach metadata, each declaring
 * XRayNotEnabledException.
 */
package coldfusion.serverless;

public interface LambdaXRayService {

	void beginSubSegment(String name) throws LambdaException.XRayNotEnabledException;

	void endSubSegment() throws LambdaException.XRayNotEnabledException;

	void addMetadata(String key, Object value) throws LambdaException.XRayNotEnabledException;
}
