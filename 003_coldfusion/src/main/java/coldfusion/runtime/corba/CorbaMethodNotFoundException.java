package coldfusion.runtime.corba;

/**
 * Corba exception for a method to be invoked that can not be found.
 */
public class CorbaMethodNotFoundException extends CorbaException
{
}
