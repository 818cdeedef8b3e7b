package coldfusion.runtime.corba;

import java.util.Map;

/**
 * User defined Corba exception. Its contents are held as a
 * java.util.Map.
 */
public class CorbaUserException extends CorbaException
{
    Map contents;

    public CorbaUserException( Map m )
    {
        contents = m;
    }

    public Map getContents()
    { return contents; }
}
