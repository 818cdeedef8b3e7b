/*
 * Registers, for each AWS credential field name, a ConsumerValidator that casts the raw value to a
 * String and calls the matching AWSCredential setter. These entries come after the vendorName and
 * alias entries that the VendorCredentialConsumer constructor registers first.
 */
package coldfusion.cloud.consumer;

import coldfusion.cloud.aws.AWSCredential;
import coldfusion.cloud.util.ConsumerValidator;
import coldfusion.cloud.util.FieldTypecastUtil;

import java.util.Collections;

public class AWSCredentialConsumer extends VendorCredentialConsumer<AWSCredential> {

    private final FieldTypecastUtil cast = FieldTypecastUtil.INSTANCE;
    public static final String ACCESS_KEY_ID = "accessKeyId";
    public static final String SECRET_ACCESS_KEY = "secretAccessKey";
    public static final String SESSION_TOKEN = "sessionToken";
    public static final String REGION = "region";
    public static final String ALIAS = "alias";

    public AWSCredentialConsumer(){
        // The key, secret and token entries pass empty validator lists, while region and alias
        // pass null.
        put(ACCESS_KEY_ID,
                new ConsumerValidator<>((awsCredential, value) ->
                        awsCredential.setAccessKeyId(cast.getStringProperty(value)), Collections.emptyList()));
        put(SECRET_ACCESS_KEY,
                new ConsumerValidator<>((awsCredential, value) ->
                        awsCredential.setSecretAccessKey(cast.getStringProperty(value)), Collections.emptyList()));
        put(SESSION_TOKEN,
                new ConsumerValidator<>((awsCredential, value) ->
                        awsCredential.setSessionToken(cast.getStringProperty(value)), Collections.emptyList()));
        put(REGION, new ConsumerValidator<>((awsCredential, value) ->
                awsCredential.setRegion(cast.getStringProperty(value)), null));
        // ALIAS has the same value as the superclass key, and this put follows that one; unlike
        // the superclass entry, this setter does not trim the value.
        put(ALIAS, new ConsumerValidator<>((awsCredential, value) ->
                awsCredential.setAlias(cast.getStringProperty(value)), null));
    }
}
