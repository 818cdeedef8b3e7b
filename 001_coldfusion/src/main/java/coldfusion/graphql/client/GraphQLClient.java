/*
 * Interface whose only member is a shared TagAttributeList for the GraphQL service.
 */
package coldfusion.graphql.client;

import coldfusion.monitor.beans.TagAttributeList;

public interface GraphQLClient {
    TagAttributeList tagAttributeList = new TagAttributeList("service", "GraphQL");
}
