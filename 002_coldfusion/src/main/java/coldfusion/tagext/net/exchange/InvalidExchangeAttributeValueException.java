/*
 * Adds no members; it lets handlers tell this failure apart from other ExchangeException cases by
 * its type.
 */
package coldfusion.tagext.net.exchange;

public class InvalidExchangeAttributeValueException extends ExchangeException {}
