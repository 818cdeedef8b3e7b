/*
 * Declares the ORM operations a CFML runtime calls into: entity loading, creation, saving, merging
 * and deletion, HQL execution, session and session-factory access, and cache eviction, plus proxy
 * checks and implicit method generation for persistent components. Entities, sessions, filters and
 * query parameters are typed as Object, so the implementation decides their concrete types. Many
 * operations come in overload sets that add a datasource name or a trailing argument to a shorter
 * form.
 */
package coldfusion.server;

import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.ImplicitUDFMethod;
import coldfusion.sql.QueryTable;
import coldfusion.util.Key;

import java.util.List;
import java.util.Map;

public abstract interface ORMService
{
  public abstract void init();

  public abstract boolean isInstanceOfCFCObjectProxy(Object obj);

  public abstract Object getTargetCFCObjectProxy(Object proxy);

  public abstract boolean isInstanceOfPersistentTemplateProxy(Object obj);

  public abstract Object getPersistentTemplateProxy();

  /**
   * Takes the component name, its metadata, path and name together with an existing method map,
   * and returns a map with the same key and value types.
   */
  public abstract Map<Key,ImplicitUDFMethod> setImplicitMethods(String cfcName, AttributeCollection metadata, String path, String name, Map<Key,ImplicitUDFMethod> methods);

  public abstract boolean cfcEquals(Object first, Object second);

  public abstract Object getSearchManager();

  public abstract Object entityLoadByPK(String entityName, Object id);

  public abstract List entityLoad(String entityName);

  public abstract List entityLoad(String entityName, Object filter);

  /**
   * Unlike the one- and two-argument forms, this overload returns Object rather than List, so
   * callers must not assume they get a list back.
   */
  public abstract Object entityLoad(String entityName, Object filter, Object unique);

  public abstract List entityLoad(String entityName, Map filter, String order, Map options);

  public abstract List entityLoadByExample(Object example);

  public abstract Object entityLoadByExample(Object example, boolean unique);

  public abstract Object entityLoadByExample(Object example, boolean unique, String order);

  public abstract void entitySave(Object entity, boolean forceInsert);

  public abstract void entityDelete(Object entity);

  public abstract QueryTable entityToQuery(Object entities);

  public abstract QueryTable entityToQuery(Object entities, String entityName);

  /**
   * Session operations are overloaded by no argument, by a datasource name or by a session object,
   * alongside separate all-session forms for closing and flushing.
   */
  public abstract Object getSession();

  public abstract Object getSession(String datasource);

  public abstract void closeSession();

  public abstract void closeAllSessions();

  public abstract void closeSession(String datasource);

  public abstract void closeSession(Object session);

  public abstract void flushSession();

  public abstract void flushSession(String datasource);

  public abstract void flushAllSessions();

  public abstract void flushSession(Object session);

  public abstract void clearSession();

  public abstract void clearSession(String datasource);

  public abstract void entityReload(Object entity);

  public abstract Object executeQuery(String hql);

  public abstract Object executeQuery(String hql, Object params);

  /**
   * Here unique is an Object, while the four-argument form takes a primitive boolean plus an
   * options Map.
   */
  public abstract Object executeQuery(String hql, Object params, Object unique);

  public abstract Object executeQuery(String hql, Object params, boolean unique, Map options);

  /**
   * Has the same parameter list as the four-argument executeQuery, declared under a separate
   * underscore-prefixed name.
   */
  public abstract Object _executeQuery(String hql, Object params, boolean unique, Map options);

  public abstract Object getTypedValue(Object value, Class type);

  public abstract Object getTypedList(List values, Class type);

  public abstract void reloadORM();

  public abstract void evictEntity(String entityName);

  public abstract void evictEntity(String entityName, Object id);

  /**
   * Collection eviction names both the entity and the collection, with an optional id as in the
   * evictEntity overloads.
   */
  public abstract void evictCollection(String entityName, String collectionName);

  public abstract void evictCollection(String entityName, String collectionName, Object id);

  public abstract void evictQueries();

  public abstract void evictQueries(String cacheName);

  public abstract void evictQueries(String cacheName, String datasource);

  public abstract Object entityMerge(Object entity);

  public abstract Object getSessionFactory();

  public abstract Object getSessionFactory(String datasource);

  public abstract String getCFCName(String entityName);

  public abstract Object entityNew(String entityName);

  public abstract Object entityNew(String entityName, Map properties);

  public abstract Object entityNew(String entityName, Map properties, boolean ignoreExtras);
}
