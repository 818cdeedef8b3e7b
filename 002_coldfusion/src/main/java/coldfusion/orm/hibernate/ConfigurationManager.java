/*
 * Holds the one Hibernate configuration per application name in a synchronized map behind a
 * singleton. initConfiguration builds a configuration from the application's "ormsettings" struct
 * and stores it, replacing any earlier one for that name. getCurrentConfiguration looks it up by
 * the application of the current FusionContext and gives null if none has been initialized.
 */
package coldfusion.orm.hibernate;

import coldfusion.filter.FusionContext;
import coldfusion.orm.ConfigManager;
import coldfusion.orm.ORMSettings;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.util.CaseInsensitiveMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConfigurationManager implements ConfigManager{
	public static final String ORMSETTING = "ormsettings";
	public static final String DATASOURCE = "datasource";
	
	private Map<String, HibernateConfiguration> configMap = Collections.synchronizedMap(new HashMap<String, HibernateConfiguration>());
	private static ConfigurationManager instance = new ConfigurationManager();
	
	private ConfigurationManager(){
	}
	
	public static ConfigurationManager getInstance(){
		return instance;
	}

	public void initConfiguration(String appName, String appLocation) {
	    Map appSetting = ApplicationScopeTracker.getApplicationScope(appName).getApplicationSettingsMap();		
		Map ormSetting = (Map) appSetting.get(ORMSETTING);
		if(ormSetting == null){
		    ormSetting = new CaseInsensitiveMap();
		}
		// When no datasource is given in the ORM settings, the application's own datasource
		// setting is used. A supplied settings struct is changed in place.
		if(!ormSetting.containsKey(DATASOURCE)){
			ormSetting.put(DATASOURCE, appSetting.get(DATASOURCE));
		}
		HibernateConfiguration config = new HibernateConfiguration(new ORMSettings(ormSetting), appLocation);
		configMap.put(appName, config);
	}

	public HibernateConfiguration getConfiguration(String appName) {
		return configMap.get(appName);
	}

	public HibernateConfiguration removeConfiguration(String appname) {
		return configMap.remove(appname);
	}

	public static HibernateConfiguration getCurrentConfiguration(){
		String appName = FusionContext.getCurrent().getApplicationName();
		return getInstance().getConfiguration(appName);
	}

}
