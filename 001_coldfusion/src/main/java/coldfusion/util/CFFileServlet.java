package coldfusion.util;

import coldfusion.server.ServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the files that tags write for the browser into the temporary cache directory, under
 * "CFFileServlet/" (images of cfimage, report resources, presentation and generated JS files):
 * a request for /CFFileServlet/_cf_image/_cfimg1.png is answered with
 * &lt;tempCacheDirectory&gt;/CFFileServlet/_cf_image/_cfimg1.png.
 * <p>
 * Such files are temporary: submitTaskForCleanup deletes one after its time, and
 * cleanupTempCache deletes those of a directory that are older than a given age.
 */
public class CFFileServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /** The folder under the temporary cache directory that this servlet serves. */
    public static final String FOLDER = "CFFileServlet";

    private static final ScheduledExecutorService cleaner = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "CFFileServlet cleanup");
        t.setDaemon(true);
        return t;
    });

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String path = request.getPathInfo();
        if (path == null || path.length() == 0 || path.contains("..") || path.indexOf('\0') >= 0) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        File root = new File(ServiceFactory.getRuntimeService().getTempCacheDirectory(), FOLDER).getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        String type = getServletContext().getMimeType(file.getName());
        response.setContentType(type != null ? type : "application/octet-stream");
        response.setContentLengthLong(file.length());
        try (InputStream in = new FileInputStream(file)) {
            OutputStream out = response.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    /**
     * Deletes the files and directories in dir whose last change is more than seconds ago; with
     * 0 seconds everything in dir goes. dir itself stays.
     */
    public static void cleanupTempCache(File dir, int seconds) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long limit = System.currentTimeMillis() - seconds * 1000L;
        for (File f : files) {
            if (f.lastModified() <= limit) {
                delete(f);
            }
        }
    }

    /**
     * Deletes file (a directory with its content) after the given number of seconds.
     */
    public static void submitTaskForCleanup(File file, int seconds) {
        cleaner.schedule(() -> delete(file), Math.max(seconds, 0), TimeUnit.SECONDS);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
