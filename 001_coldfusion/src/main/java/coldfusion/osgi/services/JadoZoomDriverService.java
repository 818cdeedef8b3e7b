/*
 * Declares a type check for a driver connection, a loaded flag with a getter and setter, and an
 * OEM permission check.
 */
package coldfusion.osgi.services;

public interface JadoZoomDriverService{
    public boolean isInstanceOfJadoZoom(Object driverConnection);
    boolean isJadoZoomLoaded();
    void setJadoZoomLoaded(boolean isLoaded);
    boolean allowJadoZoomOEM();
    }
