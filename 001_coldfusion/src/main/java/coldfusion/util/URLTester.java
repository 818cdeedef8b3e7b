package coldfusion.util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class URLTester {

    /**
     * The instance field initializers read these, so changing them affects only instances created
     * afterwards.
     */
    public static int MAXTIMEOUT = 60000;
    public static int RETRIES = 25;
    int _maxTimeout = MAXTIMEOUT;
    int _retries = RETRIES;
    String _url = null;

    public URLTester(int maxTimeout, int retries, String url) {
        _maxTimeout = maxTimeout;
        _retries = retries;
        _url = url;
    }

    public URLTester(String url) {
        _url = url;
    }

    public int getMaxTimeout() {
        return _maxTimeout;
    }

    public void setMaxTimeout(int _maxTimeout) {
        this._maxTimeout = _maxTimeout;
    }

    public int getRetries() {
        return _retries;
    }

    public void setRetries(int _retries) {
        this._retries = _retries;
    }

    public String getUrl() {
        return _url;
    }

    public void setUrl(String _url) {
        this._url = _url;
    }

    /** returns true if the connection succeeded with a 200 or 404 response **/
    public boolean test() throws MalformedURLException {
        URL url = new URL(getUrl());
        long start = System.currentTimeMillis();
        // Makes at most getRetries() attempts. Zero or fewer means no connection is tried and the
        // result is false.
        for (int i = 0; i < getRetries(); i++) {
            try {

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(Math.max(0, getMaxTimeout()));
                conn.setReadTimeout(Math.max(0, getMaxTimeout()));
                int rc = conn.getResponseCode();
                // A 404 counts as reachable as well: the server answered.
                if (rc == 200 || rc == 404) {
                    return true;
                }
                // The 2 s pause and the timeout check run after a response that is neither
                // 200 nor 404, and after a refused connection. Any other thrown exception skips
                // both, and the next attempt starts at once.
                // With defaults, 25 pauses of 2 s total 50 s, under the 60000 ms limit.
                Thread.sleep(2000);
                long end = System.currentTimeMillis();
                if ((end - start) > getMaxTimeout()) {
                    return false;
                }
            } catch (ConnectException ce) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    return false;
                }
                if ((System.currentTimeMillis() - start) > getMaxTimeout()) {
                    return false;
                }
            } catch (IOException ex) {
            } catch (Throwable t) {
            }
        }

        return false;
    }
}
