/*
 * Declares one check that reports whether a given object is an Apache Derby driver.
 */
package coldfusion.osgi.services;

public interface ApacheDerbyService {
    public boolean isApacheDerbyDriver(Object o);
}
