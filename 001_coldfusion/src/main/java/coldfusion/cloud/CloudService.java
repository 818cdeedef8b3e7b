package coldfusion.cloud;

/**
 * Marker interface for the various CF cloud services.
 */
public interface CloudService {
}
