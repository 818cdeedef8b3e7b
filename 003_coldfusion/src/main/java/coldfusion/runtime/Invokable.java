package coldfusion.runtime;

import javax.servlet.jsp.PageContext;

/**
 * Functions which implement the Invokable interface have the ability to take
 * an array of objects instead of individual parameters.
 */
public interface Invokable
{
    /**
     * The invoke function performs the standard function of an ordinary
     * function, but provides an array of objects instead of individual
     * parameters
     */
    public Object invoke(String method, Object[] args, PageContext pageContext) throws Throwable;
}//Invokable
