/*
 * Holds a list of VendorCredential objects, which starts empty and can be swapped for another list
 * through the setter.
 */
package coldfusion.cloud;

import java.util.ArrayList;
import java.util.List;

public class VendorCredentials {
    public VendorCredentials(){
        vendorCredentialList = new ArrayList<>();
    }

    List<VendorCredential> vendorCredentialList;

    public List<VendorCredential> getVendorCredentialList() {
        return vendorCredentialList;
    }

    public void setVendorCredentialList(List<VendorCredential> vendorCredentialList) {
        // The given list reference is stored as it is, so later changes to it show through the
        // getter.
        this.vendorCredentialList = vendorCredentialList;
    }
}
