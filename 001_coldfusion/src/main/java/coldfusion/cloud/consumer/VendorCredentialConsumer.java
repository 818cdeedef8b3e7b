/*
 * Base consumer map for vendor credentials. It registers the vendorName and alias entries that
 * every subclass starts with, before the subclass constructor adds its own entries.
 */
package coldfusion.cloud.consumer;

import coldfusion.cloud.CloudVendorName;
import coldfusion.cloud.VendorCredential;
import coldfusion.cloud.util.ConsumerMap;
import coldfusion.cloud.util.ConsumerValidator;
import coldfusion.cloud.util.FieldTypecastUtil;
import coldfusion.cloud.util.ValidatorFiller;
import coldfusion.cloud.validator.NotNullValidator;

import java.util.Collections;

public abstract class VendorCredentialConsumer<T extends VendorCredential> extends ConsumerMap<T> {

    private final FieldTypecastUtil cast = FieldTypecastUtil.INSTANCE;
    private final ValidatorFiller filler = ValidatorFiller.INSTANCE;
    public static final String VENDOR_NAME = "vendorName";
    public static final String ALIAS = "alias";

    public VendorCredentialConsumer(){
        // The value is trimmed and upper-cased before the lookup, so " abc " becomes "ABC". A name
        // that matches no CloudVendorName constant makes valueOf throw IllegalArgumentException.
        put(VENDOR_NAME, new ConsumerValidator<>((vendorCredential, value) -> {
            String vendorName = cast.getStringProperty(value).trim().toUpperCase();
            vendorCredential.vendorName(CloudVendorName.valueOf(vendorName));
        }, Collections.singletonList(NotNullValidator.INSTANCE)));
        // The alias is trimmed and has an empty validator list.
        put(ALIAS, new ConsumerValidator<>((vendorCredential, value) ->
                vendorCredential.setAlias(cast.getStringProperty(value).trim()),
                Collections.emptyList()));
    }
}
