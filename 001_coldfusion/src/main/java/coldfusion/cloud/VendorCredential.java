/*
 * Serializable base for a credential holding the vendor name as text and an alias; equality and
 * hashing use these two fields plus the concrete class.
 */
package coldfusion.cloud;

import java.io.Serializable;
import java.util.Objects;

public abstract class VendorCredential implements Serializable {
    private String vendorName;
    private String alias;

    public String getVendorName() {
        return this.vendorName;
    }

    /**
     * The name is trimmed and then matched case-sensitively, so " AWS " gives AWS while "aws"
     * throws IllegalArgumentException.
     */
    public CloudVendorName vendorName() {
        return CloudVendorName.valueOf(this.vendorName.trim());
    }

    public void vendorName(CloudVendorName vendorName) {
        this.vendorName = vendorName.name();
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // getClass is used rather than instanceof, so credentials of different subclasses are
        // unequal even with the same vendor and alias.
        if (o == null || getClass() != o.getClass()) return false;

        VendorCredential that = (VendorCredential) o;

        return Objects.equals(getVendorName(), that.getVendorName())
                && Objects.equals(getAlias(), that.getAlias());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getVendorName(), getAlias());
    }
}
