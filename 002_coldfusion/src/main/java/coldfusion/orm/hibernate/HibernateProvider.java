/*
 * Hooks Hibernate ORM into the application and page-request lifecycle. The constructor registers
 * the provider for application and request events. An application's configuration is built when
 * the application starts, or lazily on a page request that finds none. Configurations live in the
 * ConfigurationManager singleton, keyed by application name, while this class caches one
 * HibernatePersistenceManager per configuration object. Closing unregisters the configuration,
 * cleans up its persistence manager and then closes the configuration. Reloading runs close and
 * then initialize.
 */
package coldfusion.orm.hibernate;

import coldfusion.filter.FusionContext;
import coldfusion.orm.ConfigManager;
import coldfusion.orm.ORMConfiguration;
import coldfusion.orm.ORMProvider;
import coldfusion.orm.PersistenceManager;
import coldfusion.orm.SessionManager;
import coldfusion.runtime.ApplicationEventListener;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.Cast;
import coldfusion.runtime.EventListeners;
import coldfusion.runtime.RequestEventListener;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HibernateProvider extends ORMProvider implements ApplicationEventListener, RequestEventListener {
	
	/**
	 * Keyed by the configuration instance; entries are removed only when the application's ORM is
	 * closed.
	 */
	private Map<ORMConfiguration, HibernatePersistenceManager> persistenceMgrMap = new ConcurrentHashMap<ORMConfiguration, HibernatePersistenceManager>();
	
	public HibernateProvider(){
		EventListeners.addApplicationEventListener(this);
		EventListeners.addRequestEventListener(this);
	}
	
	@Override
	public PersistenceManager getPersistenceManager(ORMConfiguration config) {
		// Double-checked lookup: the unlocked get serves the common hit, and the second get under
		// the lock stops two racing threads from building two managers for the same configuration.
		HibernatePersistenceManager persistenceManager = persistenceMgrMap.get(config);
		if(persistenceManager == null){
			// one HibernatePersistenceManager per configuration, created once and cached
			synchronized (this){
				persistenceManager = persistenceMgrMap.get(config);
				if(persistenceManager == null){
					persistenceManager = new HibernatePersistenceManager((HibernateConfiguration)config);
					persistenceMgrMap.put(config, persistenceManager);
				}
			}
		}		
		return persistenceManager;
	}

	@Override
	public ConfigManager getConfigManager() {
		return ConfigurationManager.getInstance();
	}

	@Override
	public SessionManager getSessionManager() {
		return HibernateSessionManager.getInstance();
	}

	@Override
	public void beforeApplicationStart(ApplicationScope app) {
		InitializeORMForApplication(app);		
	}
	
	/**
	 * A null scope or a missing ormenabled setting counts as disabled; any other value is
	 * converted with Cast._boolean.
	 */
	private boolean isORMEnabledForApplication(ApplicationScope appScope){
		if(appScope != null){
			Object ormStr;
			Map appSetting = appScope.getApplicationSettingsMap();
			if((ormStr = appSetting.get("ormenabled")) != null && Cast._boolean(ormStr)){
				return true;
			}
		}
		return false;
	}

	@Override
	public void onApplicationStart(ApplicationScope app) {		
	}

	@Override
	public void onApplicationChange(ApplicationScope app) {
	}

	@Override
	public void beforeApplicationStop(ApplicationScope app) {
	}

	@Override
	public void onApplicationStop(final ApplicationScope app) {
		// Without a security manager the close runs directly; with one, it runs inside
		// doPrivileged so the cleanup uses this code's own permissions rather than the caller's.
		if (System.getSecurityManager()==null) {
			closeORMForApplication(app);
		} else {
			AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					closeORMForApplication(app);
					return null;
				}
			});
		}
	}
	
	@Override
	public void onRequestStart() {
	}

	@Override
	public void onPageRequestStart() {
		// The outer null check avoids locking on every request. The recheck inside the
		// configuration manager's lock stops concurrent first requests from initializing the same
		// application twice. An untracked scope yields null, which isORMEnabledForApplication
		// treats as disabled.
		String appName   = FusionContext.getCurrent().getApplicationName();
		ConfigurationManager configMgr = ConfigurationManager.getInstance();
		if (configMgr.getConfiguration(appName)==null) {
			ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);		
			if (isORMEnabledForApplication(appScope)) {
				synchronized (configMgr) {
					if (configMgr.getConfiguration(appName)==null) {
						InitializeORMForApplication(appScope);		  			
					}
				}
			}
		}
	}

	@Override
	public void onPageRequestEnd(Throwable t) {
		
	}

	@Override
	public void onRequestEnd() {
	}
	
	private void closeORMForApplication(ApplicationScope app) {
		// Unregistering first means a later page request sees no configuration and initializes
		// again. An application that never had a configuration returns here with nothing to clean
		// up.
		HibernateConfiguration config = ConfigurationManager.getInstance().removeConfiguration(app.getName());
		if(config == null) return;
		HibernatePersistenceManager persistenceManager = persistenceMgrMap.remove(config);	
		if(persistenceManager != null){
			persistenceManager.cleanup();
		}
		config.close();		
	}
	
	/**
	 * Does nothing unless ORM is enabled. initConfiguration registers the configuration under the
	 * application name before the session factory is built. If building throws a RuntimeException,
	 * the configuration is closed and unregistered before rethrowing, so no half-built
	 * configuration stays registered and the next page request retries.
	 */
	private void InitializeORMForApplication(ApplicationScope app) {
		if (isORMEnabledForApplication(app)) {
			FusionContext context = FusionContext.getCurrent();
			ConfigurationManager configMgr = ConfigurationManager.getInstance();
			configMgr.initConfiguration(app.getName(), context.getApplicationPath());			
			HibernateConfiguration config = configMgr.getConfiguration(app.getName());
			if(config != null){
				try{
					config.buildSessionFactory();
				}catch (RuntimeException e){
					config.close();
					configMgr.removeConfiguration(app.getName());
					throw e;
				}
			}
		}
	}
	
	@Override
	public synchronized void reloadORMForApplication(final String applicationName){
		if (System.getSecurityManager()==null) {
			_reloadORMForApp(applicationName);
		} else {
			AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					_reloadORMForApp(applicationName);
					return null;
				}
			});
		}		
	}
	
	private void _reloadORMForApp(String applicationName){
		// An unknown application name is ignored; otherwise the rebuild after closing happens only
		// if ORM is still enabled.
		ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(applicationName);
		if(appScope == null)
			return;
		closeORMForApplication(appScope);
		InitializeORMForApplication(appScope);
	}
}
