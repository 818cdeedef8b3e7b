package coldfusion.util;

import coldfusion.server.ServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the files the server generates into its temporary cache for the browser
 * (/CFFileServlet/_cfservicelayer/..., /CFFileServlet/_cfjs/...): the path after the servlet
 * path names a file under &lt;temp cache&gt;/CFFileServlet. Generated files are deleted after
 * their expiry time.
 */
public class CFFileServlet extends HttpServlet
{
	public static final String FOLDER = "CFFileServlet";

	private static final ScheduledExecutorService cleaner = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r)
		{
			Thread t = new Thread(r, "CFFileServlet cleanup");
			t.setDaemon(true);
			return t;
		}
	});

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String path = request.getPathInfo();
		File root = new File(ServiceFactory.getRuntimeService().getTempCacheDirectory(), FOLDER).getCanonicalFile();
		File file = (path == null) ? null : new File(root, path).getCanonicalFile();
		// only files inside the folder are served
		if (file == null || !file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile())
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String type = getServletContext().getMimeType(file.getName());
		if (type != null)
			response.setContentType(type);
		response.setContentLength((int) file.length());
		InputStream in = new FileInputStream(file);
		try {
			OutputStream out = response.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} finally {
			in.close();
		}
	}

	/**
	 * Deletes the files in the directory (and its subdirectories) last modified more than
	 * ageSeconds ago.
	 */
	public static void cleanupTempCache(File dir, int ageSeconds)
	{
		File[] files = dir.listFiles();
		if (files == null)
			return;
		long limit = System.currentTimeMillis() - ageSeconds * 1000L;
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isDirectory())
				cleanupTempCache(files[i], ageSeconds);
			else if (files[i].lastModified() < limit)
				files[i].delete();
		}
	}

	/**
	 * Deletes the file after the given number of seconds.
	 */
	public static void submitTaskForCleanup(final File file, int seconds)
	{
		cleaner.schedule(new Runnable() {
			public void run()
			{
				file.delete();
			}
		}, seconds, TimeUnit.SECONDS);
	}
}
