/*
 * An abstract NeoException base with a plain constructor and a cause-wrapping one.
 */
package coldfusion.runtime;

public abstract class SearchEngineException extends NeoException {
	public SearchEngineException() {
	}

	public SearchEngineException(Throwable e) {
		super(e);
	}
}
