package coldfusion.rds;

import coldfusion.compiler.ParseException;
import coldfusion.log.CFLogs;
import coldfusion.security.AuthorizedUser;
import coldfusion.security.ESAPIUtils;
import coldfusion.security.SandBoxFolderPermissions;
import coldfusion.server.DebuggingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.html.form.JavascriptHelper;
import coldfusion.tagext.io.FileUtils;
import coldfusion.util.RB;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;

public class PGBuildServlet extends RdsCmdProcessorCompositeServlet {
	private AtomicLong buildNumber = new AtomicLong(1000);
	private static File cacheDir;
	private static String cacheDirAbsPath;
	public static final ThreadLocal<Object> pgBuildLocal = new ThreadLocal<Object>();
	private static String cfjsBuildStr = "_cfjsBuild";
	private static String cfBuildPrefix = "Build";
	private static String cfideDir = (String) ServiceFactory.getRuntimeService().getMappings().get("/CFIDE") + File.separator;
	private static String cf_scriptsDir = cfideDir.replace("CFIDE", "cf_scripts");
	private static String serverWebRoot = ServiceFactory.getRuntimeService().getWebRoot();
	private static String scriptsDir = cf_scriptsDir + "cfclient" + File.separator;
	private static File ajaxFile;
	private static File ajaxMsgFile;
	private static String[] fileExclusionList = { "array.js", "date.js", "list.js", "math.js", "misc_functions.js", "string.js", "struct.js", "useragent.cfm" };

	static {
		cacheDir = new File(ServiceFactory.getRuntimeService().getTempCacheDirectory() + File.separator + cfjsBuildStr);
		String ajaxScriptSrc = serverWebRoot + File.separator + JavascriptHelper.getScriptSrc();

		ajaxFile = new File(ajaxScriptSrc + "ajax" + File.separator + "package" + File.separator + "cfajax.js");
		if (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE))
			ajaxMsgFile = new File(ajaxScriptSrc + "ajax" + File.separator + "messages" + File.separator + "cfmessage_ja.js");
		else
			ajaxMsgFile = new File(ajaxScriptSrc + "ajax" + File.separator + "messages" + File.separator + "cfmessage.js");

		try {
			cacheDirAbsPath = cacheDir.getCanonicalPath();
		} catch (IOException e) {
			cacheDirAbsPath = cacheDir.getAbsolutePath();
		}

		cacheDir = new File(cacheDirAbsPath);
		if (cacheDir.exists()) {
			try {
				FileUtils.deleteDirectory(cacheDirAbsPath, true);
			} catch (Exception e) {

			}
		}
		cacheDir.mkdirs();

	}

	public void doInit() throws ServletException {
		addCmdProcessor("BUILD", new JSBuildOperator());
		addCmdProcessor("DEVICEDEBUG", new JSDebugBuildOperator());
	}

	protected void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user) throws ServletException, IOException {
		String operation = request.getMetaString(0).toUpperCase();
		RdsCmdProcessor rcp = getCmdProcessor(operation);
		if (rcp == null) {
			response.setError(RB.getString(this, "FileServlet.UnsupportedOperation",
					ESAPIUtils.encodeForHTML(operation, false)));
			return;
		}
		rcp.processCmd(request, response, user);
	}

	class JSDebugBuildOperator extends RdsCmdProcessor {
		public void processCmd(RdsRequest request, RdsResponse response,
				AuthorizedUser user) throws IOException, ServletException {
			String folderList = request.getMetaString(1);
			String ip = request.getMetaString(2);
			String connect = request.getMetaString(3);
			RuntimeService rsv = ServiceFactory.getRuntimeService();
			DebuggingService dservice = ServiceFactory.getDebuggingService();
			boolean hasFailed = false;
			StringTokenizer tokens = new StringTokenizer(folderList,",");
			if ("TRUE".equals(connect)) {
				Object cfBuilderSession = dservice.getCFBuilderSession(ip, false);
				while(tokens.hasMoreTokens()){
					String folderPath = tokens.nextToken().trim();
   				    if(!folderPath.endsWith(File.separator))
					    folderPath += File.separator;
					if (!(dservice.getDebugJettyServerIpForFile(folderPath).equals("")) && !(ip.equals(dservice.getDebugJettyServerIpForFile(folderPath)))) {
						hasFailed = true;
						break;
					}
					rsv.clearTemplateFolderFromCache(folderPath);
					dservice.addFoldertoCFBuilderSession(cfBuilderSession, folderPath);
				}
				
				if (!hasFailed) {
					response.addMetaData("SUCCESS");
					dservice.addCFBuilderSession(ip, cfBuilderSession);
				}
			} 
			else {
				while (tokens.hasMoreTokens()) {
					String folderPath = tokens.nextToken().trim();
					rsv.clearTemplateFolderFromCache(folderPath);
				}
				dservice.removeCFBuilderSession(ip);
			}
			if (hasFailed) {
				response.addMetaData("FAILED");
				response.addMetaData("A folder of your project is being debugged in another debug session");
			}

		}
	
	}

	class JSBuildOperator extends RdsCmdProcessor {
		public void processCmd(RdsRequest request, RdsResponse response,
				AuthorizedUser user) throws IOException, ServletException {

			CFLogs.PGBUILD_LOG.info("Started Packaging process for Phonegap Build ");

			StringBuilder logInfo = new StringBuilder();
			String fileList = request.getMetaString(1);

			String extensions = request.getMetaString(2);
			logInfo.append("extensions: ");
			logInfo.append(extensions);
			logInfo.append("\n");

			String excludes = request.getMetaString(3);
			logInfo.append("excludes: ");
			logInfo.append(excludes);
			logInfo.append("\n");

			boolean debug = (request.getMetaCount() > 4 ? Boolean.valueOf(request.getMetaString(4)).booleanValue() : false);
			logInfo.append("debug: ");
			logInfo.append(debug);
			logInfo.append("\n");

			boolean copyNonCompileFiles = request.getMetaCount() > 5 ? Boolean.valueOf(request.getMetaString(5)).booleanValue() : false;
			logInfo.append("copyNonCompileFiles: ");
			logInfo.append(copyNonCompileFiles);
			logInfo.append("\n");

			String zipOutDir = request.getMetaCount() > 6 ? request.getMetaString(6) : null;
			zipOutDir = ("".equalsIgnoreCase(zipOutDir) ? null : zipOutDir);
			logInfo.append("Output Directory: ");
			logInfo.append(zipOutDir);
			logInfo.append("\n");

			String webroot = ServiceFactory.getRuntimeService().getWebRoot();
			String webinf = getServletContext().getRealPath("/WEB-INF");
			String appRootDir = request.getMetaCount() > 7 ? request.getMetaString(7) : webroot;
			appRootDir = ("".equalsIgnoreCase(appRootDir) ? webroot : appRootDir);
			appRootDir = new File(resolvePath(appRootDir)).getAbsolutePath();
			logInfo.append("App Root Directory: ");
			logInfo.append(appRootDir);
			logInfo.append("\n");

			String baseServerURL = request.getMetaCount() > 8 ? request.getMetaString(8) : "";
			logInfo.append("App Base URL: ");
			logInfo.append(baseServerURL);
			logInfo.append("\n");

			String enableInspection = request.getMetaCount() > 9 ? request.getMetaString(9) : "false";
			logInfo.append("Enable Inspection: ");
			logInfo.append(enableInspection);
			logInfo.append("\n");

			String weinreURL = request.getMetaCount() > 10 ? request.getMetaString(10) : "";
			logInfo.append("Weinre URL: ");
			logInfo.append(weinreURL);
			logInfo.append("\n");

			String guid = request.getMetaCount() > 11 ? request.getMetaString(11) : "anonymous";

			String debugServerIp =  request.getMetaCount() > 12 ? request.getMetaString(12) : "";
			logInfo.append("Debug Server IP: ");
			logInfo.append(debugServerIp);
			logInfo.append("\n");

			String buildPrefix =  request.getMetaCount() > 13 ? request.getMetaString(13) : cfBuildPrefix;
			logInfo.append("Build Prefix: ");
			logInfo.append(buildPrefix);
			logInfo.append("\n");

			CFLogs.PGBUILD_LOG.info("Collected request information: ");
			CFLogs.PGBUILD_LOG.info(logInfo.toString());

			Object[] threadlocalObject  = new Object[2];
			threadlocalObject[0] = debug;

			if (debug) {
				threadlocalObject[1] = debugServerIp;
			} 
			else {
				threadlocalObject[1] = null;
			}

			pgBuildLocal.set(threadlocalObject);
			
			File zipOutDirFile = null;
			if (zipOutDir != null) {
				zipOutDir = resolvePath(zipOutDir);
				zipOutDirFile = new File(zipOutDir);
			}
			File[] files = getFileList(fileList);
			DebuggingService dservice = ServiceFactory.getDebuggingService();
			if (debug) {
				Object cfBuilderSession = dservice.getCFBuilderSession(debugServerIp, true);
				for (File f : files) {
					dservice.addFoldertoCFBuilderSession(cfBuilderSession, f.getAbsolutePath());
				}
				dservice.addCFBuilderSession(debugServerIp+request.toString().hashCode(), 
							cfBuilderSession);
			}
			boolean doAction = true;
			if (user != null) {
				SandBoxFolderPermissions authorizedFolders = user
						.getAuthorizedFolders();
				for (File file : files) {
					if ((authorizedFolders != null) && (!(authorizedFolders.isAuthorized(file, "read")))) {
						doAction = false;
						response.setError(new RDSPermissionException(file.getPath(), "read"));
					}
				}
				if ((zipOutDirFile != null) && (authorizedFolders != null) && (!(authorizedFolders.isAuthorized(zipOutDirFile, "write")))) {
					doAction = false;
					response.setError(new RDSPermissionException(zipOutDirFile.getPath(), "write"));
				}
			}

			if (doAction) {
				String buildId = buildPrefix + buildNumber.incrementAndGet() + "";
				String outputDir = cacheDirAbsPath + File.separator + buildId;
				for (; new File(outputDir).exists(); outputDir = cacheDirAbsPath + File.separator + buildId) {
					buildId = buildPrefix + buildNumber.incrementAndGet() + "";
				}
				File outputDirFile = new File(outputDir).getCanonicalFile();
				if (!cacheDir.equals(outputDirFile.getParentFile())) {
					response.setError(new RDSPermissionException(outputDir, "write"));
					return;
				}
				String zipOutFile = "";
				boolean success = true;
				try {
					CFLogs.PGBUILD_LOG.info("Compiling files (Phonegap Build): ");
					for (File file : files) {
						CFLogs.PGBUILD_LOG.info(file.getAbsolutePath());
					}
					coldfusion.tools.Compiler.compileForPhoneGapBuild(
							files, 
							outputDir, 
							extensions, 
							copyNonCompileFiles, 
							null, 
							excludes, 
							debug, 
							webroot,
							webinf,
							appRootDir, 
							baseServerURL, 
							request.getHttpServletRequest(),
							response.getHttpServletResponse());

					String outScriptDir = outputDir + File.separator+ "cf_scripts" + File.separator + "cfclient" + File.separator;

					new File(outScriptDir).mkdirs();

					copyFolder(scriptsDir, outScriptDir);

					String ajaxDir = outputDir + File.separator + "cf_scripts"
							+ File.separator + "scripts" + File.separator
							+ "ajax" + File.separator + "package"
							+ File.separator;
					String ajaxMsgDir = outputDir + File.separator
							+ "cf_scripts" + File.separator + "scripts"
							+ File.separator + "ajax" + File.separator
							+ "messages" + File.separator;
					new File(ajaxDir).mkdirs();
					new File(ajaxMsgDir).mkdirs();
					FileUtils.copyFile(ajaxFile, ajaxDir);
					FileUtils.copyFile(ajaxMsgFile, ajaxMsgDir);

					if (zipOutDirFile == null) {
						zipOutFile = outputDir + ".zip";
					} 
					else {
						zipOutFile = zipOutDirFile.getAbsolutePath()+ File.separator + buildId + ".zip";
					}

					if(enableInspection.equalsIgnoreCase("true")) {
						List<String> listofHtmlFiles =  getAllHtmlFilesInFolder(new File(outputDir));
						StringBuilder sb = new StringBuilder();
						sb.append(" <script src=\"");
						sb.append(weinreURL);
						sb.append("/target/target-script-min.js#");
						sb.append(guid);
						sb.append("\"></script>");
						injectScriptTag(listofHtmlFiles,sb.toString());
					} 

					zip(new File(outputDir), new File(zipOutFile));

					if (debug) {
						dservice.removeCFBuilderSession(debugServerIp+request.toString().hashCode());
					}
					pgBuildLocal.remove();
				} 
				catch (coldfusion.tools.Compiler.SourcelessDeployErrorsException compileErrors) {
					success = false;
					List errors = compileErrors.getErrors();
					
					HashMap<String, StringBuilder> map = groupFilesAndErrorDescriptions(errors);
					CFLogs.PGBUILD_LOG.error(compileErrors);
					Set<Map.Entry<String, StringBuilder>> entrySet = map.entrySet();
					StringBuilder errorString = new StringBuilder();
					for (Map.Entry<String, StringBuilder> e : entrySet) {
						errorString.append("\nerror : ");
						errorString.append(e.getValue().toString());
					}
					if (errorString.toString().trim().isEmpty()) {
						response.setError(compileErrors);
					}else{
						errorString.append("<Error>");
						response.setError(errorString.toString(),compileErrors);
						response.addMetaData(errorString.toString());
					}
					success = false;
				} 
				catch (Exception ex) {
					CFLogs.PGBUILD_LOG.error(ex);
					response.setError(ex);
					success = false;
				}
				response.addMetaData(buildId);
				response.addMetaData(zipOutFile);
				if (success) {
					response.addMetaData("SUCCESS");
				} 
				else {
					response.addMetaData("FAILED");
				}
			}
		}

		private void copyFolder(String source, String destination) throws FileUtils.FileNotFoundException, IOException {
			File s = new File(source);
			File d = new File(destination);

			if (checkFileForExclusion(s)) {
				if (s.isDirectory()) {
					if (!d.exists()) {
						d.mkdir();
					}
					String[] files = s.list();
					if (files != null && files.length > 0) {
						for (String entry : files) {
							File src = new File(source, entry);
							File dest = new File(destination, entry);
							copyFolder(src.getAbsolutePath(),dest.getAbsolutePath());
						}
					}
				} 
				else {
					FileUtils.copyFile(s, destination);
				}
			}
		}

		// Files whose names begin with "cordova" and the files listed in
		// fileExclusionList are not copied, nor are folders named ios or android.
		private boolean checkFileForExclusion(File file) {
			if (file.isDirectory()) {
				if (file.getName().equalsIgnoreCase("ios")
						|| file.getName().equalsIgnoreCase("android")) {
					return false;
				}
			} 
			else {
				if (file.getName().startsWith("cordova")) {
					return false;
				}
				for (String name : fileExclusionList) {
					if (name.equals(file.getName())) {
						return false;
					}
				}
			}
			// Other files/directories to be included.
			return true;
		}

		private HashMap<String, StringBuilder> groupFilesAndErrorDescriptions(List errors) {
			HashMap<String, StringBuilder> map = new HashMap<String, StringBuilder>();
			for (Object object : errors) {
				if (object instanceof coldfusion.tools.Compiler.CompileError) {
					coldfusion.tools.Compiler.CompileError compileError = (coldfusion.tools.Compiler.CompileError) object;
					String filePath = compileError.getTemplateFile();

					if (!map.containsKey(filePath)) {
						StringBuilder sb = new StringBuilder();
						map.put(filePath, sb);
					}
					StringBuilder sb = map.get(filePath);
					sb.append(filePath);
					sb.append(',');
					sb.append(compileError.getMessage());
					String tokenText = null;
					Throwable exception = compileError.getException();
					if (exception instanceof ParseException) {
						tokenText = ((ParseException) exception).getTokenText();
						if (tokenText != null){
							sb.append(tokenText);
						}
						int errorLine = ((ParseException) exception).getLine();
						if (errorLine != -1) {
							sb.append(" error on line: "+ errorLine);
							int errorColumn = ((ParseException) exception).getColumn();
							if (errorColumn != -1) {
								sb.append(" column: " + errorColumn);
							}
						}
					}
					sb.append('\n');

				}
			}
			return map;
		}
	}

	/**
	 * ZIP directory to zip file
	 */

	private static void zip(File directory, File zipfile) throws IOException {
		URI base = directory.toURI();
		Deque<File> queue = new LinkedList<File>();
		queue.push(directory);
		OutputStream out = null;
		Closeable res = null;
		try {
			out = new FileOutputStream(zipfile);
			ZipOutputStream zout = new ZipOutputStream(out);
			res = zout;
			while (!queue.isEmpty()) {
				directory = queue.pop();
				for (File file : directory.listFiles()) {
					String name = base.relativize(file.toURI()).getPath();
					if (file.isDirectory()) {
						queue.push(file);
						name = name.endsWith("/") ? name : name + "/";
						zout.putNextEntry(new ZipEntry(name));
					} 
					else {
						zout.putNextEntry(new ZipEntry(name));
						copy(file, zout);
						zout.closeEntry();
					}
				}
			}
		} 
		finally {
			if (res != null) {
				res.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}
	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			int readCount = in.read(buffer);
			if (readCount < 0) {
				break;
			}
			out.write(buffer, 0, readCount);
		}
	}
	private static void copy(File file, OutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			copy(in, out);
		} 
		finally {
			in.close();
		}
	}

	private File[] getFileList(String pathList) {
		String[] paths = pathList.split("\\|");
		int count = 0;
		for (int i = 0; i < paths.length; i++) {
			if (!"".equalsIgnoreCase(paths[i])) {
				paths[i] = resolvePath(paths[i]);
				count++;
			}
		}

		File[] files = new File[count];
		int j = 0;
		for (String path : paths) {
			if (!"".equalsIgnoreCase(path)) {
				files[j++] = new File(path);
			}
		}
		return files;
	}

	private void injectScriptTag(List<String> htmlFiles,String scriptTag) {
		for(String htmlFile : htmlFiles) {
			PrintWriter out = null;
			try {
				out = new PrintWriter(new BufferedWriter(new FileWriter(htmlFile, true)));
				out.println(scriptTag);
			} 
			catch (IOException e) {
				CFLogs.SERVER_LOG.error("Could not inject the script tag in to the html file : "+htmlFile, e);
			} 
			finally{
				if(out != null) {
					out.close();
				}
			}
		}
	}

	private List<String> getAllHtmlFilesInFolder(final File folder) {
		List<String> filenames = new ArrayList<String>();
		return getAllHtmlFilesInFolder(folder, filenames);
	}

	private List<String> getAllHtmlFilesInFolder(final File folder, List<String> filenames) {
		File[] listFiles = folder.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				if((new File(dir.getAbsolutePath()+File.separator+filename)).isDirectory()) {
					return true;
				}

				int lastIndexOf = filename.lastIndexOf(".");
				if( lastIndexOf >= 0) {
					String extension =filename.substring(lastIndexOf);

					if ((extension.equalsIgnoreCase(".html")) || (extension
								.equalsIgnoreCase(".htm"))) {
						return true;
						}
					}

				return false;
			}
		});
		for(File fileEntry: listFiles) {
			if (fileEntry.isDirectory()) {
		        getAllHtmlFilesInFolder(fileEntry,filenames);
		    } 
			else {
		        filenames.add(fileEntry.getAbsolutePath());
		    }
		}
		return filenames;
	}

	private String resolvePath(String name) {
		if ((name != null) && (name.length() > 1) && (name.charAt(1) == ':')) {
			String drive = name.substring(0, 2);
			String restPath = name.substring(2);
			name = drive + File.separator + restPath;
		}
		return name;
	}
}
