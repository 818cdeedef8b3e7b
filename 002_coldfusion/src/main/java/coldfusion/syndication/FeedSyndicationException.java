/*
 * Common base of the feed exceptions; built empty or wrapping a cause as ApplicationException.
 */
package coldfusion.syndication;

import coldfusion.runtime.ApplicationException;

public class FeedSyndicationException  extends ApplicationException {

	public FeedSyndicationException(Throwable e) {
		super(e);
	}
	public FeedSyndicationException() {
		super();
	}
}
