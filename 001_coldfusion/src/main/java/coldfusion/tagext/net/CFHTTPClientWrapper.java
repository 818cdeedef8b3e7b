/*
 * Bundles an HTTP client with its pooling connection manager and an idle-timeout value, and closes
 * the client at most once. The manager and the timeout are only carried here for callers to read.
 */
package coldfusion.tagext.net;

import java.io.IOException;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Wrapper for CloseableHttpClient.
 */
public class CFHTTPClientWrapper {

    /**
     * Only stored and exposed through the getter and setter; nothing in this class uses it.
     */
    private int maxIdleTimeout;


    private final CloseableHttpClient httpClient;

    /**
     * Set in a finally block, so the wrapper counts as closed even when the client's close throws,
     * and close is never attempted a second time.
     */
    private boolean isClosed;

    /**
     * close() closes only the client; the manager is handed to callers through getConnMgr.
     */
    private PoolingHttpClientConnectionManager connMgr;

    /**
     * Constructor for CFHTTPClientWrapper
     *
     * @param httpClient     CloseableHttpClient instance
     * @param connMgr        PoolingHttpClientConnectionManager instance
     * @param maxIdleTimeout maximum idle timeout
     */
    public CFHTTPClientWrapper(final CloseableHttpClient httpClient, final PoolingHttpClientConnectionManager connMgr, final int maxIdleTimeout) {
        this.httpClient = httpClient;
        this.connMgr = connMgr;
        this.maxIdleTimeout = maxIdleTimeout;
    }

    public int getMaxIdleTimeout() {
        return maxIdleTimeout;
    }

    public void setMaxIdleTimeout(int maxIdleTimeout) {
        this.maxIdleTimeout = maxIdleTimeout;
    }

    /**
     * @return the wrapped CloseableHttpClient
     */
    CloseableHttpClient getHttpClient() {
        return this.httpClient;
    }

    /**
     * @return PoolingHttpClientConnectionManager
     */
    PoolingHttpClientConnectionManager getConnMgr() {
        return connMgr;
    }

    /**
     * Close all used resources.
     *
     * @throws IOException
     */
    public synchronized void close() throws IOException {
        // The method is synchronized, so concurrent callers perform the client close at most once.
        if (!isClosed) {
            try {
                httpClient.close();
            } finally {
                isClosed = true;
            }
        }
    }

    public boolean isClosed() {
        return isClosed;
    }
}
