// Stand-in for oasis.names.tc.wsrp.v1.types.BlockingInteractionResponse of Apache WSRP4J (the WSRP 1.0 types that Axis
// generates from the OASIS schema), served by no registry: the performBlockingInteraction reply. Only the members the program calls.
package oasis.names.tc.wsrp.v1.types;

public class BlockingInteractionResponse implements java.io.Serializable {
    private UpdateResponse updateResponse;
    private String redirectURL;

    public BlockingInteractionResponse() {
    }

    public UpdateResponse getUpdateResponse() {
        return updateResponse;
    }

    public void setUpdateResponse(UpdateResponse updateResponse) {
        this.updateResponse = updateResponse;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }
}
