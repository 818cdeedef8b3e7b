package coldfusion.exchange;

/**
 * This class represents the information required by a {@link ExchangeConnection}
 * object to establish a connection to the Microsoft Exchange Server.
 * 
 * @see ExchangeConnection
 * @see ExchangeConnectionFactory
 *
 */
abstract public class ExchangeLoginInfo {
	

}
