/*
 * Runtime service for command-line use. Both constructors turn file watching off, and loadSettings
 * builds every setting from fixed values in code. store and setWatchFile do nothing, so settings
 * changes are never persisted.
 */
package coldfusion.runtime;

import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceException;

import java.io.File;
import java.util.Vector;

public class CLIRuntimeServiceImpl extends RuntimeServiceImpl {

    public CLIRuntimeServiceImpl(String neoRoot, boolean isCommandLineCompile) {
	// Passes null as the settings File, leaving only the root path and compile flag.
	super(null, neoRoot, isCommandLineCompile);
	setEnableWatch(false);
    }

    public CLIRuntimeServiceImpl(File neoxml, String neoRoot, boolean isCommandLineCompile) {
	super(neoxml, neoRoot, isCommandLineCompile);
	setEnableWatch(false);
    }

    @Override
    Vector loadSettings() {
	whitespace = true;
	locking = new ConfigMap();
	locking.put("application_variables", false);
	locking.put("server_variables", false);
	locking.put("session_variables", false);
	cfx_tags = new ConfigMap();
	custom_tags = new ConfigMap();
	// The #server.coldfusion.rootdir# expression is stored as literal text; nothing here expands
	// it.
	custom_tags.put("/WEB-INF/customtags10000","#server.coldfusion.rootdir#/CustomTags");
	corba = new ConfigMap();
	applets = new ConfigMap();
	variables = new ConfigMap();
	ConfigMap variables_application = new ConfigMap();
	// Timeouts are kept as comma-separated strings, while the request limits below are Double
	// values written with the d suffix.
	variables_application.put("maximum_timeout", "2,0,0,0");
	variables_application.put("timeout", "2,0,0,0");
	variables_application.put("enable", true);
	variables.put("application", variables_application);
	ConfigMap variables_session = new ConfigMap();
	variables_session.put("maximum_timeout", "2,0,0,0");
	variables_session.put("usej2eesession", false);
	variables_session.put("timeout", "0,0,20,0");
	// Session variables are disabled, while application variables are enabled above.
	variables_session.put("enable", false);
	variables.put("session", variables_session);
	errors = new ConfigMap();
	mappings = new ConfigMap();
	request_settings = new ConfigMap();
	request_settings.put("timeoutRequestTimeLimit", 60d);
	request_settings.put("flashRemotingLimit", 5d);
	request_settings.put("queueTimeout", 60d);
	request_settings.put("postSizeLimit", 20d);
	request_settings.put("webserviceLimit", 5d);
	request_settings.put("CFCLimit", 15d);
	request_settings.put("logSlowRequests", false);
	request_settings.put("requestLimit", 25d);
	request_settings.put("timeoutRequests", true);
	request_settings.put("slowRequestTimeLimit", 30d);
	template_settings = new ConfigMap();
	template_settings.put("trustedCacheEnabled", false);
	template_settings.put("templateCacheSize", 1024d);
	template_settings.put("saveClassFiles", true);
	template_settings.put("enableInternalQueryCache", false);
	Vector v = new Vector();
	v.addElement(whitespace);
	v.addElement(locking);
	v.addElement(cfx_tags);
	v.addElement(custom_tags);
	v.addElement(corba);
	v.addElement(applets);
	v.addElement(variables);
	v.addElement(errors);
	v.addElement(mappings);
	v.addElement(request_settings);
	v.addElement(template_settings);
	return v;
    }

    @Override
    public void store() throws ServiceException {
	// Do Nothing
    }

    public void setWatchFile(File file) {
	//Do Nothing
    }
}
