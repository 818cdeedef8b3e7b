package coldfusion.graphql.client;

/**
 * Base of a GraphQL client config; the client name is the alias the config is stored under.
 */
public abstract class AbstractGraphQLConfig {
    /**
     * Also the alias the config is stored under, so two configs need different names.
     */
    private String clientName;

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }
}
