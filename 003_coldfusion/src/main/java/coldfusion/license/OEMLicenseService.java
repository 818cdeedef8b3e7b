/*
 * Starts a license service with a fixed key when this service initializes, and registers it on the
 * JMX server under ":service=LicenseService", whose empty domain makes the server use its default
 * domain. Deregistration of this service is refused by throwing from preDeregister.
 */
package coldfusion.license;

import javax.management.MBeanRegistration;
import javax.management.ObjectName;

import jrunx.kernel.ServiceAdapter;
import jrunx.kernel.ServiceException;
import jrunx.license.LicenseService;
import jrunx.util.RB;

public final class OEMLicenseService extends ServiceAdapter
                                     implements OEMLicenseServiceMBean, MBeanRegistration
{
    private static String LICENSE_KEY = "YOUR-LICENSE-KEY";

    public OEMLicenseService()
    {}
    
    public void
    init() throws Exception
    {        
        LicenseService licensesvc = new LicenseService();
        licensesvc.setLicenseKey(LICENSE_KEY);
        licensesvc.init();

        String name = ":service=LicenseService";
        super.server.registerMBean(licensesvc, new ObjectName(name));
    }
    
    public void 
    preDeregister() throws Exception
    {
        // Throwing here makes the MBean server abort the unregister, so this service stays
        // registered.
        throw new ServiceException(RB.getString(this, "LicenseService.CannotDeregister"));
    }
}
