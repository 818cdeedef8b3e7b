/*
 * Runs the ColdFusion security analyzer behind an RDS command endpoint: a scan request gathers
 * CFML files, parses each into an AST and walks it with a rule validator, and later status,
 * result, clean and cancel requests read the progress kept for that scan. Scan state is a JSON
 * object per numeric id in the static SCANS map. Pool worker threads write it through
 * walkThroughNode; request threads and three timed background tasks read it, and the timers expire
 * stale scans, force-complete stalled ones and shut down idle pools. Each scan goes to a reused or
 * new fixed thread pool chosen by an estimate of that pool's backlog.
 */
package coldfusion.securityanalyzer;

import coldfusion.compiler.ASTstart;
import coldfusion.compiler.JJTreeVisitor;
import coldfusion.compiler.NeoTranslator;
import coldfusion.compiler.Node;
import coldfusion.compiler.ParseException;
import coldfusion.compiler.validation.CFMLValidationException;
import coldfusion.filter.FusionContext;
import coldfusion.rds.RdsRequest;
import coldfusion.rds.RdsResponse;
import coldfusion.rds.RdsServlet;
import coldfusion.runtime.ServletConfigWrapper;
import coldfusion.security.AuthorizedUser;
import coldfusion.securityanalyzer.rules.RulesCommon;
import coldfusion.securityanalyzer.rules.UnnamedappRule;
import coldfusion.server.ServiceFactory;

import com.restfb.json.JsonArray;
import com.restfb.json.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

public class SecurityAnalyzerServlet extends RdsServlet {

	private ServletContext application;

	/**
	 * One translator is shared by every worker thread and replaced by each scan request in
	 * createNeoTranslator, so tasks still queued from an earlier scan parse with whichever
	 * translator is current when they run.
	 */
	private static NeoTranslator translator = null;
	/**
	 * Maps rule name to severity; readRulesConfigFile refills it on every request.
	 */
	public static Map<String, Integer> PRIORITYMAP = new HashMap<String, Integer>();
	public static Map<String, String> TYPEMAP = new HashMap<String, String>();
	private JsonArray rules;
	static SecurityAnalyzerServlet securityAnalyzerServlet;
	/**
	 * validate reports the unnamed-application finding only while this is true and the
	 * thread-local node is set; within this class it is only ever assigned true.
	 */
	public static boolean isUnnamed = true;
	// the Application file's node of the scan that this request thread runs, not of another scan
	static final ThreadLocal<Node> unnamedApplicationNode = new ThreadLocal<Node>();

	/**
	 * Live state per scan id, shared by request threads, pool workers and the timers; entries
	 * leave it only through cancel, clean at 100 percent or the hourly expiry.
	 */
	private static Map<Integer, JsonObject> SCANS = new ConcurrentHashMap<Integer, JsonObject>();
	/**
	 * Incremented under the class lock in scan, so concurrent scan requests get distinct ids
	 * starting at 1.
	 */
	private static Integer UNIQUEID = 0;
	/**
	 * Every read and change goes through a synchronized block on this list, both in
	 * initExecutorService and in the ten-minute cleanup task.
	 */
	List<ExecutorService> executorServices = new ArrayList<ExecutorService>();
	private static ScheduledExecutorService cleanupService = null;
	private static ScheduledExecutorService executorServiceCleanupService = null;
	private static ScheduledExecutorService statusCheckerService = null;

	/**
	 * Keys of a scan's state object; FILESSCANNED ("filesvisitedcount") holds the number of files
	 * walked so far and drives the percentage, while FILESSCANNEDCOUNT is written only when
	 * results are filtered.
	 */
	private final String FILESSCANNED = "filesvisitedcount";
	private final String FILESVISITEDLIST = "filesvisited";
	private final String FILESSCANNEDCOUNT = "filesscannedcount";
	private final String FILESNOTSCANNEDCOUNT = "filesnotscannedcount";
	private final String FILESSCANNEDLIST = "filesscanned";
	private final String LASTUPDATED = "lastupdated";
	private final String TOTALFILES = "totalfiles";
	private final String FILES = "files";
	private final String ID = "id";
	private final String PERCENTAGE = "percentage";
	private final String CANCEL = "cancel";
	private final String CLEAN = "clean";
	private final String RESULT = "result";
	private final String SCAN = "scan";
	private final String FILESNOTSCANNEDLIST = "filesnotscanned";
	private final String REASON = "reason";
	/**
	 * Under this key the pool object itself is kept in the scan state, so a status request can
	 * count how many queued tasks stand ahead of the scan.
	 */
	private final String EXECUTORSERVICE = "executorservie";

	/**
	 * Per pool, the start of its current measuring window and the completed-task baseline used to
	 * estimate backlog; weak keys let a dropped pool's entries go.
	 */
	private final Map<ExecutorService, Long> executorServiceStartTimeMap = new WeakHashMap<ExecutorService, Long>();
	private final Map<ExecutorService, Long> executorServiceCompletedtasksMap = new WeakHashMap<ExecutorService, Long>();

	/**
	 * Seconds of estimated pending work under which an existing pool is reused.
	 */
	private final int QUEUE_THRESHHOLD = 60;

	@Override
	public void init(final ServletConfig config) throws ServletException {
		super.init(new ServletConfigWrapper(config));
		securityAnalyzerServlet = this;
		// Each timer is created only while its static field is still null, so a later init leaves
		// an already running schedule untouched.
		initCleanupService();
		initExecutorservicesCleanupService();
		initStatucheckerService();
		// Loads tags.json into the shared tag-variable maps unless they already hold entries.
		loadConfigFile();
	}

	protected String doProcess(RdsRequest rdreq, RdsResponse rdresp) {
		rdreq.getHttpServletRequest();
		HttpServletResponse resp = rdresp.getHttpServletResponse();
		// Rules are re-read on every request, which refreshes rules and PRIORITYMAP and picks the
		// Japanese rules file when the response locale's language is Japanese.
		readRulesConfigFile(resp);

		try {
			SecurityAnalyzerConfig config = createSecurityAnalyzerConfig(rdreq);
			// Both this and the next call return at once unless the command is scan.
			initExecutorService(config);
			createNeoTranslator(config);
			List<CFMLSecurityAnalyzerError> ignores = new ArrayList<CFMLSecurityAnalyzerError>();

			JsonObject result = scan(config, ignores);
			// Clears RulesCommon's state once the command returns, which for a multi-file scan is
			// as soon as its files are queued.
			reset();
			sendResult(result, resp, config);
			String r = result.toString();
			// Retries the serialization up to ten more times while it yields null before falling
			// back to an error reply.
			int trycount = 0;
			while (r == null && trycount < 10) {
				r = result.toString();
				trycount++;
			}
			if (null != r) {
				return r;
			} else {
				SecurityAnalyzerUtils.logException(new RuntimeException(),
						"error");
				JsonObject obj = sendError("Server side exception", resp);
				return obj.toString();
			}

		} catch (Exception e) {
			// Any failure, such as an unknown command, a bad path or a non-numeric id, is answered
			// as error JSON carrying the exception's message.
			SecurityAnalyzerUtils.logException(e, "error");
			JsonObject obj = sendError(e.getMessage(), resp);
			return obj.toString();
		}
	}

	private final int THREAD_MULTIPIER = 3;

	private void initExecutorService(SecurityAnalyzerConfig config) {
		String cmd = config.getCommand();
		if (!"scan".equalsIgnoreCase(cmd)) {
			return;
		}
		synchronized (executorServices) {
		// Pools are tried in creation order and the first whose estimated pending time is under
		// QUEUE_THRESHHOLD is taken; if none qualifies, a new pool is created, timed from now and
		// added.
		for (ExecutorService es : executorServices) {

			// With -1 no queued task matches, so this is every queued task plus the threads
			// currently running.
			int queueLength = getQueueLength(es, -1);
			ThreadPoolExecutor threadPoolExecutor = ((ThreadPoolExecutor) es);
			long tasksCompleted = threadPoolExecutor.getCompletedTaskCount();
			Long oldTasksCompleted = executorServiceCompletedtasksMap.get(es);
			if (null != oldTasksCompleted) {
				// Only tasks finished since the recorded baseline count, and the floor of 1 below
				// keeps the division defined.
				tasksCompleted = tasksCompleted - oldTasksCompleted;
			}
			if (tasksCompleted < 1) {
				tasksCompleted = 1;
			}
			long timeGap = (System.currentTimeMillis() - executorServiceStartTimeMap
					.get(es)) / 1000;
			// With 30 tasks queued or running, 100 s since the window start and 50 completed, 30 *
			// (100 / 50) = 60, which is not under 60, so the pool is passed over; at 40 s the
			// integer division 40 / 50 gives 0 and the pool is taken.
			long timePending = queueLength * (timeGap / tasksCompleted);
			// An idle pool restarts its window now and records the completed count computed above
			// as its new baseline.
			if (queueLength == 0) {
				executorServiceStartTimeMap.put(es, System.currentTimeMillis());
				executorServiceCompletedtasksMap.put(es, tasksCompleted);
			}
			if (timePending < QUEUE_THRESHHOLD) {
				config.setExecuterService(es);
				break;
			}
		}
		if (config.getExecuterService() == null) {
			ExecutorService executorService = createExecutorService(config);
			executorServices.add(executorService);
			executorServiceStartTimeMap.put(executorService,
					System.currentTimeMillis());
			config.setExecuterService(executorService);
		}
		}
	}

	private void initCleanupService() {
		if (cleanupService == null) {
			synchronized (SecurityAnalyzerServlet.class) {
				if (cleanupService == null)
					cleanupService = Executors
							.newSingleThreadScheduledExecutor();
				// Runs immediately and then hourly.
				cleanupService.scheduleAtFixedRate(cleanupThread, 0, 3600,
						TimeUnit.SECONDS);
			}
		}
	}

	private void initExecutorservicesCleanupService() {
		if (executorServiceCleanupService == null) {
			synchronized (SecurityAnalyzerServlet.class) {
				if (executorServiceCleanupService == null)
					executorServiceCleanupService = Executors
							.newSingleThreadScheduledExecutor();
				// Runs first after ten minutes and then every ten minutes.
				executorServiceCleanupService.scheduleAtFixedRate(
						executorServiceCleanupThread, 600, 600,
						TimeUnit.SECONDS);
			}
		}
	}

	private void initStatucheckerService() {
		if (statusCheckerService == null) {
			synchronized (SecurityAnalyzerServlet.class) {
				if (statusCheckerService == null)
					statusCheckerService = Executors
							.newSingleThreadScheduledExecutor();
				// Runs immediately and then every minute.
				statusCheckerService.scheduleAtFixedRate(statusCheckerThread, 0,
						60, TimeUnit.SECONDS);
			}
		}
	}

	Runnable cleanupThread = new Runnable() {
		public void run() {
			Iterator<Map.Entry<Integer, JsonObject>> entries = SCANS.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<Integer, JsonObject> scan = entries.next();
				JsonObject scanobj = scan.getValue();
				long current = System.currentTimeMillis();
				// A scan with no walked file for over an hour is dropped; its still-queued tasks
				// then return early in walkThroughNode because the id is gone.
				if ((current - scanobj.getLong(LASTUPDATED)) > 3600000) {
					entries.remove();
				}
			}

		}
	};

	Runnable executorServiceCleanupThread = new Runnable() {
		public void run() {
			synchronized (executorServices) {
			Iterator<ExecutorService> services = executorServices.iterator();
			while (services.hasNext()) {
				ExecutorService es = services.next();
				int queueLength = getQueueLength(es, -1);
				// Pools with nothing queued or running, whose start time was not set or reset in
				// the last ten minutes, are shut down and dropped, along with their timing entries.
				if (queueLength == 0
						&& System.currentTimeMillis()
								- executorServiceStartTimeMap.get(es) >= 600000) {
					services.remove();
					executorServiceStartTimeMap.remove(es);
					executorServiceCompletedtasksMap.remove(es);
					es.shutdown();
					es = null;
				}
			}
			}

		}
	};

	Runnable statusCheckerThread = new Runnable() {
		public void run() {
			for (Map.Entry<Integer, JsonObject> scan : SCANS.entrySet()) {
				JsonObject scanobj = scan.getValue();
				long current = System.currentTimeMillis();
				// The stored percentage is written only when a status, result or clean request
				// reads the scan, so a scan that has gone a minute without a walked file after
				// such a read reported above 0 is marked finished by setting its walked count to
				// the total.
				if ((current - scanobj.getLong(LASTUPDATED)) > 60000
						&& scanobj.getInt(PERCENTAGE) > 0) {
					scanobj.put(FILESSCANNED, scanobj.get(TOTALFILES));
				}
			}
		}
	};

	private JsonObject scan(SecurityAnalyzerConfig config,
			List<CFMLSecurityAnalyzerError> ignores) throws Exception {
		int id = config.getId();
		JsonObject scan = new JsonObject();
		String cmd = config.getCommand();

		if (SCAN.equals(cmd)) {
			synchronized (SecurityAnalyzerServlet.class) {
				// The new id replaces any id the config carried, and the same value goes into the
				// state and the config so workers can find the state by it.
				id = UNIQUEID = UNIQUEID + 1;
			}
			scan.put(ID, id);
			config.setId(Integer.valueOf(id));
			scan.put(FILESSCANNED, 0);
			scan.put(FILES, new ArrayList<String>());
			// Fills the FILES array with deduplicated absolute paths while counting them.
			long filescount = countFiles(config.getPath(), config.isRecurse(),
					scan);
			scan.put(TOTALFILES, filescount);
			scan.put(PERCENTAGE, 0);
			scan.put(LASTUPDATED, System.currentTimeMillis());
			// The state is registered before any file is walked, because walkThroughNode skips
			// files whose scan id is not in SCANS.
			SCANS.put(id, scan);
			String path = config.getPath();
			JJTreeVisitor validator = new CFMLSecurityAnalyzerValidator(config,
					ignores);
			JsonArray allFiles = (JsonArray) scan.get(FILES);
			// A single file is walked synchronously on the request thread, bypassing validate, so
			// neither the pool nor the unnamed-application check is used.
			if (allFiles.length() == 1) {
				walkThroughNode(new File(allFiles.getString(0)), validator,
						config);
			} else {
				validate(config, allFiles, path, validator);
			}
			scan.put(EXECUTORSERVICE, config.getExecuterService());
			// The state stays in SCANS; the reply carries only the id, which the caller then uses
			// for status and result requests.
			scan = new JsonObject();
			scan.put(ID, id);
		} else if (CANCEL.equals(config.getCommand())) {
			// Removing the state makes the scan's remaining queued tasks return without work; the
			// reply is an empty object.
			SCANS.remove(Integer.valueOf(config.getId()));
		} else {
			// status,result,clean
			scan = SCANS.get(id);
			if (scan != null) {

				int perc = 100;
				int tf = scan.getInt(TOTALFILES);
				int fs = scan.getInt(FILESSCANNED);
				long lu = scan.getLong(LASTUPDATED);
				if (tf > 0) {

					// With 8 files in total and 3 walked, 300 / 8 gives 37 percent; when the total
					// is 0 the percentage stays 100, so an empty scan reads as finished.
					perc = fs * 100 / tf;

				}
				scan.put(ID, id);
				// Written into the stored object, which is what the minute timer checks before
				// forcing completion.
				scan.put(PERCENTAGE, perc);
				ExecutorService es = (ExecutorService) scan
						.get(EXECUTORSERVICE);

				// Clean removes the scan only once it reaches 100 percent; before that the stored
				// state itself is returned.
				if (perc == 100 && CLEAN.equals(config.getCommand())) {
					SCANS.remove(Integer.valueOf(id));
					scan = new JsonObject();
				}
				if ("status".equals(cmd)) {
					scan = new JsonObject();
					scan.put(ID, id);
					scan.put(PERCENTAGE, perc);
					scan.put(TOTALFILES, tf);
					scan.put(FILESSCANNED, fs);
					scan.put(LASTUPDATED, lu);
					// At 0 percent the reply also reports how many queued tasks of other scans
					// stand ahead of this scan's first queued file.
					if (perc == 0)
						scan.put("queuelength", getQueueLength(es, id));
				}

				if (RESULT.equals(cmd)) {
					// Result answers with the live stored object, so the lists and counts added by
					// the filter stay in SCANS.
					scannedFilesFilter(scan);
				}
			}
		}
		return scan;
	}

	/**
	 * With FILES [a, b, c, d], two errors in a, c not scanned, b walked and d not yet walked, the
	 * list becomes [a vulnerable, b ok], filesscannedcount 2 and filesnotscannedcount 1.
	 */
	private void scannedFilesFilter(JsonObject scan) {
		JsonArray resultary = new JsonArray();
		if (scan.has("errors"))
			resultary = scan.getJsonArray("errors");
		JsonArray filesResult = new JsonArray();
		scan.put(FILESSCANNEDLIST, filesResult);
		Set<String> vulnerableFiles = new HashSet<String>();
		for (int i = 0; i < resultary.length(); i++) {
			JsonObject jobj = resultary.getJsonObject(i);
			String filename = jobj.getString("path");
			// Each path is reported as vulnerable once however many errors it has.
			if (!vulnerableFiles.contains(filename)) {
				vulnerableFiles.add(filename);
				JsonObject sobj = new JsonObject();
				sobj.put("filename", filename);
				sobj.put("result", "vulnerable");
				filesResult.put(sobj);
			}
		}
		JsonArray filesnotscanned = new JsonArray();
		if (scan.has(FILESNOTSCANNEDLIST)) {
			filesnotscanned = scan.getJsonArray(FILESNOTSCANNEDLIST);

		}
		scan.put(FILESNOTSCANNEDCOUNT, filesnotscanned.length());
		JsonArray allFiles = scan.getJsonArray(FILES);
		JsonArray filesvisited = new JsonArray();
		if (scan.has(FILESVISITEDLIST))
			filesvisited = scan.getJsonArray(FILESVISITEDLIST);
		for (int i = 0; i < allFiles.length(); i++) {
			String filename = allFiles.getString(i);
			boolean isNotScanned = false;
			for (int j = 0; j < filesnotscanned.length(); j++) {
				String ifile = filesnotscanned.getJsonObject(j).getString(
						"filename");
				if (ifile.equals(filename)) {
					isNotScanned = true;
					break;
				}
			}
			// A file counts as ok only if it was walked, did not fail to parse and has no error,
			// so files still queued appear in no list.
			if (!isNotScanned) {
				if (!vulnerableFiles.contains(filename)) {
					boolean visited = false;
					for (int j = 0; j < filesvisited.length(); j++) {
						String iifile = filesvisited.getString(j);
						if (iifile.equals(filename)) {
							visited = true;
							break;
						}
					}
					if (visited) {
						JsonObject sobj = new JsonObject();
						sobj.put("filename", filename);
						sobj.put("result", "ok");
						filesResult.put(sobj);
					}
				}
			}
		}
		scan.put(FILESSCANNEDCOUNT, filesResult.length());
	}

	private long countFiles(String path, boolean recurse, JsonObject scan) {
		long files = 0;
		JsonArray allFiles = (JsonArray) scan.get(FILES);
		// Entries of a semicolon-separated path are handled one by one; a file is taken only if
		// the lower-cased name passes isCFFile.
		for (String ipath : path.split(";")) {
			File file = new File(ipath);
			if (file.isFile()) {
				String filename = file.getName();
				filename = filename.toLowerCase();
				if (SecurityAnalyzerFileFilter.isCFFile(filename)) {
					boolean present = false;
					// Duplicates are found by a linear search of the array, so a path listed twice
					// or reached through overlapping entries is counted once.
					for (int i = 0; i < allFiles.length(); i++) {
						if (allFiles.getString(i)
								.equals(file.getAbsolutePath())) {
							present = true;
							break;
						}

					}
					if (!present) {
						files = files + 1;
						allFiles.put(file.getAbsolutePath());
					}
				}
			} else {
				// A directory named directly in the path is always listed; its subdirectories are
				// descended only when recurse is set, and an unreadable directory is skipped.
				File[] listed = new File(ipath).listFiles();
				if (listed == null)
					continue;
				for (File f : listed) {
					if (f.isDirectory()) {
						if (recurse)
							files = files
									+ countFiles(f.getAbsolutePath(),
											recurse, scan);
					} else {
						String filename = f.getName();
						filename = filename.toLowerCase();
						if (SecurityAnalyzerFileFilter.isCFFile(filename)) {
							boolean present = false;
							for (int i = 0; i < allFiles.length(); i++) {
								if (allFiles.getString(i).equals(
										f.getAbsolutePath())) {
									present = true;
									break;
								}

							}
							if (!present) {

								files = files + 1;
								allFiles.put(f.getAbsolutePath());
							}
						}
					}
				}
			}
		}
		return files;
	}

	private void createNeoTranslator(SecurityAnalyzerConfig config) {
		if (!config.getCommand().equalsIgnoreCase("scan"))
			return;
		FusionContext fusionContext = SecurityAnalyzerUtils
				.getDummyFusionContext(config.getPath());
		// The dummy context is set current on the request thread before the translator is built
		// from its application.
		FusionContext.setCurrent(fusionContext);
		try {
			translator = new NeoTranslator(fusionContext.application);
		} catch (IOException e) {
			// On failure the previous translator, possibly null, stays in use.
			SecurityAnalyzerUtils.logException(e, "error");
		}
	}

	public void validate(SecurityAnalyzerConfig config, JsonArray allFiles,
			String mainPath, JJTreeVisitor validator) throws ParseException,
			IOException {

		((CFMLSecurityAnalyzerValidator) validator).setTesting(config
				.isTesting());
		try {
			// A failure while checking for the unnamed application is only logged and the files
			// are still queued.
			validateUnnamedApprule(mainPath, validator);
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "warning");
		}
		// Each file is queued on the scan's pool, so this returns once everything is queued rather
		// than walked.
		for (int i = 0; i < allFiles.length(); i++) {
			execute(config, validator, new File(allFiles.getString(i)));
		}
		// The unnamed-application finding is reported once, against this scan's Application
		// file's node, and the node is then cleared so the next scan starts clean.
		if (isUnnamed && unnamedApplicationNode.get() != null) {
			((CFMLSecurityAnalyzerValidator) validator)
					.collectValidationResult("unnamedapp",
							SecurityAnalyzerConstants.UNNAMEDAPPMESSAGE, null,
							"warning", unnamedApplicationNode.get());
		}
		unnamedApplicationNode.remove();

	}

	private ExecutorService createExecutorService(
			SecurityAnalyzerConfig config) {
		int threads;
		threads = Runtime.getRuntime().availableProcessors()
				* THREAD_MULTIPIER;
		// With 4 processors the pool gets 4 * 3 = 12 threads; a non-zero threadcount from the
		// request overrides that.
		if (config.getThreadcount() != 0)
			threads = config.getThreadcount();
		ExecutorService executorService = Executors
				.newFixedThreadPool(threads);
		return executorService;
	}

	private static void validateUnnamedApprule(String path,
			JJTreeVisitor validator) {
		// Does nothing when the config's rule list leaves out the unnamedapp rule.
		if (!((CFMLSecurityAnalyzerValidator) validator)
				.applyRule("unnamedapp"))
			return;
		// Application.cfc is preferred; Application.cfm is tried only when the .cfc is absent.
		File filepath = new File(path + File.separator + "Application.cfc");
		if (!filepath.exists()) {
			filepath = new File(path + File.separator + "Application.cfm");
		}
		boolean isunnamed = true;
		// A path that does not exist ends the search with no node recorded.
		if (new File(path).exists()) {
			if (filepath.exists()) {

				FusionContext
						.setCurrent(SecurityAnalyzerUtils
								.getDummyFusionContext(filepath
										.getAbsolutePath()));
				try {
					Node node = translator.translateToASTNode(filepath
							.getAbsolutePath());
					// A true result marks the application as unnamed; only then is the parsed node
					// kept for this thread so validate can report against it.
					isunnamed = UnnamedappRule.validate(node);

					if (!isunnamed) {
						return;
					}
					isUnnamed = isunnamed;
					unnamedApplicationNode.set(node);
					return;
				} catch (IOException e) {
					SecurityAnalyzerUtils.logException(e, "warning");
				}
				return;
			}
			// Without an Application file the search climbs one directory: C:\site\app becomes
			// C:/site/app, then C:/site, then C:, whose split yields one segment and stops the
			// climb.
			isunnamed = true;
			path = path.replace("\\", "/");
			String[] splits = path.split("/");
			if (splits.length < 2) {
				return;
			}
			path = path.substring(0, path.lastIndexOf("/"));
			validateUnnamedApprule(path, validator);

		}
	}

	private static int filenum = 0;

	private void recurseAndValidate(String path,
			SecurityAnalyzerFileFilter filter, final JJTreeVisitor validator,
			boolean recurse, final SecurityAnalyzerConfig config) {
		File file = new File(path);
		// A file path is queued itself; for a directory the filtered entries are queued, with
		// subdirectories descended only when recurse is set.
		if (file.isFile()) {
			execute(config, validator, file);
		}
		for (File filepath : file.listFiles(filter)) {
			if (filepath.isDirectory()) {
				if (recurse)
					recurseAndValidate(filepath.getAbsolutePath(), filter,
							validator, recurse, config);
			} else {
				execute(config, validator, filepath);
			}
		}
	}

	private void execute(final SecurityAnalyzerConfig config,
			final JJTreeVisitor validator, final File filepath) {
		// Each file becomes its own task on the pool chosen for this scan in initExecutorService.
		config.getExecuterService().execute(
				new ExecuteFile(filepath, validator, config));

	}

	/**
	 * Counts queued tasks up to the first one whose config has currentId: a queue holding tasks of
	 * scans 4, 4, 5, 7 gives 2 for id 5; with -1, running threads are added to the whole queue
	 * length.
	 */
	private int getQueueLength(ExecutorService service, int currentId) {
		if (null == service)
			return 0;
		ThreadPoolExecutor threadPoolExecutor = ((ThreadPoolExecutor) service);
		BlockingQueue<Runnable> queue = threadPoolExecutor.getQueue();
		int count = 0;
		for (Runnable runnable : queue) {
			// Pools made here are given only ExecuteFile tasks by execute, which this cast depends
			// on.
			ExecuteFile r = (ExecuteFile) runnable;
			int id = r.getConfig().getId();
			if (id == currentId) {
				break;
			} else {
				count++;
			}
		}
		if (currentId == -1) {
			count = count + threadPoolExecutor.getActiveCount();
		}

		return count;
	}

	/**
	 * A queued file walk that carries its config, so queue counting can attribute waiting tasks to
	 * a scan id.
	 */
	class ExecuteFile implements Runnable {
		File filepath;
		JJTreeVisitor validator;
		SecurityAnalyzerConfig config;

		public ExecuteFile(File filepath, JJTreeVisitor validator,
				SecurityAnalyzerConfig config) {
			this.filepath = filepath;
			this.validator = validator;
			this.config = config;
		}

		public File getFilepath() {
			return filepath;
		}

		public void setFilepath(File filepath) {
			this.filepath = filepath;
		}

		public JJTreeVisitor getValidator() {
			return validator;
		}

		public void setValidator(JJTreeVisitor validator) {
			this.validator = validator;
		}

		public SecurityAnalyzerConfig getConfig() {
			return config;
		}

		public void setConfig(SecurityAnalyzerConfig config) {
			this.config = config;
		}

		public void run() {
			walkThroughNode(filepath, validator, config);
		}
	}

	private void createResultary(JJTreeVisitor validator, JsonObject jobj) {
		// Rebuilds the errors array from the validator's whole result collection on every call, so
		// the state always holds the complete list so far.
		JsonArray resultary = new JsonArray();
		Collection<CFMLValidationException> result = ((CFMLSecurityAnalyzerValidator) validator)
				.getValidationResult();
		Iterator<CFMLValidationException> iter = result.iterator();
		while (iter.hasNext()) {
			CFMLSecurityAnalyzerError e = (CFMLSecurityAnalyzerError) iter
					.next();
			JsonObject ijobj = e.toJson();
			resultary.put(ijobj);
		}
		jobj.put("errors", resultary);
		JsonArray cannotscanfiles = new JsonArray();
		Set<String> invalidfiles = ((CFMLSecurityAnalyzerValidator) validator)
				.getInvalidFiles();
		for (String ifile : invalidfiles) {
			JsonObject j = new JsonObject();
			j.put("filename", ifile);
			// Files that failed parsing twice are reported with reason Syntax Error, files that
			// threw anything else with reason Encrypted.
			j.put(REASON, "Syntax Error");
			cannotscanfiles.put(j);
		}

		Set<String> cannotparsefiles = ((CFMLSecurityAnalyzerValidator) validator)
				.getCannotParseFiles();
		for (String ifile : cannotparsefiles) {
			JsonObject j = new JsonObject();
			j.put("filename", ifile);
			j.put(REASON, "Encrypted");
			cannotscanfiles.put(j);
		}
		jobj.put(FILESNOTSCANNEDLIST, cannotscanfiles);

	}

	private void walkThroughNode(File filepath, JJTreeVisitor validator,
			SecurityAnalyzerConfig config) {
		JsonObject scan = SCANS.get(config.getId());
		// The scan was cancelled or expired, so the file is skipped without counting it.
		if (null == scan)
			return;
		ASTstart root = null;
		try {
			// The dummy context is set current on the worker thread for this file before
			// translation.
			FusionContext.setCurrent(SecurityAnalyzerUtils
					.getDummyFusionContext(filepath.getAbsolutePath()));
			root = translator.translateToASTNode(filepath.getAbsolutePath());
			root.accept(validator);

		} catch (ParseException ee) {
			// After a parse error the file is parsed once more after three seconds; a second
			// failure of any kind records it as an invalid file.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {

			}
			try {
				root = translator.translateToASTNode(filepath.getAbsolutePath());
				root.accept(validator);
			} catch (Exception e) {
				((CFMLSecurityAnalyzerValidator) validator)
						.collectInvalidFiles(filepath.getAbsolutePath());
				SecurityAnalyzerUtils.logException(e, "warning");
			}

		} catch (Throwable e) {
			((CFMLSecurityAnalyzerValidator) validator)
					.collectCannotparseFiles(filepath.getAbsolutePath());
			SecurityAnalyzerUtils.logException(e, "warning");
		}
		// All tasks of one scan share this validator, so locking it serializes their updates to
		// the scan state.
		synchronized (validator) {
			// The count rises for failed files too, so a scan whose files all ran reaches 100
			// percent.
			scan.put(FILESSCANNED, scan.getInt(FILESSCANNED) + 1);
			if (scan.has(FILESVISITEDLIST)) {
				scan.put(FILESVISITEDLIST,
						scan.getJsonArray(FILESVISITEDLIST).put(
								filepath.getAbsolutePath()));
			} else {
				JsonArray filesVisited = new JsonArray();
				filesVisited.put(filepath.getAbsolutePath());
				scan.put(FILESVISITEDLIST, filesVisited);
			}
			scan.put(LASTUPDATED, System.currentTimeMillis());
			// A failure while rebuilding the results is ignored and the counters above stay
			// updated.
			try {
				createResultary(validator, scan);
			} catch (Exception e) {
			}
		}
	}

	private void sendResult(JsonObject jobj, HttpServletResponse resp,
			SecurityAnalyzerConfig config) {
		try {
			resp.setHeader("Cache-Control", "no-cache");
			resp.setContentType("application/json");
			jobj.put("status", "success");
			// Only result replies also carry the full rule descriptions read for this request.
			if (config.getCommand().equals(RESULT))
				jobj.put("errorsdescription", rules);
		} catch (Exception e) {
			SecurityAnalyzerUtils.logException(e, "error");
		}
	}

	private JsonObject sendError(String message, HttpServletResponse resp) {
		// Sets the same headers as sendResult and builds a reply with status error and the
		// message.
		resp.setHeader("Cache-Control", "no-cache");
		resp.setContentType("application/json");
		JsonObject jobj = new JsonObject();
		jobj.put("status", "error");
		jobj.put("errormessage", message);
		return jobj;
	}

	private SecurityAnalyzerConfig createSecurityAnalyzerConfig(RdsRequest rdreq) {
		SecurityAnalyzerConfig config = new SecurityAnalyzerConfig();
		// Meta string 0 is the command, lower-cased so matching ignores case.
		String command = rdreq.getMetaString(0).toLowerCase();
		config.setCommand(command);
		if (!CANCEL.equals(command) && !"status".equals(command)
				&& !RESULT.equals(command) && !CLEAN.equals(command)) {
			if (!SCAN.equals(command)) {
				throw new RuntimeException("Invalid command - " + command);
			}
			String path = rdreq.getMetaString(1);
			if (path == null) {
				throw new RuntimeException("Invalid file/directory path : "
						+ path);
			}
			// Every semicolon-separated entry must exist, otherwise the whole path is rejected.
			for (String ipath : path.split(";")) {
				if (!new File(ipath).exists()) {
					throw new RuntimeException(
							"Invalid file/directory path : " + path);
				}
			}
			config.setPath(path);
			config.setRuleslist(SecurityAnalyzerConstants.RULESSET);
			try {
				// Boolean.valueOf yields true only for "true" in any case; anything else,
				// including null, gives false.
				config.setRecurse(Boolean.valueOf(rdreq.getMetaString(2)));
			} catch (Exception ex) {
				throw new RuntimeException(
						"Invalid recurse value.It should be third meta param for command scan");
			}
			// The thread count is optional; a missing or non-numeric value is ignored and the
			// config keeps whatever it holds.
			try {
				config.setThreadcount(Integer.valueOf(rdreq.getMetaString(3)));
			} catch (Exception e) {
			}
		} else {
			// For the other commands meta string 1 is the scan id; a non-numeric value throws and
			// ends in doProcess's error reply.
			config.setId(Integer.parseInt(rdreq.getMetaString(1)));
		}
		return config;
	}

	private void reset() {
		RulesCommon.resetVariables();
	}

	private void loadConfigFile() {
		// The tag maps are static, so the file is loaded once per JVM unless the dynamic map is
		// still empty.
		if (SecurityAnalyzerConstants.dynamicTagVariablesMap.size() > 0)
			return;
		String file = "tags.json";
		String fName = ServiceFactory.getRuntimeService().getLibDir()
				+ "/securityanalyzer/" + file;
		InputStream ins = null;
		BufferedReader reader = null;
		String json = "";
		try {
			ins = new FileInputStream(new File(fName));
			InputStreamReader isr = new InputStreamReader(ins);
			reader = new BufferedReader(isr);
			String line = "";
			while ((line = reader.readLine()) != null) {
				json += line;
			}
		} catch (Exception e1) {
			SecurityAnalyzerUtils.logException(e1, "error");
		} finally {
			try {
				if (null != reader)
					reader.close();
			} catch (IOException e) {
				SecurityAnalyzerUtils.logException(e, "error");
			}
		}
		JsonObject jsondata = new JsonObject(json);
		JsonArray dvary = jsondata.getJsonArray("dynamictagvariables");
		for (int x = 0; x < dvary.length(); x++) {
			JsonObject j = dvary.getJsonObject(x);
			Iterator<?> iter = j.keys();
			while (iter.hasNext()) {
				String next = (String) iter.next();
				JsonArray ij = j.getJsonArray(next);
				// Each tag maps to a map from key to string list; one list is created per inner
				// object and shared by all of that object's keys, so each key maps to the values
				// of every key in the same object.
				Map<String, List<String>> map = new HashMap<String, List<String>>();
				for (int y = 0; y < ij.length(); y++) {
					JsonObject iij = ij.getJsonObject(y);
					Iterator<?> iiter = iij.keys();
					List<String> list = new ArrayList<String>();
					while (iiter.hasNext()) {
						String key = (String) iiter.next();
						JsonArray iiij = iij.getJsonArray(key);
						for (int z = 0; z < iiij.length(); z++) {
							String value = iiij.getString(z);
							list.add(value);
						}
						map.put(key, list);
					}
				}
				SecurityAnalyzerConstants.dynamicTagVariablesMap.put(next, map);
			}
		}
		dvary = jsondata.getJsonArray("statictagvariables");
		// Static tag variables map each key straight to its list of strings.
		for (int x = 0; x < dvary.length(); x++) {
			JsonObject j = dvary.getJsonObject(x);
			Iterator<?> iter = j.keys();
			while (iter.hasNext()) {
				String next = (String) iter.next();
				JsonArray ij = j.getJsonArray(next);
				List<String> list = new ArrayList<String>();
				for (int y = 0; y < ij.length(); y++) {
					list.add(ij.getString(y));
				}
				SecurityAnalyzerConstants.staticTagVariablesMap.put(next, list);
			}
		}
	}

	private void readRulesConfigFile(HttpServletResponse response) {
		String file = "codeanalyzerrules.json";
		Locale locale = response.getLocale();
		// The response locale picks the Japanese rules file when its language matches ja.
		if (locale != null
				&& locale.getLanguage().equals(new Locale("ja").getLanguage())) {
			file = "codeanalyzerrules_ja.json";
		}
		String fName = ServiceFactory.getRuntimeService().getLibDir()
				+ "/securityanalyzer/" + file;
		InputStream ins = null;
		BufferedReader reader = null;
		String json = "";
		try {
			ins = new FileInputStream(new File(fName));
			InputStreamReader isr = new InputStreamReader(ins);
			reader = new BufferedReader(isr);
			String line = "";
			while ((line = reader.readLine()) != null) {
				json += line;
			}
		} catch (Exception e1) {
			SecurityAnalyzerUtils.logException(e1, "error");
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				SecurityAnalyzerUtils.logException(e, "error");
			}
		}
		JsonObject jsondata = new JsonObject(json);
		// The rules are the security array inside the first element of the top-level rules array.
		rules = jsondata.getJsonArray("rules").getJsonObject(0)
				.getJsonArray("security");

		for (int x = 0; x < rules.length(); x++) {
			JsonObject j = rules.getJsonObject(x);
			PRIORITYMAP.put(j.getString("name"), Integer.valueOf(j
					.getInt("severity")));
		}
	}

	private List<CFMLSecurityAnalyzerError> createIgnoreList() {
		String file = "codeanalyzerrules.json";
		String fName = ServiceFactory.getRuntimeService().getLibDir()
				+ "/securityanalyzer/" + file;
		InputStream ins = null;
		BufferedReader reader = null;
		String json = "";
		try {
			ins = new FileInputStream(new File(fName));
			InputStreamReader isr = new InputStreamReader(ins);
			reader = new BufferedReader(isr);
			String line = "";
			while ((line = reader.readLine()) != null) {
				json += line;
			}
		} catch (Exception e1) {
			SecurityAnalyzerUtils.logException(e1, "error");
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				SecurityAnalyzerUtils.logException(e, "error");
			}
		}
		List<CFMLSecurityAnalyzerError> ignoreList = new ArrayList<CFMLSecurityAnalyzerError>();
		// Builds one error per rule entry from its name, file, type and beginline and endline
		// strings parsed as ints, and replaces rules with this file's security array.
		JsonObject jsondata = new JsonObject(json);
		rules = jsondata.getJsonArray("rules").getJsonObject(0)
				.getJsonArray("security");
		for (int x = 0; x < rules.length(); x++) {
			JsonObject j = rules.getJsonObject(x);
			CFMLSecurityAnalyzerError exc = new CFMLSecurityAnalyzerError(
					j.getString("name"), "", new File(j.getString("file")),
					j.getString("type"));
			exc.setLineNumbers(Integer.parseInt(j.getString("beginline")),
					Integer.parseInt(j.getString("endline")));
			ignoreList.add(exc);
		}
		return ignoreList;
	}

	protected void processCmd(RdsRequest req, RdsResponse resp,
			AuthorizedUser user) throws javax.servlet.ServletException,
			IOException {
		try {
			// The reply JSON is attached as response metadata; anything thrown is only logged,
			// leaving the response without it.
			String result = doProcess(req, resp);
			resp.addMetaData(result);
		} catch (Throwable t) {
			SecurityAnalyzerUtils.logException(t, "error");
		}
	}

}
