package coldfusion.tagext.io.cache;

import coldfusion.runtime.ApplicationException;

/* ********************************************************************

	Class CacheException

	Base class of the exceptions thrown by the CACHE Engine.

 ***************************************************************************** */


public class CacheException extends ApplicationException 
{
}
