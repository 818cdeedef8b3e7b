/*
 * Keeps one asynchronous HTTP client, built on a pooling connection manager and started when the
 * enum constant is created, for posting JSON messages to webhook URLs. sendMessageToSlackChannel
 * returns once the request is handed to the client, and the callbacks log the outcome. closeClient
 * shuts the client down and nulls it, so createSlackClient must run again before the next send.
 */
package coldfusion.monitor.alert;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;
import org.apache.http.impl.nio.conn.PoolingNHttpClientConnectionManager;
import org.apache.http.impl.nio.reactor.DefaultConnectingIOReactor;
import org.apache.http.nio.reactor.ConnectingIOReactor;
import org.apache.http.nio.reactor.IOReactorException;

public enum SlackClient {	
    INSTANCE;
    private CloseableHttpAsyncClient client;
    private Logger logger = CFLogs.MONITOR_LOG;
    /**
     * A reactor start failure is only logged, which leaves client null.
     */
    SlackClient() {
        try {
            createSlackClient();
        } catch (IOReactorException e) {
            logger.warn("Monitoring Service: Unable to start slack service", e);
        }
    }

    public void createSlackClient() throws IOReactorException {
        // Does nothing while a client exists, so repeated calls keep the one started client.
        if(client == null) {
            ConnectingIOReactor ioReactor = new DefaultConnectingIOReactor();
            PoolingNHttpClientConnectionManager cm = new PoolingNHttpClientConnectionManager(ioReactor);
            client = HttpAsyncClients.custom().setConnectionManager(cm).build();
            client.start();
        }
    }

    public static SlackClient getSlackClient() {
        return INSTANCE;
    }

    public void closeClient() throws IOException {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    public void sendMessageToSlackChannel(String webHookURL, String message) throws UnsupportedEncodingException {
        HttpPost httpPost = new HttpPost(webHookURL);
        // This constructor is what declares UnsupportedEncodingException; the header set below
        // marks the body as JSON.
        HttpEntity httpEntity = new StringEntity(message);
        httpPost.setEntity(httpEntity);
        httpPost.setHeader("Content-type", "application/json");

        // Non-blocking: the outcome is reported only through these callbacks, and a cancelled
        // request logs nothing.
        client.execute(httpPost, new FutureCallback<HttpResponse>() {
            @Override
            public void failed(Exception arg0) {
                logger.error("Alert notification to slack failed:" + arg0);
            }
            @Override
            public void completed(HttpResponse response) {
                try {
                    // Closes the response body stream. A failure doing so is logged, yet the
                    // success message below is still written.
                    response.getEntity().getContent().close();
                } catch (UnsupportedOperationException | IOException e) {
                    logger.error("Error occured while sending alert on slack: ",  e);
                }
                logger.debug("Alert notification to slack succeeded");
            }
            @Override
            public void cancelled() {
            }
        });
    }
}
