/*
 * Keeps each application's session scopes in a SessionStorage that initSessionStorage sets once.
 * When that storage is external, the application named by CFADMIN_APPLICATION gets its own
 * in-memory storage. Sessions are stored in two levels: a key (cfid_cftoken, an HTTP session id,
 * or a plain session id) maps to a map from application name to scope. Each scope also carries a
 * tracker id of the form appName_key. The get/create methods build the key, look up or store the
 * scope and set its isNew flag. A scheduled SessionCleanUpAgent calls cleanUp, which collects
 * expired sessions from both storages, reschedules itself and then runs each application's
 * session-end handlers; sessionInvalidate and the cleanUp overloads remove single sessions on
 * demand.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.session.InMemorySessionStorage;
import coldfusion.runtime.session.SessionEndEventInvoker;
import coldfusion.runtime.session.SessionStorage;
import coldfusion.security.SecurityUtils;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.servlet.http.HttpSession;

public class SessionTracker {
  private static final String CFADMIN_APPLICATION = "cfadmin";
  private static final String CFTOKEN = "cftoken";
  private static final String CFID = "cfid";
  private static final String SESSIONID = "sessionid";
  private static final String URLTOKEN = "urltoken";
  private static final String EQUAL = "=";
  private static final String AMP = "&";
  private static final char UNDERSCORE = '_';
  private static SessionCleanUpAgent mSessionCleanUpAgent;
  private static SchedulerService mScheduler;
  /**
   * Milliseconds between cleanup sweeps. It defaults to 10000 and can be overridden by the
   * sessionCleanUpInterval system property at init; it is read again each time the agent is
   * rescheduled.
   */
  public static int mSweepInterval = 10000;
  private static SessionStorage sessionStorage;
  /**
   * True when the configured storage is not an InMemorySessionStorage; admin-application sessions
   * then go to cfAdminSessionStorage instead.
   */
  public static boolean isExternalSessionStorage;

  /**
   * Must run before any other method here, since every lookup goes through sessionStorage and
   * cleanUp reschedules through mScheduler, and both are set only here. This method also schedules
   * the first sweep.
   */
  static void initSessionStorage(SessionStorage sessionStorage){
    SessionTracker.sessionStorage = sessionStorage;
    isExternalSessionStorage = !(sessionStorage instanceof InMemorySessionStorage);    
    // With in-memory main storage this stays null, so getSessionStorage sends the admin
    // application to the shared storage as well.
    cfAdminSessionStorage = isExternalSessionStorage ? new InMemorySessionStorage() : null;

    mSessionCleanUpAgent = new SessionCleanUpAgent();
    mScheduler = ServiceFactory.getSchedulerService();
    String cleanUpInterval = System.getProperty("sessionCleanUpInterval");
    if ( cleanUpInterval != null )
      mSweepInterval = Integer.parseInt( cleanUpInterval );
    
    mScheduler.schedule(mSessionCleanUpAgent, System.currentTimeMillis() + mSweepInterval);

  }

  /**
   * Storage key for cfid/cftoken sessions, e.g. cfid "100" and cftoken "abc" give "100_abc".
   */
  public static final String getSessionKey( String cfid, String cftoken )
  {
    StringBuilder buffer = new StringBuilder();
    buffer.append( cfid );
    buffer.append( UNDERSCORE );
    buffer.append( cftoken );
    return  buffer.toString();
  }

  /**
   * Tracker id appName_cfid_cftoken, e.g. "shop_100_abc"; getKeyPartFromTracker strips the "shop_"
   * prefix to get back the key "100_abc".
   */
  protected static final String getSessionTrackerId( String appName, String cfid, String cftoken ){
    StringBuilder buffer = new StringBuilder();
    buffer.append( appName );
    buffer.append( UNDERSCORE );
    buffer.append( cfid );
    buffer.append( UNDERSCORE );
    buffer.append( cftoken );
    return  buffer.toString();
  }

  /**
   * Tracker id for sessions keyed by a single id: appName_sessionid.
   */
  protected static final String getSessionTrackerId( String appName, String sessionid ){
    StringBuilder buffer = new StringBuilder();
    buffer.append( appName );
    buffer.append( UNDERSCORE );
    buffer.append( sessionid );
    return  buffer.toString();
  }

  /**
   * Returns null when nothing is stored for appName under cfid_cftoken; a found scope is marked as
   * not new.
   */
  public static SessionScope getSession( String appName, String cfid, String cftoken )
  {
    String key = getSessionKey( cfid, cftoken );
    SessionScope retval = getSessionScope( appName, key );
    if ( retval != null )
      retval.setIsNew( false );
    return retval;
  }

  /**
   * Unlike the other createSession overloads, this one does not put the scope into storage, so
   * getSession cannot find it until the caller stores it.
   */
  public static SessionScope createSession( String appName, String cfid, String cftoken )
  {
    String trackerId = getSessionTrackerId( appName, cfid, cftoken );
    SessionScope s = new MemorySessionScope( appName );
    s.setTrackerSessionId( trackerId );
    s.setIsNew( true );
    return s;
  }

  /**
   * For a named application, a J2eeSessionScopeStub held in the HttpSession under appName takes
   * precedence over the stored scope; the stub's scope is bound to this session and written back
   * to storage. An empty appName always gives a fresh NoNameJ2eeSessionScope, which replaces any
   * stored one.
   */
  public static SessionScope getSession( HttpSession session, String appName )
  {
    String key = session.getId();
    String trackerId = getSessionTrackerId( appName, key );
    SessionScope sScope = getSessionScope( appName, key );

    if ( appName.length() != 0 ) {
      J2eeSessionScopeStub scopeStub = ( J2eeSessionScopeStub ) session.getAttribute( appName );
     
      // Without a stub, sScope keeps whatever storage returned, which may be null.
      if ( scopeStub != null )
      {
        sScope = ( SessionScope ) scopeStub.getJ2eeSessionScope();
        ( ( J2eeSessionScope ) sScope ).setJ2eeSessionScopeStub( scopeStub );
        sScope.setTrackerSessionId( trackerId );
        ( ( J2eeSessionScope ) sScope ).setHttpServletSession( session );
        setSessionScope( appName, key, sScope );
      }
    }
    else
    {
      sScope = new NoNameJ2eeSessionScope( session );
      sScope.setTrackerSessionId( trackerId );
      setSessionScope( appName, key, sScope );
    }


    if ( sScope != null )
      sScope.setIsNew( false );

    return sScope;
  }

  /**
   * Stores the new scope under the HTTP session id, so a later getSession(session, appName) finds
   * it.
   */
  public static SessionScope createSession( HttpSession session, String appName )
  {
    SessionScope s = null;
    if ( appName.length() != 0 ) {
      s = new J2eeSessionScope( session, appName );
    }
    else {
      s = new NoNameJ2eeSessionScope( session );
    }
    
    s.setIsNew( true );
    String key = session.getId();
    String trackerId = getSessionTrackerId( appName, session.getId() );
    s.setTrackerSessionId( trackerId );
    setSessionScope(appName, key, s );

    return s;
  }

  /**
   * Same as the cfid/cftoken lookup, but the key is the session id exactly as given.
   */
  public static SessionScope getSession( String appName, String sessionid )
  {
    SessionScope retval = getSessionScope( appName, sessionid );
    if ( retval != null )
      retval.setIsNew( false );
    return retval;
  }


  /**
   * Records the session id on the new EventSessionScope and stores the scope immediately under
   * that id.
   */
  public static SessionScope createSession( String appName, String sessionid )
  {
    String trackerId = SessionTracker.getSessionTrackerId( appName, sessionid );
    SessionScope s = new EventSessionScope( appName );
    s.setIsNew( true );
    ( ( EventSessionScope ) s ).setSessionId( sessionid );
    s.setTrackerSessionId( trackerId );
    setSessionScope( appName, sessionid, s );
    return s;
  }
  
  /**
   * getAppSessions returns an empty map when storage has nothing or fails, so the collection is
   * never built on null.
   */
  public static AppSessionCollection getSessionCollection( String appName )
  {
    return new AppSessionCollection( appName, getAppSessions( appName ) );
  }

  /**
   * Sweep run by SessionCleanUpAgent. Each storage's cleanUp returns end-event invokers for
   * expired sessions. Admin events are appended to the main list, or become the list when the main
   * one is null.
   */
  static void cleanUp()
  {
    List<SessionEndEventInvoker> endEvents = null;
    
    try {
      if(sessionStorage != null)
        endEvents = sessionStorage.cleanUp();
      
      if(cfAdminSessionStorage != null){
        List<SessionEndEventInvoker> adminEndEvents = cfAdminSessionStorage.cleanUp();
        if(adminEndEvents != null && endEvents != null){
          endEvents.addAll(adminEndEvents);
        } else if (adminEndEvents != null && endEvents == null){
          endEvents = adminEndEvents;
        }
        
      }
    } finally {
      // Rescheduling sits in finally, so an exception from a storage cleanUp still leaves the next
      // sweep scheduled; it also runs before any handler, so handler time does not shift the next
      // run time.
      mScheduler.schedule(mSessionCleanUpAgent, System.currentTimeMillis() + mSweepInterval);
    }

    // Handlers run one at a time in list order, after the next sweep has already been scheduled.
    if (endEvents != null ) {
      Iterator<SessionEndEventInvoker> i = endEvents.iterator();
      while (i.hasNext())
      {
          SessionEndEventInvoker eArgs = i.next();
          invokeOnSessinEnd(eArgs);
      }
    }
  }

  /**
   * Passes the session and application scopes to onSessionEnd. An EventHandlerException goes to
   * onError together with its name; any other Throwable goes to onError alone. Anything thrown by
   * onError itself is discarded, so the caller's loop goes on.
   */
  private static void invokeOnSessinEnd(SessionEndEventInvoker eArgs) {
    try {
      try {
        eArgs.invoker.onSessionEnd(new Object[] { eArgs.sessionScope, eArgs.appScope });
      } catch (EventHandlerException ex) {
        eArgs.invoker.onError(new Object[] { ex, ex.name });
      } catch (Throwable te) {
        eArgs.invoker.onError(new Object[] { te });
      }
    }catch (Throwable e){}
  }

  /**
   * Ends the current request's session at once. A missing SESSION scope, or one that is not a
   * SessionScope, is logged and raised as SessionManipulationException.
   */
  public static void sessionInvalidate()
  {
    Scope s = ( Scope ) FusionContext.getCurrent().hiddenScope.get( "SESSION" );

    if ( ( s == null ) || ( s != null && !( s instanceof SessionScope ) ) )
    {
      CFLogs.APPLICATION_LOG.warn( RB.getString( SessionTracker.class, "NoSession" ) );
      throw new SecurityUtils.SessionManipulationException();
    }

    SessionScope session = ( SessionScope ) s;

    if ( session != null )
    {
      String appName = session.getAppName();
      String trackerIdKey = session.getTrackerSessionId();
      // Recovers the storage key from the tracker id, e.g. "shop_100_abc" with appName "shop"
      // gives "100_abc".
      String key = getKeyPartFromTracker( appName, trackerIdKey );
      // The scope is removed from storage before the end handler runs.
      cleanUp( appName, key, session );
      Scope appScope = ApplicationScopeTracker.getApplicationScope( appName );
      AppEventInvoker invoker = null;
      // onSessionEnd runs only when the application scope exists and is an ApplicationScope with
      // an event invoker.
      if ( appScope != null && ( appScope instanceof ApplicationScope ) )
        invoker = ( ( ApplicationScope ) appScope ).getEventInvoker();
      if ( session != null && invoker != null )
        invokeOnSessinEnd(new SessionEndEventInvoker(session, invoker, appScope));

      // Variables are cleared only after the handler, so onSessionEnd still sees them.
      session.mTable.clear();
    }
  }

  /**
   * Each public-facing cleanUp overload builds the key for its kind of session and removes that
   * application's entry under it.
   */
  protected static void cleanUp( String appName, String cfid, String cftoken )
  {
    String key = getSessionKey( cfid, cftoken );
    cleanUpInternal( appName, key );
  }

  protected static void cleanUp( HttpSession httpSession, String appName )
  {
    String key = httpSession.getId();
    cleanUpInternal( appName, key );
  }

  protected static void cleanUp( String appName, String sessionId )
  {
    String key = sessionId;
    cleanUpInternal( appName, key );
  }

  /**
   * Removes appName's entry under key and drops the whole key from storage once no application is
   * left under it. The expiry is reported to the memory monitor when the storage supports memory
   * tracking.
   */
  private static void cleanUp( String appName, String key, SessionScope session )
  {
    String sessionId = session.getSessionId();
    session.CleanUp();
    SessionStorage sessionStorage = getSessionStorage( appName );
    try{
      final ConcurrentMap<String,Object> sessions = sessionStorage.getApplicationSessionMap(key);
      
      if(sessions != null ){
        synchronized(sessions){
          sessions.remove(appName);
        }
        if(sessions.isEmpty())
          sessionStorage.remove(key, appName);
      }
    
      if(sessionStorage.isMomoryTrackingSupported())
        sessionStorage.getSessionMemoryMonitor().onSessionExpired(appName, sessionId);        
    }catch(IOException e){
      e.printStackTrace();
    }
    
  }
  
  /**
   * Looks the scope up before removing it. appName's entry is removed, and an emptied key dropped,
   * even when no scope is found.
   */
  private static void cleanUpInternal(String appName, String key) {
    SessionStorage sessionStorage = getSessionStorage( appName );
    try{
      final ConcurrentMap<String,Object> keySessions = sessionStorage.getApplicationSessionMap(key);
      if(keySessions != null ){
        SessionScope session = (SessionScope) keySessions.get(appName);
        if(session != null){
          String sessionId = session.getSessionId();
          session.CleanUp();
          if(sessionStorage.isMomoryTrackingSupported())
            sessionStorage.getSessionMemoryMonitor().onSessionExpired(appName, sessionId);
        }
        synchronized(keySessions){
          keySessions.remove(appName);
        }
        if(keySessions.isEmpty())
          sessionStorage.remove(key, appName);
      }
    }catch(IOException e){
      e.printStackTrace();
    }
  }
  
  
  /**
   * Scheduled task; cleanUp reschedules this same instance after each run.
   */
  static final class SessionCleanUpAgent implements java.lang.Runnable
  {
    public SessionCleanUpAgent() { }

    public void run() { SessionTracker.cleanUp(); }
  }

  /**
   * Holds a session scope together with its application's event invoker and application scope.
   */
  static class EndEventArgs
  {
    EndEventArgs( SessionScope s, AppEventInvoker i, Scope p )
    {
      this.sessionScope = s;
      this.invoker = i;
      this.appScope = p;
    }

    SessionScope sessionScope;
    AppEventInvoker invoker;
    Scope appScope;
  }
  
  /**
   * An IOException is printed and swallowed, so the caller cannot tell that the scope was not
   * stored.
   */
  static void setSessionScope(String appName, String key, SessionScope s){
    try {
      getSessionStorage(appName).setSession(appName, key, s);
    } catch (IOException e) {
      e.printStackTrace();
    } 
  }

  /**
   * Returns null both when nothing is stored and when storage throws IOException.
   */
  private static SessionScope getSessionScope(String appName, String key){
    try {
      return getSessionStorage(appName).getSession(appName, key);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } 
  }

  /**
   * Moves every application's scope from the old key to the new one. Each scope's tracker id, and
   * its cfid, cftoken, sessionid and urltoken values, are rewritten to the new ids. Both keys are
   * taken from tracker ids by stripping appName's prefix.
   */
  protected static void updateSessionScope( String appName, String oldTrackerKey, String newTrackerKey,
      String m_cfid, String m_cftoken, SessionScope scopeObj )
  {

    final String oldKeyPartFromTracker = getKeyPartFromTracker( appName, oldTrackerKey );
    String newKeyPartFromTracker = getKeyPartFromTracker( appName, newTrackerKey );
    SessionStorage sessionStorage = getSessionStorage( appName );
    
    try {
      ConcurrentMap<String,Object> keySessions = sessionStorage.getApplicationSessionMap(oldKeyPartFromTracker);
      // With nothing stored under the old key, a new map holding only scopeObj is moved.
      if(keySessions == null)
        keySessions = new ConcurrentHashMap<String, Object>();
      
      keySessions.put(appName, scopeObj);      
      Set<String> keys = keySessions.keySet();

      String urltoken;
        
      for (String key : keys) {
        Object scope = keySessions.get(key);
      
        if(scope != null && scope instanceof SessionScope){
          SessionScope s = (SessionScope) scope;
          // Each scope gets its own application's prefix, because one key holds the scopes of
          // several applications.
          s.setTrackerSessionId(s.getAppName() + UNDERSCORE + newKeyPartFromTracker );
          String oldid = (String) s.get(CFID); 
          String oldtoken = (String) s.get(CFTOKEN);
  
          // cfid and cftoken are replaced only when the scope already had both.
          if(oldid != null && oldtoken != null ){
            s.put(CFID, m_cfid);
            s.put(CFTOKEN, m_cftoken);
          }
          
          String oldsessid = (String) s.get(SESSIONID);
  
          // Only the old key part inside sessionid is swapped, e.g. "shop_100_abc" becomes
          // "shop_200_xyz" when the key moves from "100_abc" to "200_xyz".
          if(oldsessid != null && oldsessid.contains(oldKeyPartFromTracker) ){
            oldsessid = oldsessid.replace(oldKeyPartFromTracker , newKeyPartFromTracker);
            s.put(SESSIONID, oldsessid);
          }
          
          urltoken = (String) s.get(URLTOKEN);
          
          if( urltoken != null ){   
            // urltoken is read as name=cfid&name=cftoken&rest, and limit 3 keeps everything after
            // the second "&" in tokens[2]. E.g. "CFID=100&CFTOKEN=abc&x=1" with new ids 200 and
            // xyz becomes "CFID=200&CFTOKEN=xyz&x=1".
            String[] tokens = urltoken.split(AMP, 3);
            
            if ( tokens != null && tokens[0] != null && tokens[1] != null ){
              String[] idt = tokens[0].split(EQUAL);
              idt[1] = m_cfid;
              tokens[0] = idt[0] + EQUAL + idt[1];
              
              String[] tokt = tokens[1].split(EQUAL);
              tokt[1] = m_cftoken;
              tokens[1] = tokt[0] + EQUAL + tokt[1];
              urltoken = tokens[0] + AMP + tokens[1];
             
              if ( tokens.length > 2 && tokens[2] != null && tokens[2].length() >0 ){
                urltoken = urltoken + AMP + tokens[2];
              }
            } 
            
            s.put(URLTOKEN, urltoken);
          }
          
          keySessions.put(s.getAppName(), s);
        }
      }
      
      // The old key is removed before the updated map is stored under the new key.
      sessionStorage.remove(oldKeyPartFromTracker, appName);
      sessionStorage.setAppSession(newKeyPartFromTracker, keySessions);
      
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Only the length of the appName_ prefix is used, not its content, e.g. appName "shop" and
   * "shop_100_abc" give "100_abc".
   */
  private static String getKeyPartFromTracker( String appName, String trackerId )
  {
    String prefix = appName + UNDERSCORE;
    return trackerId.substring( prefix.length() );
  }

  /**
   * Strips an appName_ prefix compared case-insensitively, e.g. appName "Shop" and "shop_ABC" give
   * "ABC"; an id without the prefix comes back unchanged. A null appName is treated as empty, so
   * only a leading "_" would be stripped.
   */
  public static String extractSessionId( String appName, String sessionId )
  {
    String sessionIdLowerCase = sessionId.toLowerCase();
    if ( appName == null )
      appName = "";
    String appNamelowerString = appName.toLowerCase();
    if ( sessionIdLowerCase.startsWith( appNamelowerString + UNDERSCORE ) )
      sessionId = getKeyPartFromTracker( appName, sessionId );
    
    return sessionId;
  }
  
  /**
   * The admin application is checked only in the admin storage, and every other name only in the
   * main storage.
   */
  protected static final boolean sessionExists(String m_ApplicationName, String m_cfid, String m_cftoken )
  {
    if(cfAdminSessionStorage != null && CFADMIN_APPLICATION.equalsIgnoreCase(m_ApplicationName)){
      return cfAdminSessionStorage.sessionExists(m_cfid, m_cftoken); 
    }
    return sessionStorage.sessionExists(m_cfid, m_cftoken);
  }

  /**
   * Never returns null: a missing map or an IOException gives a new empty map.
   */
  private static ConcurrentMap<String,Object> getAppSessions(String appName)
  {
    try {
      ConcurrentMap<String,Object>  sessionMap = getSessionStorage(appName).getAppSessions(appName);
      if(sessionMap != null)
        return sessionMap;
    } catch (IOException e) {
      e.printStackTrace();
    }    
    return new ConcurrentHashMap<String, Object>();
  }
  
  /**
   * Returns the union of both storages' keys when both have them, otherwise whichever set exists;
   * it returns null when neither storage returns keys.
   */
  public static Iterator<String> getSessionKeys()
  {
    Set<String> sessionKeys = sessionStorage.getSessionKeys();
    if(cfAdminSessionStorage != null){
      Set<String> cfAdminSessionKeys = cfAdminSessionStorage.getSessionKeys();
      if(sessionKeys != null && cfAdminSessionKeys != null)
        return Sets.union(cfAdminSessionKeys, sessionKeys).iterator();
      else if(sessionKeys == null && cfAdminSessionKeys != null )
        return cfAdminSessionKeys.iterator();
    } 
    if(sessionKeys != null)
      return sessionKeys.iterator();
    return null;       
  }

  public static void updateLastAccess(SessionScope session) throws IOException {
    getSessionStorage(session).updateLastAccess(session);
  }
  
  /**
   * Copies both storages' maps for the key into one new map only when both are non-empty, with
   * admin entries overriding on the same name because putAll runs last. Otherwise it returns the
   * non-empty admin map or the main map, which may be null. Also returns null on IOException.
   */
  public static ConcurrentMap<String, Object> getAppSessionMap(String key){
    try {
      ConcurrentMap<String, Object> applicationSessionMap = sessionStorage.getApplicationSessionMap(key);
      if(cfAdminSessionStorage == null)
        return applicationSessionMap;
      ConcurrentMap<String, Object> adminAppSessionMap = cfAdminSessionStorage.getApplicationSessionMap(key);
      if(adminAppSessionMap != null && adminAppSessionMap.size() > 0 && applicationSessionMap != null && applicationSessionMap.size() > 0){
        ConcurrentMap<String, Object> allSessions = new ConcurrentHashMap<String, Object>(applicationSessionMap);
        allSessions.putAll(adminAppSessionMap);
        return allSessions;  
      }else if(adminAppSessionMap != null && adminAppSessionMap.size() > 0 && (applicationSessionMap == null || applicationSessionMap.size() == 0)){
        return adminAppSessionMap;
      } else {
        return applicationSessionMap;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }    
    return null;
  }
  
  /**
   * Admin key objects are added into the set from the main storage, or into a new set when that is
   * null.
   */
  public static Iterator<SessionKeyObject> getSessionKeyObjects(){
    Set<SessionKeyObject> sessionKeyObjects = sessionStorage.getSessionKeyObjects();
    
    if (sessionKeyObjects == null) sessionKeyObjects = new HashSet<SessionKeyObject>();
    
    Set<SessionKeyObject> cfAdminSessionKeyObjects = null;
    
    if(cfAdminSessionStorage != null){
      cfAdminSessionKeyObjects = cfAdminSessionStorage.getSessionKeyObjects();
      if(cfAdminSessionKeyObjects != null)     
        sessionKeyObjects.addAll(cfAdminSessionKeyObjects);
    }           
    
    return sessionKeyObjects.iterator();
  }
  
  /**
   * Sum of both storages' counts; an IOException from either gives 0.
   */
  public static int getSessionCount(){
    try {
      return (sessionStorage != null ? sessionStorage.getSessionCount() : 0) + (cfAdminSessionStorage != null ? cfAdminSessionStorage.getSessionCount() : 0);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return 0;
  }
  
  /**
   * Counts in whichever storage holds appName's sessions.
   */
  public static int getActiveSessionCount(String appName){
    try {
      return getSessionStorage(appName).getActiveSessionCount(appName);
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    return 0;
  }
  
  /**
   * Only the main storage is counted here.
   */
  public static int getExpiredSessionCount(){
    try {
      if ( sessionStorage == null )
          return 0;
      return sessionStorage.getExpiredSessionCount();
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    return 0;
  }
  
  public static void clearExpiredSessionCount(){
    if ( sessionStorage != null )
        sessionStorage.clearExpiredSessionCount();
  }
  
  /**
   * A null session is ignored; otherwise this updates last access in the storage chosen by the
   * session's application name.
   */
  public static void store(final SessionScope currentSession ) throws IOException{
    if(currentSession != null)
      getSessionStorage( currentSession ).updateLastAccess( currentSession );
  }
  
  private static SessionStorage getSessionStorage(SessionScope session){
    return getSessionStorage(session.getAppName());
  }
  
  /**
   * Sends the admin application name, compared case-insensitively, to the in-memory admin storage
   * when there is one, and every other name to the main storage.
   */
  private static SessionStorage getSessionStorage(final String appName){
    if(cfAdminSessionStorage != null && CFADMIN_APPLICATION.equalsIgnoreCase(appName)){
      return cfAdminSessionStorage;
    }
    return sessionStorage;
  }
  
  /**
   * Non-null only when the main storage is external; see initSessionStorage.
   */
  private static InMemorySessionStorage cfAdminSessionStorage;
  
}
