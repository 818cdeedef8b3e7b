/*
 * Empty management interface for OEMLicenseService that adds nothing to the inherited service
 * operations.
 */
package coldfusion.license;

import jrunx.kernel.ServiceMBean;

public interface OEMLicenseServiceMBean extends ServiceMBean
{
}
