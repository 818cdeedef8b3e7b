package coldfusion.tagext.net.sharepoint;

import coldfusion.runtime.ApplicationException;

/**
 *
 * Base exception for Sharepoint-related errors.
 * 
 */
public class SharepointException extends ApplicationException {
}
