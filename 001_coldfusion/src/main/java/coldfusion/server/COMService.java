/*
 * Declares a test for COM proxy objects and calls that release them or COM.
 */
package coldfusion.server;

public interface COMService 
{    
    public boolean isInstanceOfCOMProxy(Object obj);
    public void releaseCOMProxy(Object obj);
    public void releaseCOM();
    public void comEnableCheck();
}
