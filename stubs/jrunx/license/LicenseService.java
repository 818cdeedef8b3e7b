// Stand-in for jrunx.license.LicenseService, the licence service of the maker's app server, served by no
// registry. Plain stand-in: it holds the key it is given; the app server's key check is not here, so
// init() accepts no key and the service never starts licensed.
package jrunx.license;

import jrunx.kernel.ServiceException;

public class LicenseService {

    private String licenseKey;

    public void setLicenseKey(String key) {
        this.licenseKey = key;
    }

    public void init() throws Exception {
        throw new ServiceException("The licence key " + licenseKey + " cannot be verified.");
    }
}
