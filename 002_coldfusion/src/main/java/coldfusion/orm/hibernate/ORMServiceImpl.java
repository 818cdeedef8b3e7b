package coldfusion.orm.hibernate;

import coldfusion.filter.FusionContext;
import coldfusion.orm.ORMProvider;
import coldfusion.orm.ORMUtils;
import coldfusion.orm.PersistenceManager;
import coldfusion.orm.PersistentTemplateProxy;
import coldfusion.orm.SessionManager;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ImplicitUDFMethod;
import coldfusion.server.ORMService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.util.Key;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ORM service the runtime and the entity functions of CFPage call (ServiceFactory.getORMService):
 * it hands on to the Hibernate persistence manager of the current request's application and to the
 * provider's thread-bound session manager. CFService registers it when the ORM provider starts.
 */
public class ORMServiceImpl implements ORMService {

  public void init() {
    ORMProvider.init();
  }

  /** The persistence manager of the current application; an application without ORM is an error. */
  private HibernatePersistenceManager getPersistenceManager() {
    PersistenceManager pm = ORMProvider.getDefault().getCurrentPersistenceManager();
    // An application without ORM gets ORMNotConfiguredException here rather than a null pointer
    // later.
    if (pm == null)
      throw new ORMUtils.ORMNotConfiguredException();
    return (HibernatePersistenceManager) pm;
  }

  private HibernateConfiguration getConfiguration() {
    HibernateConfiguration config = ConfigurationManager.getCurrentConfiguration();
    if (config == null)
      throw new ORMUtils.ORMNotConfiguredException();
    return config;
  }

  private SessionManager getSessionManager() {
    return ORMProvider.getDefault().getSessionManager();
  }

  public boolean isInstanceOfCFCObjectProxy(Object obj) {
    return obj instanceof CFCObjectProxy;
  }

  public Object getTargetCFCObjectProxy(Object proxy) {
    // Only for objects that isInstanceOfCFCObjectProxy accepts; anything else throws
    // ClassCastException.
    return ((CFCObjectProxy) proxy).getTarget();
  }

  public boolean isInstanceOfPersistentTemplateProxy(Object obj) {
    return obj instanceof PersistentTemplateProxy;
  }

  public Object getPersistentTemplateProxy() {
    return new PersistentTemplateProxy();
  }

  /** The relation methods of persistent components are added by TemplateProxyFactory itself. */
  public Map<Key, ImplicitUDFMethod> setImplicitMethods(String cfcName, AttributeCollection metadata, String path, String name, Map<Key, ImplicitUDFMethod> methods) {
    return methods;
  }

  public boolean cfcEquals(Object first, Object second) {
    // first must be a PersistentTemplateProxy; second may be anything.
    return ((PersistentTemplateProxy) first).cfcEquals(second);
  }

  /** No part holds an ORM search (indexing) module. */
  public Object getSearchManager() {
    throw new ServiceFactory.ModuleNotAvailableException("ormsearch");
  }

  public Object entityLoadByPK(String entityName, Object id) {
    return getPersistenceManager().loadByPK(entityName, id);
  }

  public List entityLoad(String entityName) {
    return getPersistenceManager().load(entityName);
  }

  /** filter is a struct of property values or a primary key; a key gives a list of zero or one entity. */
  public List entityLoad(String entityName, Object filter) {
    // FALSE keeps the result a list. A key filter gets its entity wrapped, and a struct filter
    // runs a non-unique load.
    return (List) entityLoad(entityName, filter, Boolean.FALSE);
  }

  /** unique is true/false, or else the order by clause of a filtered load. */
  public Object entityLoad(String entityName, Object filter, Object unique) {
    HibernatePersistenceManager pm = getPersistenceManager();
    // Examples: null gives FALSE; "true", "yes" or 1 give a boolean; "name desc" gives null, which
    // means unique holds an order clause.
    Boolean isUnique = unique == null ? Boolean.FALSE : CFPage.IsBoolean(unique) ? Boolean.valueOf(Cast._boolean(unique)) : null;
    if (filter instanceof Map) {
      // When unique is not a boolean, its text is used as the order by clause of a non-unique
      // load.
      if (isUnique == null)
        return pm.load(entityName, (Map) filter, Cast._String(unique), null);
      return pm.load(entityName, (Map) filter, isUnique.booleanValue());
    }
    // Any filter that is not a struct is taken as a primary key. In that case an order string
    // passed as unique is ignored.
    Object entity = pm.loadByPK(entityName, filter);
    // Only an explicit true returns the entity itself, which may be null; otherwise the result is
    // a list of zero or one.
    if (isUnique != null && isUnique.booleanValue())
      return entity;
    List list = new ArrayList(1);
    if (entity != null)
      list.add(entity);
    return list;
  }

  public List entityLoad(String entityName, Map filter, String order, Map options) {
    return getPersistenceManager().load(entityName, filter, order, options);
  }

  public List entityLoadByExample(Object example) {
    return getPersistenceManager().loadByExample(example);
  }

  public Object entityLoadByExample(Object example, boolean unique) {
    return getPersistenceManager().loadByExample(example, unique);
  }

  public Object entityLoadByExample(Object example, boolean unique, String order) {
    return getPersistenceManager().loadByExample(example, order, unique);
  }

  public void entitySave(Object entity, boolean forceInsert) {
    getPersistenceManager().save(entity, forceInsert);
  }

  public void entityDelete(Object entity) {
    getPersistenceManager().delete(entity);
  }

  /** No part turns entities into a query. */
  public QueryTable entityToQuery(Object entities) {
    throw new UnsupportedOperationException("EntityToQuery");
  }

  public QueryTable entityToQuery(Object entities, String entityName) {
    throw new UnsupportedOperationException("EntityToQuery");
  }

  public Object getSession() {
    // Called only for its check: without an ORM configuration this throws instead of handing out a
    // null session.
    getConfiguration();
    return getSessionManager().getCurrentSession();
  }

  /** An application's ORM runs on its one datasource, so there is one session to hand out. */
  public Object getSession(String datasource) {
    return getSession();
  }

  public void closeSession() {
    getSessionManager().closeCurrentSession();
  }

  /**
   * The thread holds only one session, so closing "all" or closing by datasource closes that one.
   */
  public void closeAllSessions() {
    getSessionManager().closeCurrentSession();
  }

  public void closeSession(String datasource) {
    getSessionManager().closeCurrentSession();
  }

  public void closeSession(Object session) {
    // The bound session is closed through closeCurrentSession so that it is also unbound. Any
    // other session is flushed and closed directly, and the thread's binding is left alone.
    if (session == SessionManager.getCurrentSessionFromThreadLocal())
      getSessionManager().closeCurrentSession();
    else
      getSessionManager().closeSession(session, true);
  }

  public void flushSession() {
    getSessionManager().flushCurrentSession();
  }

  public void flushSession(String datasource) {
    getSessionManager().flushCurrentSession();
  }

  public void flushAllSessions() {
    getSessionManager().flushCurrentSession();
  }

  public void flushSession(Object session) {
    // Flushes the given session even when it is not the one bound to this thread.
    getSessionManager().flushSession(session);
  }

  public void clearSession() {
    // Read straight from the thread slot, so clearing never opens a session and needs no
    // configuration.
    Object session = SessionManager.getCurrentSessionFromThreadLocal();
    if (session != null)
      getSessionManager().clearSession(session);
  }

  public void clearSession(String datasource) {
    clearSession();
  }

  public void entityReload(Object entity) {
    getPersistenceManager().reload(entity);
  }

  public Object executeQuery(String hql) {
    return executeQuery(hql, null, false, null);
  }

  /** params is an array (positional ?) or a struct (named :name); anything else is the unique flag. */
  public Object executeQuery(String hql, Object params) {
    // For example, executeQuery(hql, [5]) binds ?, executeQuery(hql, {id=5}) binds :id, and
    // executeQuery(hql, true) asks for a unique result.
    if (params instanceof List || params instanceof Map)
      return executeQuery(hql, params, false, null);
    return executeQuery(hql, null, Cast._boolean(params), null);
  }

  /** Either (params, unique) or (unique, query options). */
  public Object executeQuery(String hql, Object params, Object unique) {
    if (params instanceof List || params instanceof Map)
      return executeQuery(hql, params, Cast._boolean(unique), null);
    // unique must then be a struct of options or null; any other type fails the cast.
    return executeQuery(hql, null, Cast._boolean(params), (Map) unique);
  }

  public Object executeQuery(String hql, Object params, boolean unique, Map options) {
    HibernatePersistenceManager pm = getPersistenceManager();
    if (params instanceof List)
      return pm.executeQuery(hql, (List) params, unique, options);
    if (params instanceof Map)
      return pm.executeQueryWithNamedParams(hql, (Map) params, unique, options);
    // No params: the query runs without bind values.
    return pm.executeQuery(hql, unique, options);
  }

  public Object _executeQuery(String hql, Object params, boolean unique, Map options) {
    return executeQuery(hql, params, unique, options);
  }

  public Object getTypedValue(Object value, Class type) {
    return ORMUtils.getTypedValue(value, type);
  }

  public Object getTypedList(List values, Class type) {
    // values must not be null. Each element is converted on its own, so a null type copies the
    // list unchanged.
    List typed = new ArrayList(values.size());
    for (Object value : values)
      typed.add(ORMUtils.getTypedValue(value, type));
    return typed;
  }

  public void reloadORM() {
    // Reloads only the application of the current request.
    ORMProvider.getDefault().reloadORMForApplication(FusionContext.getCurrent().getApplicationName());
  }

  public void evictEntity(String entityName) {
    getPersistenceManager().evictEntity(entityName);
  }

  public void evictEntity(String entityName, Object id) {
    getPersistenceManager().evictEntity(entityName, id);
  }

  public void evictCollection(String entityName, String collectionName) {
    getPersistenceManager().evictCollection(entityName, collectionName);
  }

  public void evictCollection(String entityName, String collectionName, Object id) {
    getPersistenceManager().evictCollection(entityName, collectionName, id);
  }

  public void evictQueries() {
    getPersistenceManager().evictQueries();
  }

  public void evictQueries(String cacheName) {
    getPersistenceManager().evictQueries(cacheName);
  }

  public void evictQueries(String cacheName, String datasource) {
    // The datasource is ignored; queries are evicted by cache name only.
    getPersistenceManager().evictQueries(cacheName);
  }

  public Object entityMerge(Object entity) {
    return getPersistenceManager().merge(entity);
  }

  public Object getSessionFactory() {
    return getConfiguration().getSessionFactory();
  }

  public Object getSessionFactory(String datasource) {
    return getSessionFactory();
  }

  public String getCFCName(String entityName) {
    return getConfiguration().getCFCName(entityName);
  }

  public Object entityNew(String entityName) {
    return getPersistenceManager().entityNew(entityName);
  }

  public Object entityNew(String entityName, Map properties) {
    return entityNew(entityName, properties, false);
  }

  /** Sets each given property on the new entity; with ignoreExtras, keys that are no property are skipped. */
  public Object entityNew(String entityName, Map properties, boolean ignoreExtras) {
    Object entity = entityNew(entityName);
    // Null metadata means no key is skipped, even with ignoreExtras.
    CFCMetadataImpl cfcMetadata = (CFCMetadataImpl) getConfiguration().getCFCMetadataForEntity(getConfiguration().getExactEntityName(entityName));
    for (Object key : properties.keySet()) {
      String name = Cast._String(key);
      if (ignoreExtras && cfcMetadata != null && cfcMetadata.getPropertyName(name) == null)
        continue;
      ((PersistentTemplateProxy) entity).setProperty(name, properties.get(key));
    }
    return entity;
  }
}
