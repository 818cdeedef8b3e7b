/*
 * Declares an Exchange tag application exception type that adds no members.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.runtime.ApplicationException;

public class ExchangeException
    extends ApplicationException {
}
