package coldfusion.runtime.corba;

/**
 * Corba exception for interface repository errors.
 */
public class CorbaIRErrorException extends CorbaException
{

}
