/*
 * Renders HTML content from a string, a file or a URL with the browser engine, then exports the
 * rendered result. Each public processContent builds a ContentLoader and hands it to the private
 * ProcessContent. That method starts rendering and blocks on a Waiter until the viewport
 * callback's render-done listener answers or the time limit passes. A null answer means success
 * and leads to export, either through the Exporter into the document properties or into the
 * parameters and section queue. A message becomes a DocumentRenderException. When no section queue
 * is given, the engine is disposed and _stormBase is nulled after one run, so a processor without
 * a queue serves a single call; with a queue the engine stays alive.
 */
package coldfusion.document;

import coldfusion.document.spi.DocumentProperties;
import coldfusion.document.spi.Exporter;
import coldfusion.document.spi.URLConnectionSettings;
import coldfusion.server.ServiceFactory;
import coldfusion.util.Waiter;
import coldfusion.util.WaiterTimeoutException;
import coldfusion.vfs.VFSFileFactory;

import com.icesoft.util.trackers.RenderDoneTracker;
import com.icesoft.util.trackers.RenderDoneTrackerListener;

import ice.storm.ContentLoader;
import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;

import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class DocumentProcessor {
    private StormBase _stormBase = null;

    // set through the URL-settings constructor: content is loaded through the proxy, credentials
    // and user agent of the settings, and exported through the exporter to the document properties
    private ContentLoaderFactoryImpl contentLoaderFactory;
    private DocumentProperties docProps;
    private Exporter exporter;
    private long requestTimeOut = -1;

    public DocumentProcessor() {
        _stormBase = new StormBase();
    }

    public DocumentProcessor(URLConnectionSettings connSettings) {
        this();
        contentLoaderFactory = new ContentLoaderFactoryImpl(connSettings);
        _stormBase.setContentLoaderFactory(contentLoaderFactory);
    }

    public void setDocumentProperties(DocumentProperties docProps) {
        this.docProps = docProps;
    }

    public void setExporter(Exporter exporter) {
        this.exporter = exporter;
    }

    /** in milliseconds; when not set the request timeout of the runtime service applies */
    public void setRequestTimeOut(long requestTimeOut) {
        this.requestTimeOut = requestTimeOut;
    }

    public void processContent(String content, URL baseUrl, String charset, List sectionQueue) throws Exception {
        Hashtable parameters = new Hashtable();
        parameters.put("charset", charset);
        ProcessContent(content, parameters, baseUrl, sectionQueue);
    }

    public void processContent(File file, String charset, String mimeType, URL baseUrl, List sectionQueue) throws Exception {
        // The stream is read through the VFS factory by absolute path, and it is closed only after
        // ProcessContent returns, which is after rendering has finished, failed or timed out.
        InputStream in = VFSFileFactory.getInputStream(file.getAbsolutePath());
        try {
            // A missing MIME type defaults to text/html.
            mimeType = (mimeType == null) ? "text/html" : mimeType;
            // This goes through the engine's own factory, which is ContentLoaderFactoryImpl only
            // when the URL-settings constructor installed it.
            ContentLoader cl = _stormBase.getContentLoaderFactory().createContentLoader(file.toURL(), in,
                    mimeType + "; charset=" + charset);
            ProcessContent(cl, new Hashtable(), sectionQueue);
        } finally {
            in.close();
        }
    }

    public void processContent(URL url, String charset, String mimeType, URL baseUrl, List sectionQueue) throws Exception {
        String contentType = mimeType;
        // With "text/html" and "UTF-8" the type is "text/html; charset=UTF-8"; with only a charset
        // it is "charset=UTF-8"; with no charset the MIME type, possibly null, passes unchanged.
        if (mimeType != null && charset != null) {
            contentType = mimeType + "; charset=" + charset;
        } else if (charset != null) {
            contentType = "charset=" + charset;
        }
        ContentLoader cl = _stormBase.getContentLoaderFactory().createContentLoader(url, contentType);
        ProcessContent(cl, new Hashtable(), sectionQueue);
    }

    public void ProcessContent(String content, Hashtable parameters, URL base,
            java.util.List sectionQueue) throws Exception {

        try {
            String charset = (String) parameters.get("charset");
            // The parameters must carry a usable "charset" entry: the string is encoded with it,
            // and the same name is declared in the content type so the engine decodes the bytes
            // the same way.
            InputStream in = new ByteArrayInputStream(content.getBytes(charset));
            String contentType = new StringBuffer().append("text/html; charset=").append(charset).toString();
            // Without the URL-settings constructor a plain ContentLoader is built; otherwise the
            // factory's loader applies the connection settings.
            ContentLoader cl = (contentLoaderFactory == null) ? new ContentLoader(base, in, contentType)
                    : contentLoaderFactory.createContentLoader(base, in, contentType);
            ProcessContent(cl, parameters, sectionQueue);
        } finally {
            // The private overload already disposes and nulls _stormBase on its way out; this
            // repeat covers failures before it is reached, such as an unsupported charset.
            if (_stormBase != null && sectionQueue == null) {
                _stormBase.dispose();
                _stormBase = null;
            }
        }
    }

    private void ProcessContent(ContentLoader cl, Hashtable parameters, java.util.List sectionQueue) throws Exception {
        try {
            Waiter taskwaiter = new Waiter();
            // The render id is "CFDOCUMENT" followed by the current thread's name, so a thread
            // named "worker-3" renders under "CFDOCUMENTworker-3".
            String id = new StringBuffer().append("CFDOCUMENT").append(
                    Thread.currentThread().getName()).toString();

            // The runtime limit is in seconds and becomes milliseconds here, so 30 turns into
            // 30000. It drops to 0 when request timeouts are off, and a requestTimeOut set to zero
            // or more replaces both.
            long requestTimeOut = ServiceFactory.getRuntimeService()
                    .getRequestTimeoutLimit() * 1000L;
            boolean bRequestTimeOut = ServiceFactory.getRuntimeService()
                    .timeoutRequests();

            if (!bRequestTimeOut)
                requestTimeOut = 0;
            if (this.requestTimeOut >= 0)
                requestTimeOut = this.requestTimeOut;

            // The callback shares taskwaiter with the render-done listener it registers, which is
            // how the getResponse below learns the outcome.
            DocumentViewportCallback dvc = new DocumentViewportCallback(
                    taskwaiter);
            _stormBase.setViewportCallback(dvc);
            _stormBase.setComponentToolkitName("swing");

            try {

                _stormBase.renderContent(cl, id);

                try {

                    // Blocks until the listener posts a response or the limit passes; null means
                    // rendering succeeded, any text is the engine's error message.
                    String msg = (String) taskwaiter
                            .getResponse(requestTimeOut);

                    if (msg != null) {
                        throw new DocumentRenderException(msg);
                    } else if (exporter != null)
                        dvc.getBrowserPanel().exportContent(exporter, docProps);
                    else
                        dvc.getBrowserPanel().exportContent(parameters,
                                sectionQueue);

                    // Dispose the browser panel only when no section queue
                    // still needs it.

                    if (sectionQueue == null) {
                        dvc.dispose();
                    }
                } catch (WaiterTimeoutException wtx) {
                    // On timeout, loading of the viewport is stopped and the engine suspended
                    // before the timeout is reported; the outer catch then stops and suspends
                    // again as the exception passes through it.
                    _stormBase.stopLoading(dvc.getViewportName());
                    _stormBase.suspend();
                    throw new DocumentProcessTimeOutException(requestTimeOut);
                }
            } catch (Exception ex) {
                // Every other failure, including a render error message, also stops loading and
                // suspends the engine before it is rethrown.
                _stormBase.stopLoading(dvc.getViewportName());
                _stormBase.suspend();
                throw ex;
            }

        } finally {
            // Do not dispose this stormbase, if the sectionQueue is active
            if (_stormBase != null && sectionQueue == null) {
                _stormBase.dispose();
                _stormBase = null;
            }

        }

    }

    /**
     * Callback through which the engine obtains a viewport's container. It creates one hidden
     * DocumentFrame and, per viewport, a render-done tracker whose outcome is posted to the shared
     * waiter.
     */
    private class DocumentViewportCallback implements ViewportCallback {

        /**
         * Null until init is called; createTopLevelContainer passes it to the frame, and the
         * listener and dispose look viewports up through it.
         */
        private StormBase stormBase;

        private DocumentFrame browserFrame;

        private String viewportId = null;

        private RenderDoneTracker rt = null;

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

            if (browserFrame == null) {
                // One frame per callback: later viewports reuse it until disposeTopLevelContainer
                // clears it, and only then is a new one built.
                browserFrame = new DocumentFrame(stormBase, viewport);
                browserFrame.setVisible(false);
            }

            // A new tracker is made on every call and registered for property changes of this
            // viewport's id.
            rt = new RenderDoneTracker(viewport.getId());

            rt.addTrackerListener(new RenderDoneTrackerListener() {
                public void renderingDone(String viewportId,
                        int resolutionType, String msg) {

                    // Type 0 posts null, which counts as success; types 1 and 2 post the tracker's
                    // message and drop the frame.
                    if (resolutionType == 0) {
                        taskwaiter.setResponse(null);

                    } else if (resolutionType == 1) {

                        taskwaiter.setResponse(msg);
                        disposeTopLevelContainer(stormBase
                                .findViewportByName(viewportId));
                    } else if (resolutionType == 2) {

                        taskwaiter.setResponse(msg);
                        disposeTopLevelContainer(stormBase
                                .findViewportByName(viewportId));
                    }

                }
            });
            stormBase.addPropertyChangeListener(rt, viewport.getId());
            return browserFrame.getPanel();
        }

        public void disposeTopLevelContainer(Viewport viewport) {

            // Only hides and forgets the frame; once it is null, further calls do nothing.
            if (browserFrame != null) {
                browserFrame.setVisible(false);
                browserFrame = null;
            }
        }

        public void init(StormBase stormBase) {
            this.stormBase = stormBase;
        }

        public void processViewportMessage(Viewport viewport,
                String messageName, Object addArg, Object value) {
        }

        protected void dispose() {
            // Finds the viewport by the id recorded in createTopLevelContainer; init must have
            // supplied stormBase first.
            disposeTopLevelContainer(stormBase.findViewportByName(viewportId));
        }

    }

    /** The server of the content refused the credentials of the connection settings. */
    public static class AuthenticationFailedException extends Exception {
        private final URL url;

        public AuthenticationFailedException(URL url) {
            // The message is the URL's text, or "null" for a null URL, through String.valueOf.
            super(String.valueOf(url));
            this.url = url;
        }

        public URL getURL() {
            return url;
        }
    }

}
