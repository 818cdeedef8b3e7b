package coldfusion.osgi.services;

import coldfusion.graphql.client.AbstractGraphQLConfig;
import coldfusion.graphql.client.GraphQLClient;
import coldfusion.runtime.Struct;

/**
 * This is a java interface that is implemented to get access to the implementations of the GraphQL Client.
 */
public interface GraphQLClientService extends GraphQLClient
{
	/**
	 * This interface extends GraphQLClient and also hands out a GraphQLClient built from each
	 * Struct of settings.
	 */
	GraphQLClient getGraphQLClient(Struct in);

	AbstractGraphQLConfig getGraphQLClientConfig(Struct in);

	String getName();

	/**
	 * Reports the result of the connection check as a boolean rather than by throwing.
	 */
	boolean verifyConnection(Struct in);
}
