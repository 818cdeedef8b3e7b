package coldfusion.cloud.aws;

import coldfusion.cloud.VendorServiceFactory;

/**
 * AWS vendor's service factory: the AWS service producers register with it and are looked up
 * through it by service name.
 */
public class AWSServiceFactory extends VendorServiceFactory {
}
