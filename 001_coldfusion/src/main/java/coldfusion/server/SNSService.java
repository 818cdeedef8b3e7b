/*
 * Declares access to an SNS producer and to an AWS service configuration built from a Struct.
 */
package coldfusion.server;

import coldfusion.cloud.CloudServiceProducer;
import coldfusion.cloud.aws.config.AWSServiceConfig;
import coldfusion.runtime.Struct;

public abstract interface SNSService
{
  public abstract CloudServiceProducer getSNSProducer();

  public abstract AWSServiceConfig getSNSServiceConfig(Struct config);
}
