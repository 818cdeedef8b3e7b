package coldfusion.osgi.services;

import coldfusion.cloud.CloudServiceProducer;
import coldfusion.cloud.gcp.GCPCredential;
import coldfusion.cloud.gcp.config.AbstractGCPServiceConfig;
import coldfusion.runtime.Struct;

/**
 * This is a java interface that is implemented to get access to the implementations of the Firestore Service.
 */
public interface FirestoreService
{
	/**
	 * Unlike the other cloud services, this producer is typed with a GCP credential and a GCP
	 * config, so getFirestoreConfig returns the matching config type.
	 */
	CloudServiceProducer<GCPCredential, AbstractGCPServiceConfig> getFirestoreProducer();

	AbstractGCPServiceConfig getFirestoreConfig(Struct in);
}
