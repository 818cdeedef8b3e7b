/*
 * Builds a java.util.Iterator for a component. The result of an __iter__ method is tried first,
 * then a dynamic Iterable proxy, and finally the component itself as an iterator through __next__
 * or a dynamic Iterator proxy. Values that are not components go to CFObjectIterable.getIterator.
 * The throwError flag decides whether a failure throws or returns null.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;

import java.util.Iterator;

public class TemplateProxyIteratorUtil {


    /**
     * Wraps any throwable raised while invoking __iter__ and keeps its message.
     */
    public static class CFCIterableInvocationException extends ApplicationException
    {
        private static final long serialVersionUID = 1L;
        private String cause;
        public CFCIterableInvocationException(Throwable t)
        {
            super(t);
            cause = t.getMessage();
        }
    }
    
    /**
     * Same as passing throwError true, so a failure throws instead of returning null.
     */
    public static Iterator getIteratorForTemplateProxy(TemplateProxy cfc)
    {
    	return getIteratorForTemplateProxy(cfc, true);
    }
    

    public static Iterator getIteratorForTemplateProxy(TemplateProxy cfc, boolean throwError)
    {
        Iterator it;
        UDFMethod iterableMethod = cfc.getMethod ( "__iter__" );

        if ( iterableMethod != null )
        {
        	Object invoke;
        	FusionContext fusionContext = FusionContext.getCurrent();
            try {
            	// __iter__ is called with no arguments, and the page context is null when
            	// FusionContext.getCurrent() gives none.
            	invoke = cfc.invoke ( "__iter__", new Object [ ]{ }, fusionContext != null ? fusionContext.pageContext : null);
			} catch (Throwable e) {
				if(throwError){
					throw new CFCIterableInvocationException(e);
				} else {
					return null;
				}
			}
            it = _getIteratorForTemplateProxy(invoke);
        }
        else
        {
            Iterable iterableProxy = cfc.getDynamicProxy(Iterable.class);
            // The proxy's iterator is returned directly and skips the null check below.
            if(iterableProxy != null){
            	return iterableProxy.iterator();
            }
            it = _getIteratorForTemplateProxy(cfc);
        }

        // When throwError is false, a missing iterator comes back as null.
        if ( ( it == null ) && throwError)
        {
            throw new CFObjectIterable.NotAnIteratorException ( );
        }

        return it;

    }

    /**
     * A component without __next__ gives null unless it offers a dynamic Iterator proxy.
     */
    private static Iterator _getIteratorForTemplateProxy(final Object obj){
    	if ( obj instanceof TemplateProxy )
        {
            TemplateProxy cfc = (TemplateProxy)obj;
            UDFMethod iterableMethod = cfc.getMethod ( "__next__" );

            if (iterableMethod == null)
            {
                Iterator dynamicProxy = cfc.getDynamicProxy(Iterator.class);
                if(dynamicProxy != null){
                    return  dynamicProxy;
                }
                return null;
            }
            else
            {
                return new UDFMethodIterator ( iterableMethod );
            }
        }
        else
        {
            return CFObjectIterable.getIterator ( obj );
        }
    }
}
