/*
 * Works out which optional server modules an installation uses by reading WDDX config files from
 * the lib folder and parsing every .cfm and .cfc file under a given path. scan starts five
 * threads, and each one deserializes one config file and adds module names to one synchronized
 * set. At the same time, the calling thread builds a NeoTranslator and walks the source tree,
 * passing each parsed tree to a ModulesCodeScannerValidator that adds to the same set.
 * createNeoTranslator must run before walkThroughNode, because it sets the translator field that
 * every parse uses.
 */
package coldfusion.osgi.scanner;

import coldfusion.compiler.ASTstart;
import coldfusion.compiler.JJTreeVisitor;
import coldfusion.compiler.NeoTranslator;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.Struct;
import coldfusion.securityanalyzer.SecurityAnalyzerUtils;
import coldfusion.server.ConfigMap;
import coldfusion.server.felix.FelixUtil;
import coldfusion.tools.CompilerContext;
import coldfusion.wddx.WddxDeserializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.InputSource;

public class ModulesCodeScanner {

	/**
	 * Set by createNeoTranslator and reused for every file in the walk; it keeps its previous
	 * value if the NeoTranslator constructor throws IOException.
	 */
	private NeoTranslator translator = null;
	/**
	 * Folder holding the neo-*.xml config files; each config scan builds its path as lib plus
	 * separator plus the file name.
	 */
	private String lib = null;

	public ModulesCodeScanner(final String libFolder) {
		this.lib = libFolder;
	}

	/**
	 * Returns the module names found, or null if the scan itself throws. One config file that is
	 * missing or unreadable only logs an error and adds nothing. The five config scans and the
	 * code scan all add to one synchronized set.
	 */
	public Set<String> scan(final String path) {
		try {
			// Synchronized because the five config threads and the calling thread add to it
			// concurrently.
			final Set<String> modules = Collections.synchronizedSet(new HashSet<String>());

			final Thread scanDatabasesThread = new Thread() {
				@Override
				public void run() {
					scanDatabases(modules);
				}
			};

			final Thread scanSessionStorageThread = new Thread() {
				@Override
				public void run() {
					scanSessionStorage(modules);
				}
			};

			final Thread scanDebuggerThread = new Thread() {
				@Override
				public void run() {
					scanDebugger(modules);
				}
			};

			final Thread scanAxisThread = new Thread() {
				@Override
				public void run() {
					scanAxis(modules);
				}
			};
			
			final Thread scanCloudThread = new Thread() {
				@Override
				public void run() {
					scanCloud(modules);
				}
			};

			// The threads start before scanCode, so the config reads overlap with the source walk
			// on the calling thread.
			scanDatabasesThread.start();
			scanSessionStorageThread.start();
			scanDebuggerThread.start();
			scanAxisThread.start();
			scanCloudThread.start();

			// Runs on the calling thread, so the FusionContext and context class loader it sets
			// stay on that thread after scan returns.
			scanCode(path, modules);

			// The joins make every config thread finish adding before the set is returned; an
			// InterruptedException here goes to the catch and the method returns null.
			scanDatabasesThread.join();
			scanSessionStorageThread.join();
			scanDebuggerThread.join();
			scanAxisThread.join();
			scanCloudThread.join();

			return modules;
		} catch (Exception e) {
			CFLogs.SERVER_LOG.error(e);
			return null;
		}
	}

	private void scanCode(final String path, final Set<String> modules) {
		createNeoTranslator(path);
		final JJTreeVisitor validator = new ModulesCodeScannerValidator(modules);
		_scanCode(path, validator);
	}

	/**
	 * Keys are lowercased DRIVER values, and the validator uses this table too. Two drivers map to
	 * odbc and two to derby, so the set holds one entry for each. For example, a DRIVER of
	 * MSSQLServer becomes mssqlserver and adds sqlserver.
	 */
	public static Map<String, String> dbModules = new HashMap<String, String>();
	static {
		dbModules.put("mysql_dd", "mysql");
		dbModules.put("db2", "db2");
		dbModules.put("sybase", "sybase");
		dbModules.put("sequelink", "odbc");
		dbModules.put("oracle", "oracle");
		dbModules.put("derby", "derby");
		dbModules.put("mssqlserver", "sqlserver");
		dbModules.put("postgresql", "postgresql");
		dbModules.put("msaccess", "odbc");
		dbModules.put("apache derby embedded", "derby");
	}

	private void scanDatabases(final Set<String> modules) {
		final String file = lib + File.separator + "neo-datasource.xml";
		final WddxDeserializer deserializer = new WddxDeserializer();
		InputSource source = null;
		try {
			source = new InputSource(new FileReader(new File(file)));
		} catch (FileNotFoundException e) {
			CFLogs.SERVER_LOG.error(e);
			return;
		}
		try {
			final Vector v = (Vector) deserializer.deserialize(source);
			// The first element of the deserialized vector is the datasource map, and each of its
			// values is one datasource's settings.
			final ConfigMap map = (ConfigMap) v.elementAt(0);

			final Enumeration elements = map.elements();
			while (elements.hasMoreElements()) {
				final ConfigMap element = (ConfigMap) elements.nextElement();
				final String driver = ((String) element.get("DRIVER")).toLowerCase();
				// Drivers that are not keys in dbModules add nothing.
				if (dbModules.containsKey(driver)) {
					modules.add(dbModules.get(driver));
				}
			}
		} catch (Exception e) {

			CFLogs.SERVER_LOG.error(e);
		}
	}
	
	private void scanCloud(final Set<String> modules) {
		final String file = lib + File.separator + "neo-cloud-config.xml";
		final WddxDeserializer deserializer = new WddxDeserializer();
		InputSource source = null;
		try {
			source = new InputSource(new FileReader(new File(file)));
		} catch (FileNotFoundException e) {
			CFLogs.SERVER_LOG.error(e);
			return;
		}
		try {
			// Unlike the other config files, this one deserializes straight to a ConfigMap rather
			// than a Vector.
			final ConfigMap map = (ConfigMap) deserializer.deserialize(source);
			if(map!=null){
				final Enumeration elements = map.elements();
				if(elements!=null){
					while (elements.hasMoreElements()) {
						Object elem = elements.nextElement();
						String driver = "";
						// Elements that are neither a ConfigMap nor a Struct keep the initial
						// value, which matches no cloudModules key, so they add nothing.
						if(elem instanceof coldfusion.server.ConfigMap){
							final ConfigMap element = (ConfigMap) elem;
							driver = ((String) element.get("serviceName")).toLowerCase();
						}
						else if(elem instanceof Struct){
							final Struct element = (Struct) elem;
							driver = ((String) element.get("serviceName")).toLowerCase();
						}
						
						if (ModulesCodeScannerValidator.cloudModules.containsKey(driver)) {
							modules.add(ModulesCodeScannerValidator.cloudModules.get(driver));
						}
					}
				}
			}
		} catch (Throwable e) {
			CFLogs.SERVER_LOG.error(e);
		}
	}

	private void scanSessionStorage(final Set<String> modules) {
		final String file = lib + File.separator + "neo-runtime.xml";
		final WddxDeserializer deserializer = new WddxDeserializer();
		InputSource source = null;
		try {
			source = new InputSource(new FileReader(new File(file)));
		} catch (FileNotFoundException e) {
			CFLogs.SERVER_LOG.error(e);
			return;
		}
		try {
			final Vector v = (Vector) deserializer.deserialize(source);
			final ConfigMap map = (ConfigMap) v.elementAt(15);

			// Only the value redis, in any case, adds a module; a missing sessionStorage key
			// throws and is logged.
			String storage = ((String) map.get("sessionStorage")).toLowerCase();
			if (storage.equals("redis")) {
				modules.add("redissessionstorage");
			}
		} catch (Exception e) {

			CFLogs.SERVER_LOG.error(e);
		}
	}

	private void scanDebugger(final Set<String> modules) {
		final String file = lib + File.separator + "neo-debug.xml";
		final WddxDeserializer deserializer = new WddxDeserializer();
		InputSource source = null;
		try {
			source = new InputSource(new FileReader(new File(file)));
		} catch (FileNotFoundException e) {
			CFLogs.SERVER_LOG.error(e);
			return;
		}
		try {
			final Vector v = (Vector) deserializer.deserialize(source);
			final ConfigMap map = (ConfigMap) v.elementAt(0);

			// A missing robust_enabled value throws when it is unboxed and is logged; only true
			// adds debugger.
			Boolean robust = (Boolean) map.get("robust_enabled");
			if (robust) {
				modules.add("debugger");
			}
		} catch (Exception e) {

			CFLogs.SERVER_LOG.error(e);
		}
	}

	private void scanAxis(final Set<String> modules) {
		final String file = lib + File.separator + "neo-xmlrpc.xml";
		final WddxDeserializer deserializer = new WddxDeserializer();
		InputSource source = null;
		try {
			source = new InputSource(new FileReader(new File(file)));
		} catch (FileNotFoundException e) {
			CFLogs.SERVER_LOG.error(e);
			return;
		}
		try {
			final Vector v = (Vector) deserializer.deserialize(source);
			final ConfigMap map = (ConfigMap) v.elementAt(0);

			// Any entry at all in the first map counts as the module being in use.
			if (map.size() > 0) {
				modules.add("axis");
			}
		} catch (Exception e) {

			CFLogs.SERVER_LOG.error(e);
		}
	}

	private void _scanCode(final String path, final JJTreeVisitor validator) {

		// The suffix test ignores case and doesn't check for a dot. Directories are walked depth
		// first, and other files are skipped.
		if (new File(path).isFile()) {
			if (path.toLowerCase().endsWith("cfm") || path.toLowerCase().endsWith("cfc")) {
				CFLogs.SERVER_LOG.info("Scanning : " + path);
				walkThroughNode(new File(path), validator);
			}
		} else {
			final File[] paths = new File(path).listFiles();
			// listFiles returns null for missing or unreadable directories
			if (paths == null) {
				return;
			}
			for (File ipath : paths) {
				_scanCode(ipath.getAbsolutePath(), validator);
			}
		}
	}

	private void createNeoTranslator(String path) {
		// The dummy context is made current on this thread before the translator is built from its
		// application.
		FusionContext fusionContext = SecurityAnalyzerUtils.getDummyFusionContext(path);
		FusionContext.setCurrent(fusionContext);
		CompilerContext application = new CompilerContext();
		Thread.currentThread().setContextClassLoader(((Object) (application)).getClass().getClassLoader());
		// The web root is the wwwroot folder beside FelixUtil.libFolder, not beside this scanner's
		// lib folder.
		application.setWebRoot(FelixUtil.libFolder + File.separator + ".." + File.separator + "wwwroot");

		String outputDir = System.getProperty("java.io.tmpdir");
		// Adds a separator only when tmpdir lacks a trailing one; for example, /tmp becomes
		// /tmp/Adobe/ColdFusion/cfclasses on Unix.
		if (outputDir.endsWith("\\") || outputDir.endsWith("/")) {
		} else {
			outputDir = outputDir + File.separator;
		}
		outputDir = outputDir + "Adobe" + File.separator + "ColdFusion" + File.separator + "cfclasses";
		application.setAttribute("coldfusion.compiler.outputDir", outputDir);
		application.setInitParameter("cftags", "/WEB-INF/cftags");
		fusionContext.application = application;
		try {
			translator = new NeoTranslator(fusionContext.application);
		} catch (IOException e) {
			CFLogs.SERVER_LOG.error(e);
		}
	}

	private void walkThroughNode(File filepath, final JJTreeVisitor validator) {
		ASTstart root = null;
		try {
			// A new dummy context keyed by this file's path is made current before each
			// translation.
			FusionContext.setCurrent(SecurityAnalyzerUtils.getDummyFusionContext(filepath.getAbsolutePath()));
			root = translator.translateToASTNode(filepath.getAbsolutePath());
			root.accept(validator);
		} catch (Throwable e) {
			CFLogs.SERVER_LOG.error("Could not parse file : " + filepath.getAbsolutePath());
			CFLogs.SERVER_LOG.error(e);
		}
	}
}
