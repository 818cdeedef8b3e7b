package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.server.ConfigMap;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.DataSrcImpl;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.lang.RegistryException;
import coldfusion.util.UUIDUtils;

import java.io.File;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientScopeServiceImpl extends ClientScopeServiceBase implements ClientScopeService 
{

	private static SecureRandom _rand = new SecureRandom();
	/**
	 * default purge interval in ms (1 hour 7 minutes)
	 */
	private static int DEFAULT_INTERVAL = 4020000;
	private ConfigMap mClientStores = null;
	private ConfigMap mClientSettings = null;
	private PersistenceFactory mFactory = null;
	private ClientScopePurger mPurger = null; 
	/**
	 * Thread to clean up extra client storage for the old CFID/CFTOKEN if the client has opted for session rotation. 
	 */
	private ClientScopeCleanUpThread mCleanupThread = null;
	Logger logger = CFLogs.SERVER_LOG;
	private Map sharedClientScopeMap;
	private long PurgeInterval = DEFAULT_INTERVAL;
	private static int TwentyFourHours = 24*60*60*1000;
	private static int FIVE_MINUTES = 5*60*1000;
	/**
	 * Holds a clean up thread scheduling interval for client scope variables to be removed
	 */
	private static int CS_REMOVAL_THREAD_INTERVAL = FIVE_MINUTES;
	private static String REGISTRY_STORAGE_STR = "registry";
	private static int BatchSize = 5000;
	private Hashtable mClientScopeMapByRequest = null;
	private File mFile = null;

	public ClientScopeServiceImpl(File file) 
	{
		mClientScopeMapByRequest = new Hashtable();
		mFile = file;
		sharedClientScopeMap = new ConcurrentHashMap();
		setEnableWatch( true );
		setWatchFile( mFile );
	}
  
	public Map getClientstores() 
	{
		return (Map)mClientStores;
	}
  
	public Map getSettings()
	{
		return (Map)mClientSettings;
	}

	/**
	 * Service call to load the service.
	 * 
	 * @exception ServiceException cannot load the service
	 */
	public void load() throws ServiceException 
	{
		try 
		{
			// The file holds a Vector whose element 0 is the client stores and element 1 the
			// client settings; store() writes the same order.
			Vector state = (Vector)deserialize(mFile);
			mClientStores = (ConfigMap)state.elementAt(0);
			mClientSettings= (ConfigMap)state.elementAt(1);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			throw new ServiceException(ex);
		}
		// Listeners are attached only after both maps are initialised, then the factory and
		// scheduled tasks are built from the loaded settings.
		mClientStores.init(this, "client_stores");
		initMap(mClientStores, "client_stores");
		mClientSettings.init(this, "client_settings");
		mClientStores.setConfigMapListener(this);
		mClientSettings.setConfigMapListener(this);
		mFactory = new PersistenceFactory(mClientSettings);
		createPurger();
		createCSCleanUpThread();
	}

	/**
	 * Schedule a clean up thread to remove a client scope variables 
	 * from the storage if the client has opted for session rotation
	 */
	private void createCSCleanUpThread() 
	{	
		SchedulerService s = ServiceFactory.getSchedulerService();		
		// delete old cleanup thread
		if(mCleanupThread != null){
			s.cancel(mCleanupThread);
		}
		
		mCleanupThread = new ClientScopeCleanUpThread(this);		
		// create new cleanup thread
		s.schedule( mCleanupThread, System.currentTimeMillis() + CS_REMOVAL_THREAD_INTERVAL );	
	}
	

	/**
	 * Schedule a client var purger service to run periodically. The purge
	 * interval is read from the purge_interval client setting as hours and
	 * minutes separated by ':'. For example, to set the purge interval at
	 * 1.5 hours:
	 *   1:30
	 * <p>
	 * Intervals shorter than five minutes fall back to the default interval.
	 * </p>
	 * 
	 */
	private void createPurger() 
	{
		String pi = (String)mClientSettings.get("purge_interval");
  
		if (pi != null) 
		{
			try 
			{
				if(logger.isDebugEnabled())
				{
					logger.debug("ClientScoptServiceImpl.load():purgeInterval - " + pi);
				}
				// A value without ':' makes sep -1 and substring throws; the catch keeps the
				// default interval. For example "1:30" gives 3600000 + 1800000 = 5400000 ms.
				int sep = pi.indexOf(':');
				String hours = pi.substring(0, sep);
				String minutes = pi.substring(sep+1, pi.length());
  
				int min = Integer.parseInt(minutes);
				long hrs = Integer.parseInt(hours);
				long total = hrs*60*60*1000 + min*60*1000;
			
				// Below 300000 ms (five minutes) the default of 4020000 ms is used instead.
				if(total < FIVE_MINUTES)
				{
					logger.warn("Using default Client Variable Purge Interval of 1 hour 7 minutes, interval supplied is too short: " + min +" minutes.");
					total = DEFAULT_INTERVAL;
				}
				if(logger.isDebugEnabled())
				{
					logger.debug("ClientScoptServiceImpl.load():purgeInterval/millis - " + total);
				}
				PurgeInterval = total; 
			} 
			catch (Throwable t) 
			{
				logger.warn("Using default Client Variable Purge Interval of 1 hour 7 minutes, interval supplied cannot be used: " + pi,t);
			}
		}
		SchedulerService s = ServiceFactory.getSchedulerService();
		// The earlier purger is cancelled first so that reloads and stores do not leave several
		// purgers scheduled.
		if(mPurger != null)
		{
			s.cancel(mPurger);		
		}
		mPurger = new ClientScopePurger(this);		
		s.schedule( mPurger, System.currentTimeMillis() + PurgeInterval );
	}
  
	public String GetDefaultDSN() 
	{
		return (String)mClientSettings.get( "default" );
	}
  
	/**
	 * Check if dsn is the name of a configured client store, ignoring case.
	 * @param dsn Name of the data source.
	 * @return Returns true if dsn names a configured client store, otherwise false. 
	 */
	public boolean IsValidDSN(String dsn) 
	{
		Enumeration e = mClientStores.elements();
    
		boolean rc = false;
    
		while (e.hasMoreElements()) 
		{
			ConfigMap map = (ConfigMap)e.nextElement();
      
			String clientdsn = (String)map.get( "name" );
      
			// A store entry without a name throws a NullPointerException here.
			if (clientdsn.equalsIgnoreCase(dsn))
			{
				rc = true;
				break;
			}
		}
    
		return rc;
	}

  
	public void store() throws ServiceException 
	{
		super.store();
		// Every store reschedules the purger so a changed purge_interval takes effect at once.
		createPurger();
		Vector state = new Vector();
		state.addElement((Object)mClientStores);
		state.addElement((Object)mClientSettings);
		serialize(state, mFile);
	}
  
	public void store( Object key, Object value, Object oldValue ) throws ServiceException 
	{
		store( key, value, oldValue, true );
	}
	public void store( Object key, Object value, Object oldValue, boolean broadcast ) throws ServiceException 
	{
		super.store();
		createPurger();
		Vector state = new Vector();
		state.addElement((Object)mClientStores);
		state.addElement((Object)mClientSettings);
		serialize(state, mFile, broadcast, key, value, oldValue );
	}
	
	/**
	 * Synchronized because two requests could otherwise create separate tables for the same
	 * context.
	 */
	private synchronized Map getPerThreadClientScopes() 
	{
		FusionContext context = FusionContext.getCurrent();
		Hashtable scopes = (Hashtable)mClientScopeMapByRequest.get(context);
		if (scopes == null) 
		{
			scopes = new Hashtable();
			mClientScopeMapByRequest.put(context, scopes);
		} 
		return scopes;
	}
	

	public ClientScope GetClientScope( NeoPageContext pageContext, 
								ClientScopeKey key, 
								Properties PersistSettings,
								String newCFID, 
								String newCFToken) 
	{
			Map PerRequestClientScopeMap = getPerThreadClientScopes();
		
			// look for the scope already used by this request.
			ClientScope clientScope = (ClientScope)PerRequestClientScopeMap.get(key);
			boolean referencedByRequest = clientScope != null;
			if ( clientScope == null ) 
			{
				// look for the scope shared with other requests.
				clientScope = (ClientScope)sharedClientScopeMap.get(key);
			}
			// if it is not in memory, load it from the storage under a named lock.
			if ( clientScope == null){
        // The lock name depends only on the key hash, so keys with equal hashes share a lock and
        // serialize their loads.
        String lockName = "" + key.hashCode() + "ClientScopeService";
        boolean lockObtained = false;
				try{
					// need to lock ClientScope for the particular CFToken to avoid issues like duplicate token
					// in case of concurrent requests using the same token
					LockManager.get().requestNamedLock(lockName, false, getLockTimeOut());
          lockObtained = true;
          // Checked again under the lock because another request may have loaded and shared this
          // scope while this one waited.
          clientScope = (ClientScope)sharedClientScopeMap.get(key);
					if ( clientScope == null ) 
					{
            PersistenceHelperInterface Helper = mFactory.getPersistentHelper( PersistSettings );
            clientScope = Helper.Get( pageContext, key );
            clientScope.setPersistSettings(PersistSettings);
            sharedClientScopeMap.put(key, clientScope);
					}	
				} 
				catch (InterruptedException e){
					mLogger.warn("Could not obtain the lock for client scope. The lock obtained on it might not have been released.");
				}
				finally{
            if(lockObtained){
              LockManager.get().releaseNamedLock(lockName, false);
            }
				}
			}
			// Locking the scope keeps the reference count and the shared map entry consistent with
			// PersistClientVariablesForRequest, which removes the entry when the count reaches
			// zero.
			synchronized(clientScope){
				// check if there is a need to copy the client scope from one client scope key to another.
				if( newCFID != null && newCFToken != null){
					sharedClientScopeMap.remove(key);
					key.mCFID=newCFID;
					key.mCFToken=newCFToken;
				}
				if (!referencedByRequest)
				{
					clientScope.referenced();
				}
				sharedClientScopeMap.put( key, clientScope);
			}
			PerRequestClientScopeMap.put(key, clientScope);
			return clientScope; 
	}

	/**
	 * Returns the lock timeout in milliseconds, based on the request timeout.
	 * If no request timeout is set, 120 seconds are used.
	 */
	private long getLockTimeOut() 
	{
		// A request timeout of 0 means none is set; seconds are converted to ms, so the default
		// gives 120000 ms.
		long requestTimeout = RequestMonitor.getRequestTimeout();
		requestTimeout = requestTimeout == 0?120L:requestTimeout;
		return  requestTimeout*1000L;	
	}

	/**
	 * Persist the in-memory client variables that were locked.
	 */
	public void PersistClientVariablesForRequest() 
	{
		FusionContext context = FusionContext.getCurrent();
		Hashtable table = (Hashtable)mClientScopeMapByRequest.get(context);

		if (table == null) 
		{
			return;
		}

		try 
		{
			Enumeration scopeElements = table.elements();
			while (scopeElements.hasMoreElements()) 
			{
				ClientScope scope = (ClientScope)scopeElements.nextElement();
 				boolean globalUpdateDisabled = isGlobalUpdateDisabled(scope);
 				try 
 				{
 					// With global update disabled, a scope is written only when dirty; otherwise
 					// globals are always updated and the scope is stored.
 					if (!globalUpdateDisabled || scope.isDirty()) 
 					{
 						scope.UpdateGlobals();
 						PersistClientVariables(context.pageContext, scope, globalUpdateDisabled);
 					}
				} 
 				finally 
 				{
					synchronized (scope) 
					{
						// if no one else is using it and it's still in the clientscope map, then it should be removed from the map.
						scope.dereferenced();
						if (scope.getRefCount() == 0) 
						{
							sharedClientScopeMap.remove(scope.getKey());
						}
					}
				}
			}
		} 
		finally 
		{
			// The per-request table is removed in every case so the next request on this context
			// starts empty.
			mClientScopeMapByRequest.remove(context);
		}
	}
  
	private void PersistClientVariables( NeoPageContext pageContext, ClientScope clientScope, boolean globalUpdateDisabled ) 
	{
	
		// get existing properties
		Properties settings = clientScope.getPersistSettings();
			
		// get persistent helper
		PersistenceHelperInterface Helper = mFactory.getPersistentHelper( settings );

		// store object
		Helper.Store( pageContext, clientScope, globalUpdateDisabled );
	}

	/**
	 * Remove the client scope keys left behind by session rotation whose time to live has passed.
	 * Keys stored in the registry or in a database are removed through the matching
	 * persistence helper; cookie storage needs no clean up.
	 */
	public void removeRenewedClientStores() 
	{
		//Process this list of removableClientScopeKeys only if there are some elements to process
		if(!removableClientScopeKeys.isEmpty()){
			mLogger.debug("Run Client Storage Clean up thread for the renewed Client Stores due to Session rotation.");

			// This will hold a list of Client Scope Variables tied to a JDBC storage
			Map<String, LinkedList<ClientScopeKey>> jdbcStorageCSMap=  new HashMap<String, LinkedList<ClientScopeKey>>();

			//To hold all CSKeys tied to Registry storage type
			LinkedList<ClientScopeKey> toRemoveRegistryList = new LinkedList<ClientScopeKey>();

			//Variable to hold target DSN name
			String storage ="";
		
			ListIterator<ClientScopeKeyWrapper> listIterator = removableClientScopeKeys.listIterator();
			while (listIterator.hasNext()){
				ClientScopeKeyWrapper removableCSKey = listIterator.next();

				//Check if time to live has reached
				//If yes, then only process this element
				if(System.currentTimeMillis() >= removableCSKey.getTimeToLive()){
					//check storage type for ClientScopeKey
					storage = removableCSKey.getClientStorage();
					// Cookie storage is dropped from the list without any storage call.
					if(!storage.equalsIgnoreCase("cookie")){
						//It is either a registry or a JDBC storage
						if(storage.equalsIgnoreCase(REGISTRY_STORAGE_STR)){
							toRemoveRegistryList.add(removableCSKey.getClientScopeKey());							
				
						}else{
							//It is a JDBC storage
							//Collect all DSN specific client variables together
							LinkedList<ClientScopeKey> listForDSN;
							if(jdbcStorageCSMap.containsKey(storage)){
								listForDSN = jdbcStorageCSMap.get(storage);
							}else{
								listForDSN = new LinkedList<ClientScopeKey>();
							}
							listForDSN.add(removableCSKey.getClientScopeKey());
							jdbcStorageCSMap.put(storage, listForDSN);							
						}
					}
					//remove element from current list
					//No need to keep this transient information till the server is running
					listIterator.remove();
				}
			}
			
			PersistenceHelperInterface helper = null;			

			//Process Registry storage Client Variables
			if(!toRemoveRegistryList.isEmpty()){
				//Get Helper for the registry storage
				helper = mFactory.getPersistentHelper(REGISTRY_STORAGE_STR);
				// remove element from storage
				helper.remove(toRemoveRegistryList);
				toRemoveRegistryList=null;
			}	

			//Process JDBC related DSN storage
			if(!jdbcStorageCSMap.isEmpty()){
				Set<String> dsnNames = jdbcStorageCSMap.keySet();
				Iterator<String> iterator = dsnNames.iterator();
				while (iterator.hasNext()) 
				{
					String dsnName = iterator.next();
					// Check the client store's purge flag before performing cleanup
					String useClientVarPurgeFlagForCleanUp = System.getProperty("useClientVarPurgeFlagForCleanUp");
					// With this system property true, a store whose purge flag is false keeps its
					// rotated keys, and they stay in the map unremoved.
					if(useClientVarPurgeFlagForCleanUp !=null && Boolean.valueOf(useClientVarPurgeFlagForCleanUp)){
						ConfigMap clientStoreMetadata = (ConfigMap)mClientStores.get(dsnName);
						if(clientStoreMetadata != null){
							if(!(Boolean)clientStoreMetadata.get("purge")){
								continue;
							}						
						}						
					}

					//Get Helper matching DSN name
					helper = mFactory.getPersistentHelper(dsnName);
					// remove element from storage
					helper.remove(jdbcStorageCSMap.get(dsnName));
					// Once removed DSN's all records remove it from Map 
					iterator.remove();
				}

				jdbcStorageCSMap=null;				
			}			
		}
		// The clean-up task reschedules itself every five minutes whether or not any keys were
		// waiting.
		SchedulerService s = ServiceFactory.getSchedulerService();
		// rescheduling the clean up thread
		s.schedule(mCleanupThread, System.currentTimeMillis() + CS_REMOVAL_THREAD_INTERVAL );
	}

  
	/**
	 * Save the global variables.
	 *
	 * @param clientScope The corresponding client scope object.
	 */
	public void UpdateGlobals( NeoPageContext pageContext, ClientScope clientScope )
	{
		if ( !isGlobalUpdateDisabled( clientScope ) )
		{
			clientScope.UpdateGlobals();
		}
	}
  
	/**
	 * Check a client scope variable storage to see if save scope variables has been turned off.
	 *
	 * @param clientScope The corresponding client scope object.
	 */
	private boolean isGlobalUpdateDisabled( ClientScope clientScope )
	{
		String DefaultStorage = (String)mClientSettings.get( "default" );
		Properties settings = clientScope.getPersistSettings(); 
		// The scope's own clientstorage wins; otherwise the default store is used. The name is
		// matched ignoring case and an unknown name gives false.
		String storage = settings.getProperty( "clientstorage", DefaultStorage );
    
		// storage names match case insensitively
		Enumeration e = mClientStores.elements();
    
		Boolean rc = Boolean.FALSE;
    
		while ( e.hasMoreElements() )
		{
			ConfigMap map = (ConfigMap)e.nextElement();
      
			String clientdsn = (String)map.get( "name" );
      
			if ( clientdsn.equalsIgnoreCase(storage) )
			{
				rc = (Boolean)map.get( "disable_globals" );
				break;
			}
		}
    
		return rc;
	}
  
	/**
	 * Delete client scoped entry from the registry storage.
	 *
	 * @param key The client scope key
	 */
	private void DeleteClient( String key )
	{
		RegistryTagInternal tag = new RegistryTagInternal();
    
		tag.setAction( "delete" );
		tag.setType( "any" );
		tag.setBranch( key );
    
		try{ tag.doStartTag(); }
		catch(RegistryException e){}
		catch(Exception ex){};
	}
  
	/**
	 * Check the last client visit timestamp.
	 *
	 * @param key The client scope key
	 *
	 * @return The last visit data
	 */
	private Date CheckClient( String key )
	{
		Date lastVisit = null;
		RegistryTagInternal tag = new RegistryTagInternal();
      
		// load the scope
		tag.setAction( "getall" );
		tag.setType( "string" );
		tag.setBranch( key );
		tag.setName( "_ClientValue" );
      
		try 
		{ 
			tag.doStartTag(); 
		}
		catch(RegistryException re) 
		{ 
			mLogger.info(re.getMessage());
		}
		catch(Exception e){ mLogger.info(e.getMessage());};
      
		QueryTable table = (QueryTable)tag.getVariable( "_ClientValue" );
      
		if ( table != null )
		{
			while (table.next()) 
			{
				// Entry names are lowercased and compared ignoring case; only the first lastvisit
				// row is parsed, and a parse failure leaves null.
				String entry = table.getString("entry").toLowerCase();
				String value = table.getString("value");
				if (entry.equalsIgnoreCase("lastvisit") )
				{
					try
					{ 
						lastVisit = CFPage.ParseDateTime(value);
					}
					catch(Exception e){};
					break;
				}
			}  
		}
      
		return lastVisit;
	}
  
	/**
	 * Purge client scoped entry in a registry storage.
	 */
	private void PurgeRegistry()
	{
		// storage names match case insensitively
		Enumeration e = mClientStores.elements();
		Number timeout = null;
		Boolean purge = Boolean.FALSE;      
		Date now = new Date();
      
		while ( e.hasMoreElements() )
		{
			ConfigMap map = (ConfigMap)e.nextElement();
      
			String clientdsn = (String)map.get( "name" );
      
			if ( clientdsn.equalsIgnoreCase("registry") )
			{
				timeout = (Number)map.get( "timeout" );
				purge = (Boolean)map.get( "purge" );
				break;
			}
		}
      
		// no purge request
		if ( !purge )
		{
			return;
		}
      
		if ( timeout == null )
		{
			mLogger.info( "Error: Registry client variable [timeout] value set to null." );
			return;
		}
      
		// get the timeout in milliseconds
		double timespan = timeout.doubleValue() * TwentyFourHours;
      
		// get the client key collection first
		boolean BranchExist = true;
		RegistryTagInternal tag = new RegistryTagInternal();
      
		try
		{
			tag.setAction( "getall" );
			tag.setBranch( RegistryHelper.CLIENTS_ROOT );
			tag.setType( "key" );
			tag.setName( "_ClientKeys" );
			tag.setStartrow("0");
			tag.setMaxrows(Integer.toString(BatchSize));
			tag.doStartTag();
		}
		catch(RegistryException re)
		{
			BranchExist = false;
		} 
		catch(Exception ex) 
		{
			mLogger.info( ex.getMessage() );
		};
      
		if ( !BranchExist )
		{
			return;
		}
		
		String marker = null;
      
		// Each pass reads up to BatchSize keys; the loop ends when a batch comes back empty or
		// shorter than BatchSize, which leaves marker null.
		while ( true )
		{
			try
			{
				QueryTable table = (QueryTable)tag.getVariable( "_ClientKeys" );
        
				if ( table != null )
				{
					int rowcount = table.getRowCount();
					
					if(rowcount == 0)
					{
						return;	
					}

					// The marker held over from the previous full batch is checked here, before
					// the new marker is taken from this batch.
					if( marker != null)
					{
						String MarkerKey = RegistryHelper.CLIENTS_ROOT + "\\" + marker;						
						Date lastVisit = CheckClient( MarkerKey );
						
						if ( lastVisit != null )
						{
							if ( now.getTime() - lastVisit.getTime() > timespan ) 
							{
								DeleteClient( MarkerKey );
							}
						} 
						else 
						{
							DeleteClient( MarkerKey );
						}
					}
          
					/* the marker key removed above has to be removed once again in the next iteration as well.
					 * Hence the following assignment is made before looping through the current batch.
					 */
					if( rowcount == BatchSize)
					{
						table.last();
						marker = table.getString("entry").toLowerCase();
						table.beforeFirst();
					}
					else
					{
						marker = null;
					}
					
					while (table.next()) 
					{
						String entry = table.getString("entry").toLowerCase();
						
						if( marker != null && marker.equals(entry) )
						{
							break;
						}
						
						String key = RegistryHelper.CLIENTS_ROOT + "\\" + entry;
						Date lastVisit = CheckClient( key );
						if ( lastVisit != null )
						{
							if ( now.getTime() - lastVisit.getTime() > timespan ) 
							{
								DeleteClient( key );
							}
						} 
						else 
						{
							DeleteClient( key );
						}	
					}
				}
				/*
				 * In the last iteration marker becomes null because rowcount != BatchSize.
				 */
				if( marker == null)
				{
					break;
				}
				tag.setAction( "getall" );
				tag.setBranch( RegistryHelper.CLIENTS_ROOT );
				tag.setType( "key" );			
				tag.setName( "_ClientKeys" );
				tag.setMaxrows(Integer.toString(BatchSize));
				tag.setGetAllStartKeyStr(marker);
				tag.doStartTag();
			}
			catch(RegistryException re)
			{
				// branch doesn't exist anymore
				return;
			}
			catch(Exception ex)
			{
				mLogger.info( ex.getMessage() );
				return;
			}  
		}
	}
  
	/**
	 * Purge client scoped entry in a registry and database storage.
	 */
	public void PurgeExpiredClients()
	{
		boolean trans_supported;
		PurgeRegistry();
		Enumeration e = mClientStores.elements();
		Date now = new Date();

		while ( e.hasMoreElements() )
		{
			ConfigMap map = (ConfigMap)e.nextElement();
      
			String clientdsn = (String)map.get( "name" );
			String type = (String)map.get( "type" );
      
			if ( type.equalsIgnoreCase("jdbc") ) 
			{
				Number timeout = (Number)map.get( "timeout" );
				Boolean purge = (Boolean)map.get( "purge" );
				// Do not purge if the clientstore has purge set to false.
				if ( !purge )
				{
					continue;
				}
				if(timeout == null)
				{
					mLogger.info("Error: Database client variable [timeout] value null for datasource " + clientdsn);
					continue;
				}
				// delete all records whose last visit time has been exceeded the timeout
				long timespan = (timeout.longValue() * 24L * 60L * 60L * 1000L);

				Connection dbConnection = null;
				trans_supported=true;
					
				// need to delete the data from two tables
				try 
				{
					DataSrcImpl ds = DataSrcImpl.getSqlProxy();
					ds.setDatasrc( clientdsn );
					ds.validate();
					dbConnection = ds.getConnection();
						
					// Without transaction support both deletes autocommit, so a failure after the
					// first delete leaves it applied.
					trans_supported=dbConnection.getMetaData().supportsTransactions();
					if ( trans_supported )
						dbConnection.setAutoCommit( false );

					Timestamp t = new Timestamp( now.getTime() - timespan );
					//compose SQL and delete
					String Sql = "delete FROM CDATA WHERE cfid in (SELECT cfid from CGLOBAL where CGLOBAL.lvisit < ?)";
	
					PreparedStatement ps = dbConnection.prepareStatement(Sql);
					ps.setTimestamp(1,t);
	
					ps.executeUpdate();
					ps.close();
					
					Sql = "delete FROM CGLOBAL WHERE CGLOBAL.lvisit < ?";
					
					ps = dbConnection.prepareStatement(Sql);
					ps.setTimestamp(1,t);
	
					ps.executeUpdate();
					ps.close();
					if (trans_supported)
						dbConnection.commit();
						
				} 
				catch ( Exception ex ) 
				{
					try 
					{
						if (trans_supported)
							dbConnection.rollback();
					} 
				catch ( Exception e1 ) {} 
				finally 
				{
					mLogger.warn(ex.getMessage());
				}
				}
				finally 
				{
					// dbConnection is null when validation or getConnection fails; the resulting
					// exception is caught and logged here.
					try {dbConnection.close();} 
					catch ( Throwable t ) { mLogger.warn("DSN[" + clientdsn + "] - message is " + t.getMessage());}
				}
			}
		}
		// The purger reschedules itself after every run, even when a store failed, so purging
		// keeps going at PurgeInterval.
		SchedulerService s = ServiceFactory.getSchedulerService();
		s.schedule( mPurger, System.currentTimeMillis() + PurgeInterval );
	}
  
	/**
	 * For CFID and CFTOKEN
	 *
	 * NOTE: any characters in this string should be legal
	 * for a URIEncoding as well since we don't encode
	 * cftoken/cfid on their way out. If any illegal characters
	 * are included here, they will be encoded when escaping
	 * the URL!
	 */
	private String GetEightDigitRandom()
	{
		// nextInt(90000000) yields 0..89999999; adding 10000000 gives 10000000..99999999, so the
		// token always has exactly eight digits with no leading zero.
		int num = _rand.nextInt(90000000);
    
		num += 10000000;
    
		return Integer.toString(num);
	}
  
	/**
	 * Random hex number of up to 16 digits without hyphens, e.g.
	 * 17219a4a6d837224
	 *
	 * NOTE: any characters in this string should be legal
	 * for a URIEncoding as well since we don't encode
	 * cftoken/cfid on their way out. If any illegal characters
	 * are included here, they will be encoded when escaping
	 * the URL!
	 */
	private String GetSixteenDigitRandom()
	{
		// Long.toHexString prints the unsigned value without leading zeros, so the result is 1 to
		// 16 lowercase hex digits; a negative long gives 16 digits starting with 8-f.
		long num = _rand.nextLong();
    
		return Long.toHexString(num);
	}
  
	/**
	 * Get random CFTOKEN.
	 *
	 * NOTE: any characters in this string should be legal
	 * for a URIEncoding as well since we don't encode
	 * cftoken/cfid on their way out. If any illegal characters
	 * are included here, they will be encoded when escaping
	 * the URL!
	 *
	 * @return CFTOKEN.
	 */
	public String GetCFTOKEN()
	{

		Boolean UUIDToken = (Boolean) mClientSettings.get( "uuidtoken" );

		// Throws a NullPointerException if the uuidtoken setting is missing. With it set, the
		// token is the hex value, a hyphen, then a UUID.
		if(UUIDToken)
 			return GetSixteenDigitRandom() + "-" + UUIDUtils.createUUID(true);
 		else 
			return GetEightDigitRandom();
	}
  
	/**
	 * Check if UUID is enabled for CFTOKEN.
	 *
	 * @return if UUID is enabled for CFTOKEN.
	 */
	  public boolean isUUIDEnabled()
	  {
		return ((Boolean)(mClientSettings.get( "uuidtoken" ))).booleanValue();
	  }
	  
	  /**
	   * Set UUID as enabled for CFTOKEN.
	   *
	   * @param flag true to enable, false to disable
	   */
	  public void setUUIDEnabled(boolean flag)
	  {
		  	mClientSettings.put("uuidtoken", Boolean.valueOf(flag));
	  }

	public Map getResourceBundle() 
	{
		if (rb==null) 
		{
			rb = new HashMap();
			rb.put("client_stores.keys", "");
			rb.put("client_stores.types", "");
			rb.put("client_stores.formats", "coldfusion.server.MapFormatter");
			rb.put("client_stores.value", "client_store");
			rb.put("client_store.keys","name,type,description,dsn,timeout,disable_globals,purge");
			rb.put("client_store.types","");
			rb.put("client_store.formats","coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter");
			rb.put("client_settings.keys", "default,uuidtoken,purge_interval");
			rb.put("client_settings.types", "");
			rb.put("client_settings.formats", "coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter");
		}
    		return rb;
  	}	

	final class ClientScopePurger implements Runnable 
	{
		private ClientScopeService service = null;
		public ClientScopePurger(final ClientScopeService service) 
		{
			this.service = service;
		}
		public void run() 
		{
			mLogger.info("Run Client Storage Purge");
			service.PurgeExpiredClients();
		}
	}  

	/**
	 * Implements a clean up task for Client Scope variables
	 */
	final class ClientScopeCleanUpThread implements Runnable{

		private ClientScopeService service = null;
		
		public ClientScopeCleanUpThread(final ClientScopeService service) 
		{
			this.service = service;
		}
		public void run() 
		{
			service.removeRenewedClientStores();
		}		
	}

}
