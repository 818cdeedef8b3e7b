package coldfusion.runtime.corba;

/**
 * Corba factory exception.
 */
public class CorbaFactoryException extends CorbaException
{

}
