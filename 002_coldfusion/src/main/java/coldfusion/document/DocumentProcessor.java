package coldfusion.document;

import coldfusion.document.pdf.PdfDocumentWriter;
import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.DocumentSectionProperties;
import coldfusion.document.spi.DocumentWriter;
import coldfusion.document.spi.Exporter;
import coldfusion.document.spi.HeaderFooterContentProvider;
import coldfusion.document.spi.PageNoCallbackHandler;
import coldfusion.document.spi.URLConnectionSettings;
import coldfusion.log.CFLogs;
import coldfusion.util.Waiter;
import coldfusion.vfs.VFSFileFactory;

import com.icesoft.util.trackers.RenderDoneTracker;
import com.icesoft.util.trackers.RenderDoneTrackerListener;

import ice.net.Authentication;
import ice.net.AuthenticationEvent;
import ice.net.AuthenticationListener;
import ice.net.AuthenticationManager;
import ice.net.HttpURLConnection;
import ice.net.proxy.Proxy;
import ice.storm.ContentLoader;
import ice.storm.HistoryEntry;
import ice.storm.HistoryManager;
import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * This class is the main starting point of a document generation session.
 * It generates the document by loading the content using iceBrowser.
*/

public class DocumentProcessor {

    private StormBase _stormBase = null;
    private DocumentProperties docProps;
    private HeaderFooterContentProvider headerContentProvider;
    private PageNoCallbackHandler pageNoCallbackHandler;
    private DocumentSectionProperties docSectionProps;
    private Exporter exporter;
    private long requestTimeOut = 0;
    private URLConnectionSettings connSettings;
    private Proxy proxy;
    /**
     * Credentials travel to the global authentication listener through this thread-local, since
     * that listener is shared by every processor; inheritable so threads the renderer spawns from
     * the requesting thread still see the data.
     */
    private static ThreadLocal authenticationThreadLocal = new InheritableThreadLocal();
    private HeaderFooterContentProvider footerContentProvider;

    static {
        AuthenticationManager authManager = new AuthenticationManager();
        authManager.addAuthenticationListener(new IceAuthenticationListener());
        HttpURLConnection.setGlobalAuthenticationManager(authManager);
    }

    public DocumentProcessor() {
        this(new URLConnectionSettings());
    }

    public DocumentProcessor(URLConnectionSettings connSettings) {
        this.connSettings = connSettings;
        _stormBase = new StormBase();

        //remove the history manager property change listener
        HistoryManager historyManager = _stormBase.getHistoryManager();
        // The default history manager is detached before being replaced, so rendered pages are
        // never recorded in history.
        _stormBase.removePropertyChangeListener(historyManager, null); 

        //Set a dummy History manager that does nothing.
        _stormBase.setHistoryManager(new DummyHistoryManager());

        // Set a exporter to take the iceBrowser rendered panel component.
        exporter = new DocumentExporter();

        // Here a custom contentloader factory is passed.
        ContentLoaderFactoryImpl contentLoaderFactory = (connSettings == null) ? new ContentLoaderFactoryImpl() : new ContentLoaderFactoryImpl(connSettings);
        // The proxy is captured once here and reused for every CFContentLoader this processor
        // creates.
        proxy = contentLoaderFactory.getProxy();
        _stormBase.setContentLoaderFactory(contentLoaderFactory);
    }

    public void setDocumentProperties(DocumentProperties docProps) {
        this.docProps = docProps;
    }

    public void setHeaderContentProvider(HeaderFooterContentProvider headerContentProvider) {
        this.headerContentProvider = headerContentProvider;
    }

    public void setFooterContentProvider(HeaderFooterContentProvider footerContentProvider) {
        this.footerContentProvider = footerContentProvider;
    }

    public void setPageNoCallbackHandler(PageNoCallbackHandler pageNoCallbackHandler) {
        this.pageNoCallbackHandler = pageNoCallbackHandler;
    }

    public void setDocSectionProps(DocumentSectionProperties docSectionProps) {
        this.docSectionProps = docSectionProps;
    }

    public void setExporter(Exporter exporter) {
        this.exporter = exporter;
    }

    public void setRequestTimeOut(long requestTimeOut) {
        this.requestTimeOut = requestTimeOut;
    }

    /*
    * Accepts a content string, a base url, a charset and a section queue.
    * The string is rendered as html.
    */
    public void processContent(String content, URL baseUrl,
                               String charset, List sectionQueue) throws Exception {
        InputStream in = null;
        try {
            in = new ByteArrayInputStream(content.getBytes(charset));
        }
        catch (UnsupportedEncodingException ueex) {
            in = new ByteArrayInputStream(content.getBytes());
        }

        ContentLoader cl = new CFContentLoader(baseUrl, in, "text/html; charset=" + charset, proxy, connSettings);
        processContent(cl, baseUrl, sectionQueue);
    }

    /**
    * Accepts a url, a charset, a mime type, a base url and a section queue.
    * The url is loaded through a ContentLoader and then rendered.
    **/
    public void processContent(URL url, String charset, String mimeType, URL baseUrl,
                               List sectionQueue) throws Exception {
        String contentType = null;
        // Builds e.g. "text/html; charset=UTF-8"; with only a charset the result is
        // "charset=UTF-8", and with neither it stays null.
        if (mimeType != null && charset != null) {
            contentType = mimeType + "; charset=" + charset;
        }
        else if (charset != null) {
            contentType = "charset=" + charset;
        }
        else contentType = mimeType;

        // The charset value is passed as part of content type instead of separate character encoding parameter
        ContentLoader cl = new CFContentLoader(url, contentType, proxy, connSettings);

        // Must run before rendering starts, since request properties can only be added to a
        // connection that is not yet connected.
        setUserAgent(cl);

        processContent(cl, baseUrl, sectionQueue);
    }

    private void setUserAgent(ContentLoader cl) {
        URLConnection uc = cl.getURLConnection();

        //Set User-Agent
        String userAgent = connSettings.getUserAgent();
        // connSettings is dereferenced here without a null check, so the single-argument
        // constructor must not be given null when URLs are loaded.
        userAgent = (userAgent == null) ? "ColdFusion" : userAgent;
        uc.addRequestProperty("User-Agent", userAgent);
    }

    /**
    * Same as above but for a file.
    **/
    public void processContent(File file, String charset, String mimeType,
                               URL baseUrl, List sectionQueue) throws Exception {
        InputStream in = null;
        try {
            in = VFSFileFactory.getInputStream(file.getAbsolutePath());
            // Unlike the URL variant, a missing mime type defaults to text/html; a null charset
            // yields the literal text "charset=null".
            mimeType = (mimeType == null) ? "text/html" : mimeType;
            // The charset value is passed as part of content type instead of separate character encoding parameter
            mimeType = mimeType + "; charset=" + charset;
            ContentLoader cl = new CFContentLoader(file.toURL(), in, mimeType, proxy, connSettings);
            processContent(cl, baseUrl, sectionQueue);
        }
        finally {
            // The stream is closed only after processContent returns, which also waits for
            // rendering, so the loader can read it to the end.
            if (in != null) {
                in.close();
            }
        }
    }

    public void processContent(ContentLoader cl, URL baseUrl,
                               List sectionQueue) throws TimeOutException, RenderException, Exception {
        try {
            Waiter taskwaiter = new Waiter();
            // The viewport id is unique per calling thread name, so concurrent requests on
            // different threads do not share a viewport id.
            String id = "CFDOCUMENT" + Thread.currentThread().getName();
            DocumentViewportCallback dvc = new DocumentViewportCallback(taskwaiter); //call back to monitor rendering
            _stormBase.setViewportCallback(dvc);
            _stormBase.setComponentToolkitName("swing");

            // Create authentication data
            AuthenticationData authData = null;
            if (connSettings.getAuthUserName() != null) {
                authData = new AuthenticationData(connSettings.getAuthUserName(),
                                                  connSettings.getAuthPassword(), dvc);
                // Set only when a user name is configured; IceAuthenticationListener then supplies
                // these credentials once per URL.
                authenticationThreadLocal.set(authData);
            }
            try {
                // render the url
                _stormBase.renderContent(cl, id);

                // Wait for the response, it would be either null on success or an error message
                Object msg;
                try {
                    // Blocks until the render-done listener or authentication failure posts a
                    // response; a null response means success and any non-null value is the error.
                    msg = taskwaiter.getResponse(requestTimeOut);
                }
                catch (InterruptedException e) {
                    // An interrupt while waiting is reported as a timeout carrying the configured
                    // limit.
                    throw new TimeOutException(requestTimeOut);
                }

                if (msg != null) {
                    // Authentication failed then throw a specific exception
                    if (authData != null && authData.isAuthFailed()) {
                        throw new AuthenticationFailedException(authData.authFailedURL);
                    }

                    // Rendering is not successful, throw an exception
                    throw new RenderException(msg.toString());
                }

                // Rendering is successful, set various values
                DocumentFrame frame = dvc.getBrowserPanel();
                frame.setBaseURL(baseUrl);
                frame.setDocumentProperties(docProps);
                frame.setDocumentSectionProperties(docSectionProps);
                frame.setHeaderContentProvider(headerContentProvider);
                frame.setFooterContentProvider(footerContentProvider);
                frame.setPageNoCallbackHandler(pageNoCallbackHandler);
                frame.exportContent(exporter, sectionQueue);

                // If it is null, it must be the last section in queue, ask viewport to be disposed off
                if (sectionQueue == null) {
                    // A null section queue marks the last or only section, so the viewport
                    // container is released now.
                    dvc.dispose();
                }
            }
            catch (Exception ex) {
                CFLogs.SERVER_LOG.error(ex);
                // On any failure loading is stopped and the browser suspended before rethrowing,
                // so no further render callbacks arrive for this request.
                _stormBase.stopLoading(dvc.getViewportName());
                _stormBase.suspend();
                throw ex;
            }
        }
        finally {
            // The StormBase is disposed only for the final section; with a queue it stays alive
            // for later sections, and after disposal this processor cannot render again.
            if (_stormBase != null && sectionQueue == null) {
                _stormBase.dispose();
                _stormBase = null;
            }

            // Always cleared so a pooled thread does not carry credentials into a later request.
            authenticationThreadLocal.set(null);
        }
    }

    /*
    * For pdf format, get the links in the document
    */
    public java.util.List getLinks() throws Exception {
        DocumentWriter writer = docProps.getWriter();
        // Only PDF output has links; every other writer yields an empty immutable list.
        if (writer instanceof PdfDocumentWriter) {
            return ((PdfDocumentWriter) writer).getPdfWriter().getLinks();
        }
        return Collections.EMPTY_LIST;
    }

    /**
    *
    * DocumentViewportCallback is the callback used by StormBase while
    * rendering. It creates a hidden frame for the Viewport (iceBrowser)
    * and listens on the ice render done tracker to signal completion.
    *
    **/
    private static class DocumentViewportCallback implements ViewportCallback {
        private StormBase stormBase;
        private DocumentFrame browserFrame;
        private String viewportId = null;
        private Waiter taskwaiter = null;

        public DocumentViewportCallback(Waiter taskwaiter) {
            this.taskwaiter = taskwaiter;
        }

        public DocumentFrame getBrowserPanel() {
            return browserFrame;
        }

        public String getViewportName() {
            return viewportId;
        }

        public Container createTopLevelContainer(Viewport viewport) {
            viewportId = viewport.getId();
            // The frame is created only once per callback, so repeated container requests share
            // one hidden panel.
            if (browserFrame == null) {
                browserFrame = new DocumentFrame(stormBase, viewport);
                browserFrame.setVisible(false); // Don't visible it, keep the frame headless
            }
            RenderDoneTracker rt = new RenderDoneTracker(viewport.getId());
            // On render done event just set the completion status
            rt.addTrackerListener(new RenderDoneTrackerListener() {
                public void renderingDone(String viewportName, int resolutionType, String message) {
                    // Resolution type 0 means success and posts null; types 1 and 2 post the
                    // message as an error and release the frame; any other value posts nothing and
                    // the waiter keeps waiting.
                    if (resolutionType == 0) {
                        taskwaiter.setResponse(null);
                    }
                    else if (resolutionType == 1) {
                        taskwaiter.setResponse(message);
                        disposeTopLevelContainer(stormBase.findViewportByName(viewportName));
                    }
                    else if (resolutionType == 2) {
                        taskwaiter.setResponse(message);
                        disposeTopLevelContainer(stormBase.findViewportByName(viewportName));
                    }
                }
            });

            stormBase.addPropertyChangeListener(rt, viewport.getId());
            return browserFrame.getPanel();
        }

        public void disposeTopLevelContainer(Viewport viewport) {
            if (browserFrame != null) {
                browserFrame.setVisible(false);
                browserFrame = null;
            }
        }

        public void init(StormBase stormBase) {
            this.stormBase = stormBase;
        }

        // In case URL loading is not successful due to failed authentication.
        // Notify the waiting thread.
        public void authenticationFailed(URL url) {
            taskwaiter.setResponse(url);
            // Releases the frame so a later getBrowserPanel returns null; the waiting thread
            // raises AuthenticationFailedException before it would use the panel.
            disposeTopLevelContainer(null);
        }

        public void processViewportMessage(Viewport viewport, String messageName, Object addArg, Object value) {
        }

        protected void dispose() {
            // Called only after a successful render, when viewportId has been set by
            // createTopLevelContainer.
            disposeTopLevelContainer(stormBase.findViewportByName(viewportId));
        }
    }

    public static class TimeOutException extends Exception {
        private long timeout;

        public TimeOutException(long timeout) {
            super();
            this.timeout = timeout;
        }

        public long getTimeout() {
            return timeout;
        }
    }

    /**
    * Thrown when the content could not be rendered successfully.
    **/
    public static class RenderException extends Exception {
        public RenderException(String message) {
            super(message);
        }
    }

    /**
    * Thrown when authentication failed for a URL.
    **/
    public static class AuthenticationFailedException extends Exception {
        private URL url;

        public AuthenticationFailedException(URL url) {
            super();
            this.url = url;
        }

        public URL getURL() {
            return url;
        }
    }

    /**
    * Stores the authentication data, like username, password and the URLs already tried
    **/
    private static class AuthenticationData {

        private String userName;
        private String password;
        private DocumentViewportCallback callback;

        public AuthenticationData(String userName, String password, DocumentViewportCallback callback) {
            this.userName = userName;
            this.password = password;
            this.callback = callback;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }

        // Keep a track if this url has authentication attempt before
        public boolean authenticationTried(URL url) {
            // Each URL gets exactly one attempt with the configured credentials; a second
            // challenge for the same URL counts as failure.
            return urlSet.contains(url);
        }

        public void addURL(URL url) {
            urlSet.add(url);
        }

        // Authentication is failed. Lets keep the url in question and let the call back know about it.
        void authenticationFailed(URL url) {
            this.authFailedURL = url;
            callback.authenticationFailed(url);
        }

        // Is authentication failed.
        boolean isAuthFailed() {
            return authFailedURL != null;
        }
        private Set urlSet = new HashSet();
        private URL authFailedURL;
    }

    /**
    * Set authentication details
    **/
    private static class IceAuthenticationListener implements AuthenticationListener {
        public void onAuthenticationEvent(AuthenticationEvent authenticationEvent) {
            Authentication authentication = authenticationEvent.getAuthentication();
            AuthenticationData authData = (AuthenticationData) authenticationThreadLocal.get();
            if (authData != null) {
                URL url = authentication.getUrl();

                // Authentication for this URL has not been tried so far. Supply the credentials.
                if (!authData.authenticationTried(url)) {
                    // Set username and password
                    authentication.setUserName(authData.getUserName());
                    authentication.setPassword(authData.getPassword());

                    // Remember that this URL has been tried
                    authData.addURL(url);
                } else {
                    // Authentication has been attempted for this URL,
                    // Don't try to render the content with the risk of running into infinite loop
                    // Also, let the call back know that authentication has failed
                    authentication.setGiveUp(true);
                    authData.authenticationFailed(url);
                }
            }
        }
    }
}
