package coldfusion.cloud.gcp.model;

/**
 * Wraps a Pub/Sub message whose data is JSON text; GsonDeserializationUtil writes the data
 * inline as a JSON value.
 */
public class PubSubMessageWrapper {
    /**
     * Must be valid JSON text, since it goes into the output inline.
     */
    private final String data;

    public PubSubMessageWrapper(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
