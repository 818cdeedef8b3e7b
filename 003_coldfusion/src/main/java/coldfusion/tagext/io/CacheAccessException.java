/*
 * Exception that carries a cache directory, a file name and a reason as public fields, set by its
 * constructor.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.ApplicationException;

public class CacheAccessException extends ApplicationException {
	public String cdir;
	public String cfile;
	public String reason;

	public CacheAccessException(String cdir, String cfile, String reason) {
		this.cdir = cdir;
		this.cfile = cfile;
		this.reason = reason;
	}
}
