package coldfusion.runtime.corba;

/**
 * Corba exception for problems in parameter conversion during
 * corba method invocation.
 */
public class CorbaParamErrorException extends CorbaException
{
}
