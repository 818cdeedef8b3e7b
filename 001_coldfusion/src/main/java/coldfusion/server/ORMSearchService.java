/*
 * Declares a full-text search layer over ORM entities: indexing and purging, online and offline
 * searching, listener and metadata registration, and callbacks tied to flush, commit, rollback and
 * request end. Settings travel as an opaque Object: getSearchSettings builds one from a Map, and
 * setSearchSettings, isAutoIndex and getLanguage take that Object back.
 */
package coldfusion.server;

import coldfusion.runtime.ApplicationScope;

import java.util.Map;

public abstract interface ORMSearchService
{
  public abstract Object getSearchSettings(Map<String,Object> settings);

  public abstract void setSearchSettings(Object settings);

  public abstract boolean isAutoIndex(Object settings);

  public abstract String getLanguage(Object settings);

  public abstract Object getSearchManager();

  public abstract void onFlush();

  public abstract void ORMIndex();

  public abstract void ORMIndex(Object entity);

  public abstract void ORMIndexPurge();

  public abstract void ORMIndexPurge(String entityName);

  public abstract Object ORMSearch(String query, String entityName);

  /**
   * Each ORMSearch overload extends the previous one by a single trailing argument, first the
   * fields and then an options Map.
   */
  public abstract Object ORMSearch(String query, String entityName, Object fields);

  public abstract Object ORMSearch(String query, String entityName, Object fields, Map options);

  /**
   * Offline variants take an extra properties argument, placed before the fields and options
   * arguments.
   */
  public abstract Object ORMSearchOffline(String query, String entityName, Object properties);

  public abstract Object ORMSearchOffline(String query, String entityName, Object properties, Object fields);

  public abstract Object ORMSearchOffline(String query, String entityName, Object properties, Object fields, Map options);

  public abstract void appendIndexEventListener(Object listener);

  public abstract void addCFCSearchMetadata(String cfcName, Object metadata, Object value);

  public abstract void buildIndexHierarchyGraph();

  public abstract void onCommit();

  public abstract void onRollBack();

  public abstract void onPageRequestEnd(Throwable error);

  public abstract void onRequestEnd();

  public abstract void removeSearchFactory(ApplicationScope applicationScope);
}
