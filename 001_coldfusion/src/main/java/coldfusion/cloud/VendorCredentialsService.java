/*
 * Defines the operations for adding, reading, modifying, deleting and listing VendorCredential
 * objects by alias, each change reporting success as a boolean.
 */
package coldfusion.cloud;

import java.util.List;

public interface VendorCredentialsService {


    public boolean addCredentials(VendorCredential vendorCredential);

    public VendorCredential getCredentialData(String alias);

    public boolean modifyCredentials(String oldAlias, String newAlias, VendorCredential vendorCredentials);

    public boolean deleteCredentials(String alias);

    public List<VendorCredential> getAllCredentials();

}
