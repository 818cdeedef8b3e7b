/*
 * Maps CFML ORM calls onto Hibernate. Save, load, delete, merge, query and cache-eviction calls
 * each turn a CFC or component name into a Hibernate entity name through the
 * HibernateConfiguration. They then take the thread's current Session from HibernateSessionManager
 * and convert user-supplied key and parameter values to the Java types that Hibernate metadata
 * expects. Hibernate failures are rethrown, mostly wrapped in ApplicationException subclasses, and
 * a failed save or delete also closes and discards the session. A static listener forwards
 * transaction, request and CFThread events to whichever HibernatePersistenceManager the default
 * ORMProvider reports as current, which then flushes or closes the session.
 */
package coldfusion.orm.hibernate;

import coldfusion.cfc.CFCBeanProxy;
import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.filter.FusionContext;
import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.orm.EntityMappingNotFoundException;
import coldfusion.orm.ORMProvider;
import coldfusion.orm.ORMSettings;
import coldfusion.orm.ORMUtils;
import coldfusion.orm.PersistenceManager;
import coldfusion.orm.PersistentTemplateProxy;
import coldfusion.orm.SessionManager;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Cast;
import coldfusion.runtime.EventListeners;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RequestEventListener;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TransactionEventListener;
import coldfusion.runtime.UDFMethod;
import coldfusion.thread.CFThreadEventListener;
import coldfusion.util.RuntimeWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.JDBCException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Example;
import org.hibernate.engine.query.HQLQueryPlan;
import org.hibernate.engine.query.ParameterMetadata;
import org.hibernate.impl.SessionFactoryImpl;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.Type;

/**
 * Each instance keeps only its configuration; sessions are not stored here but fetched from the
 * session manager on every call.
 */
public class HibernatePersistenceManager implements PersistenceManager {
  private HibernateConfiguration config;
  /**
   * Taken from HibernateSessionManager.getInstance(), so every call goes through that shared
   * manager for the thread's current session.
   */
  private HibernateSessionManager sessionManager = HibernateSessionManager.getInstance();

  /**
   * Codes that tell the private save which Session method to call.
   */
  private static final int SAVE = 0;
  private static final int UPDATE = 1;
  private static final int SAVEUPDATE = 2;
  /**
   * Option keys: MAX_RESULTS through CACHE_REGION are read from queryOptions in _executeHQL, and
   * IGNORECASE is read by the criteria load when an order is given.
   */
  public static final String MAX_RESULTS = "maxResults";
  public static final String OFFSET = "offset";
  public static final String READ_ONLY = "readonly";
  public static final String CACHEABLE = "cacheable";
  public static final String TIMEOUT = "timeout";
  public static final String IGNORECASE = "ignorecase";
  public static final String CACHE_REGION = "cachename";
  
  /**
   * Runs once when the class loads; the listener holds no manager reference and looks up the
   * current one on each event, so a single registration serves every instance.
   */
  static
  {
    // Register the listener for transaction, request and thread events
    HibernateEventListener listener = new HibernateEventListener();
    EventListeners.addTransactionEventListener(listener);
    EventListeners.addRequestEventListener(listener);
    EventListeners.addCFThreadEventListener(listener);
  }

  public HibernatePersistenceManager(HibernateConfiguration config) {
    this.config = config;
  }

  /**
   * Defaults to saveOrUpdate, so a new object is inserted and an already persistent one is
   * updated.
   */
  public void save(Object obj) {
    save(obj, false);
  }

  /**
   * insert true forces session.save (always an insert); false lets Hibernate choose through
   * saveOrUpdate.
   */
  public void save(Object obj, boolean insert) {
    if (insert)
      save(obj, SAVE);
    else
      save(obj, SAVEUPDATE);
  }

  /**
   * The entity name is resolved before any Hibernate call; a CFC with no mapping fails with
   * EntityMappingNotFoundException and the session is left untouched.
   */
  private void save(Object obj, int state) {
    Session session = sessionManager.getCurrentSession();
    String entityName = getEntityNameForCFC(obj);
    if (entityName == null)
      throw new EntityMappingNotFoundException(ORMUtils.getCFCName(obj));
    try {
      // There is no default branch, so a state outside the three codes does nothing.
      switch (state) {
      case SAVE:
        session.save(entityName, obj);
        break;
      case UPDATE:
        session.update(entityName, obj);
        break;
      case SAVEUPDATE:
        session.saveOrUpdate(entityName, obj);
        break;
      }
    } catch (HibernateException e) {
      // After a failed save the session is closed and unbound so the next call on this thread gets
      // a fresh session instead of the failed one.
      discardSession(session);
      throw new HibernateSessionException(e);
    }
  }

  /**
   * Close errors are swallowed so the session is still unbound and the caller sees the original
   * exception rather than the close failure.
   */
  private void discardSession(Session session) {
    try {
      session.close();
    } catch (HibernateException e) {
      // Do nothing
    }
    SessionManager.discardCurrentSession();
  }

  /**
   * Returns every row of the entity through the HQL "from <entityName>", with no filter or
   * ordering.
   */
  public List load(String componentName) {
    Session session = sessionManager.getCurrentSession();
    String entityName = getEntityName(componentName);
    String hql = "from " + entityName;
    Query query = session.createQuery(hql);
    try {
      return query.list();
    } catch (HibernateException e) {
      throw new EntityLoadException(e);
    }
  }

  /**
   * Uses the exact-name lookup and throws instead of returning null, so callers can rely on a
   * non-null entity name.
   */
  private String getEntityName(String componentName) {
    String entityName = null;
    entityName = config.getExactEntityName(componentName);
    if (entityName == null)
      throw new EntityMappingNotFoundException(componentName);
    return entityName;
  }

  /**
   * The id is converted to the entity's identifier type before session.get, which returns null
   * when no row has that key.
   */
  public Object loadByPK(String componentName, Object id) {
    String entityName = getEntityName(componentName);
    id = getIdObject(entityName, id);
    Session session = sessionManager.getCurrentSession();
    try {
      return session.get(entityName, (Serializable) id);
    } catch (HibernateException e) {
      throw new HibernateSessionException(e);
    }
  }

  /**
   * Accepts three id shapes. For a composite key, a Map keyed by property names becomes a map
   * keyed by the matching key field names, with values converted to each property's type. A
   * one-entry Map whose key is the primary key property is unwrapped to its value. A scalar is
   * converted to the identifier class that Hibernate reports, for example "42" to a Long when the
   * id is a long.
   */
  private Object getIdObject(String entityName, Object id) {
    CFCMetadataImpl cfcMetadata = (CFCMetadataImpl) config
        .getCFCMetadataForEntity(entityName);

    if (cfcMetadata.hasCompositePrimaryKey()) {
      if (!(id instanceof Map))
        throw new InvalidPKObjectException();
      Map<String, Object> map = (Map) id;

      // Every supplied key must name a primary key field; one unknown name fails the whole id with
      // InvalidPKObjectException.
      String[] pkFields = map.keySet().toArray(new String[] {});
      HashMap<String, Object> keyMap = new HashMap();
      for (String pkField : pkFields) {
        String pkFieldName = cfcMetadata.getPKFieldName(pkField);
        if (pkFieldName == null)
          throw new InvalidPKObjectException();
        Class typeClass = cfcMetadata.getPropertyType(pkField);
        Object typedValue = ORMUtils.getTypedValue(map.get(pkField), typeClass);
        keyMap.put(pkFieldName, typedValue);
      }
      return keyMap;
    }

    if (id instanceof Map) // may be the user is passing map with only one entry
                           // and specifying the primary key field name as key
    {
      Map<String, Object> map = (Map) id;
      String[] pkfields = map.keySet().toArray(new String[] {});
      // For a single-column key, a Map with zero entries or with two or more entries is rejected.
      if (pkfields.length != 1)
        throw new InvalidPKObjectException();
      String pkfield = pkfields[0];
      if (!cfcMetadata.isPKField(pkfield))
        throw new InvalidPKObjectException();
      id = map.get(pkfield);
    }


    // The target class comes from Hibernate's own class metadata rather than the CFC metadata, so
    // the value matches what session.get and eviction expect.
    ClassMetadata metaData = config.getSessionFactory()
        .getClassMetadata(entityName);
    Class idClass = metaData.getIdentifierType().getReturnedClass();
    return ORMUtils.getTypedValue(id, idClass);
  }

  /**
   * True only when the map has exactly as many entries as there are key fields and every entry
   * names a key field. With a key "id", {id:5} is true while {id:5, name:"x"} and an empty map are
   * false; a null map or null key list gives false.
   */
  private boolean isIDObject(String componentName, Map nameVsValue) {
    String entityName = getEntityName(componentName);
    CFCMetadataImpl cfcMetadata = (CFCMetadataImpl) config
        .getCFCMetadataForEntity(entityName);
    List<String> pkFieldNames = cfcMetadata.getPKFieldNames();
    if (nameVsValue == null || pkFieldNames == null
        || pkFieldNames.size() != nameVsValue.size())
      return false;
    for (Object propNameObj : nameVsValue.keySet()) {
      String propName = (String) propNameObj;
      if (!cfcMetadata.isPKField(propName))
        return false;
    }
    return true;
  }

  public List load(String componentName, Map nameVsValue) {
    return (List) load(componentName, nameVsValue, false);
  }

  /**
   * A filter that names exactly the primary key goes through loadByPK instead of a criteria query;
   * in list mode the zero or one result is wrapped in a list of that size.
   */
  public Object load(String componentName, Map nameVsValue, boolean unique) {
    if (isIDObject(componentName, nameVsValue)) {
      Object obj = loadByPK(componentName, nameVsValue);
      if (unique)
        return obj;
      List list = new ArrayList(1);
      if (obj != null)
        list.add(obj);
      return list;
    }
    else
      return load(componentName, nameVsValue, null, null, unique);
  }

  public List load(String componentName, Map nameVsValue, String orderBy,
      Map options) {
    return (List) load(componentName, nameVsValue, orderBy, options, false);
  }

  /**
   * Builds one Criteria from the filter fields, the order and the options through CriteriaBuilder.
   * In unique mode, more than one matching row makes Hibernate throw, which is rethrown as
   * EntityLoadException.
   */
  public Object load(String componentName, Map nameVsValue, String orderBy,
      Map options, boolean unique) {
    String entityName = getEntityName(componentName);
    CFCMetadataImpl cfcMetadata = (CFCMetadataImpl) config
        .getCFCMetadataForEntity(entityName);
    CriteriaBuilder criteriaBuilder = new CriteriaBuilder(cfcMetadata);
    if (nameVsValue != null)
      criteriaBuilder.addFields(nameVsValue);
    // A null or empty orderBy adds no ordering, and ignorecase then has no effect.
    if (orderBy != null && orderBy.length() > 0) {
      boolean ignoreCase = false;
      if(options != null) {
        // The ignorecase option is read as text; only "true" or "yes" in any case turn on
        // case-insensitive ordering.
        Object ignoreOpt = options.get(IGNORECASE);
        String ignoreStr = ignoreOpt != null ? ignoreOpt.toString() : null;
        ignoreCase = ignoreStr != null && (ignoreStr.equalsIgnoreCase("true") || ignoreStr.equalsIgnoreCase("yes"));
      }
      criteriaBuilder.addOrderBy(orderBy, ignoreCase);
    }
    // All options, including ignorecase, are also handed to addOptions.
    if (options != null)
      criteriaBuilder.addOptions(options);
    Criteria criteria = criteriaBuilder.getCriteria();
    
    try {
      if (unique)
        return criteria.uniqueResult();
      else
        return criteria.list();
    } catch (HibernateException e) {
      throw new EntityLoadException(e);
    }
  }

  /**
   * The short overloads default to the "excludeNull" option, no excluded fields and list results.
   */
  public List loadByExample(Object obj) {
    return (List) loadByExample(obj, null, "excludeNull", false);
  }
  
  public Object loadByExample(Object obj, boolean unique) {
    return loadByExample(obj, null, "excludeNull", unique);
  }
  
  public Object loadByExample(Object obj, String option, boolean unique) {
    return loadByExample(obj, null, option, unique);
  }
  
  public List loadByExample(Object obj, List excludeFields) {
    return (List) loadByExample(obj, excludeFields, "excludeNull", false);
  }
  
  /**
   * Example criteria skip identifier properties. For CFC entities, the primary key values that are
   * set on the object are therefore added as equality fields through CriteriaBuilder before the
   * Example is attached.
   */
  public Object loadByExample(Object obj, List excludeFields, String option, boolean unique) {
    Session session = sessionManager.getCurrentSession();
    CFCMetadataImpl cfcMetadata = null;
    
    Criteria criteria;
    if ((obj instanceof PersistentTemplateProxy) || (obj instanceof CFCBeanProxy)) {
      String cfcName = obj instanceof PersistentTemplateProxy ? ((PersistentTemplateProxy) obj).getName()
             : ((CFCBeanProxy)obj).getName();
      String entityName = config.getEntityName(cfcName);
      if (entityName == null)
        throw new EntityMappingNotFoundException(cfcName);
      cfcMetadata= (CFCMetadataImpl) config.getCFCMetadataForEntity(entityName);
      CriteriaBuilder builder = new CriteriaBuilder(cfcMetadata);

      List<String> pkFieldNames = cfcMetadata.getPKFieldNames();
      Object value;
      if (pkFieldNames != null) {
        for (String pkField : pkFieldNames) {
          if (obj instanceof PersistentTemplateProxy) {
            value = ((PersistentTemplateProxy)obj).getProperty(pkField);
          } else {
            value = ((CFCBeanProxy)obj).getProperty(pkField);  
          }
          if (value != null)
            builder.addField(pkField, value);
        }
      }
      criteria = builder.getCriteria();
    } else if (obj == null || obj instanceof TemplateProxy) {
      throw new ObjectNotPersistentException();
    } else {
      criteria = session.createCriteria(obj.getClass());
    }

    Example criterion = Example.create(obj);

    // The option is compared ignoring case: "all" also matches null properties, "excludeNullZero"
    // also drops zero values, and any other text keeps Example's default of ignoring nulls.
    if("all".equalsIgnoreCase(option))
    {
      criterion.excludeNone();
    }
    else if("excludeNullZero".equalsIgnoreCase(option))
    {
      criterion.excludeZeroes();
    }
    
    // For CFC entities each excluded name is mapped to its property name through the CFC metadata;
    // for plain objects the names are used as given.
    if (excludeFields != null)
    {
      String propertyName;
      for (Object field : excludeFields) {
        propertyName = cfcMetadata != null ? cfcMetadata.getPropertyName((String)field)
            : (String) field;
        criterion.excludeProperty(propertyName);
      }
    }

    criteria.add(criterion);

    try {
      if (unique)
        return criteria.uniqueResult();
      else
        return criteria.list();
    } catch (HibernateException e) {
      throw new EntityLoadException(e);
    }
  }

  // --------------------------------------------------------------
  // ----------------RELOAD-------------------
  // --------------------------------------------------------------
  public void reload(Object obj) {
    // refresh re-reads the object's state from the database, replacing unsaved changes; its
    // exceptions are not wrapped.
    Session session = sessionManager.getCurrentSession();
    session.refresh(obj);
  }

  // --------------------------------------------------------------
  // ----------------DELETE-------------------
  // --------------------------------------------------------------
  public void delete(Object obj) {
    String entityName = getEntityNameForCFC(obj);
    if (entityName == null)
      throw new EntityMappingNotFoundException(ORMUtils.getCFCName(obj));
    Session session = sessionManager.getCurrentSession();
    try {
      session.delete(entityName, obj);
    } catch (HibernateException e) {
      // Unlike save, delete and merge rethrow the raw HibernateException, and merge only
      // detaches the session without closing it.
      discardSession(session);
      throw e;
    }
  }

  // --------------------------------------------------------------
  // ----------------MERGE-------------------
  // --------------------------------------------------------------
  public Object merge(Object obj) {
    // Hibernate merge copies the object's state onto a session-managed instance and returns that
    // instance; the object passed in is not attached.
    String entityName = getEntityNameForCFC(obj);
    if (entityName == null)
      throw new EntityMappingNotFoundException(ORMUtils.getCFCName(obj));
    Session session = sessionManager.getCurrentSession();
    try {
      return session.merge(entityName, obj);
    } catch (HibernateException e) {
      SessionManager.discardCurrentSession();
      throw e;
    }
  }

  // --------------------------------------------------------------
  // ----------------EXECUTE QUERY-------------------
  // --------------------------------------------------------------
  public Object executeQuery(String hql, boolean unique, Map queryOptions) {
    // A null params value skips parameter checking and binding entirely.
    return executeHQL(hql, null, unique, queryOptions);
  }

  public Object executeQuery(String hql, List params, boolean unique,
      Map queryOptions) {
    return executeHQL(hql, params, unique, queryOptions);
  }

  public Object executeQueryWithNamedParams(String hql, Map map,
      boolean unique, Map queryOptions) {
    // Map keys are bound as named parameters and matched to the query's names without regard to
    // case.
    return executeHQL(hql, map, unique, queryOptions);
  }

  public void evictEntity(String componentName) {
    // Drops every cached instance of the entity from the second-level cache.
    String entityName = getEntityName(componentName);
    config.getSessionFactory().evictEntity(entityName);
  }

  public void evictEntity(String componentName, Object id) {
    String entityName = getEntityName(componentName);
    // The id is converted the same way as in loadByPK, so composite keys are passed as maps here
    // too.
    id = getIdObject(entityName, id);
    config.getSessionFactory().evictEntity(entityName, (Serializable) id);
  }

  /**
   * Collection cache roles are "entity.property", for example entity Order with relation items
   * gives "Order.items"; an unknown relation name is silently ignored.
   */
  public void evictCollection(String componentName, String relationName) {
    String entityName = getEntityName(componentName);
    CFCMetadataImpl cfcMetadata = (CFCMetadataImpl) config
        .getCFCMetadataForEntity(entityName);
    String relationFieldName = cfcMetadata.getPropertyName(relationName);
    if (relationFieldName != null) {
      relationName = entityName + "." + relationFieldName;
      config.getSessionFactory().evictCollection(relationName);
    }
  }

  public void evictCollection(String componentName, String relationName,
      Object id) {
    String entityName = getEntityName(componentName);
    CFCMetadataImpl cfcMetadata = (CFCMetadataImpl) config
        .getCFCMetadataForEntity(entityName);
    String relationFieldName = cfcMetadata.getPropertyName(relationName);
    if (relationFieldName != null) {
      relationName = entityName + "." + relationFieldName;
      id = getIdObject(entityName, id);
      config.getSessionFactory().evictCollection(relationName, (Serializable) id);
    }
  }

  public void evictQueries() {
    config.getSessionFactory().evictQueries();
  }

  public void evictQueries(String cacheName) {
    // Clears only the query cache region with this name.
    config.getSessionFactory().evictQueries(cacheName);
  }

  /**
   * Creates a CFC instance for the entity and runs its initializer, named by the "initmethod"
   * metadata or "init" by default. If that member is not a UDF the proxy is returned
   * uninitialized, and if the initializer returns null the proxy itself is returned. Any failure
   * during creation is wrapped in RuntimeWrapper.
   */
  public Object entityNew(String entityName) {
    String cfcName = config.getCFCName(entityName);
    if (cfcName == null)
      throw new EntityNotFoundException(entityName);
    try {
      NeoPageContext pageContext = (FusionContext.getCurrent()).pageContext;
      TemplateProxy cfc = (TemplateProxy) ComponentProxyFactory.getProxy(cfcName, pageContext, null, null);
      Map metadata = (Map) cfc.getMetadata();
      String initMethod = (String) metadata.get("initmethod");
      initMethod = (initMethod == null) ? "init" : initMethod;
      Object methodObj = cfc.get(initMethod);
      if (!(methodObj instanceof UDFMethod))
        return cfc;
      Object o = cfc.invoke(initMethod, noArgs, pageContext);
      if (o == null)
        return cfc;
      return o;
    } catch (Throwable th) {
      throw new RuntimeWrapper(th);
    }
  }

  /**
   * Shared empty argument array for calling the initializer with no arguments.
   */
  private static final Object[] noArgs = new Object[0];

  /**
   * HibernateExceptions from binding and execution are rethrown as QueryExecuteException.
   */
  private Object executeHQL(String hql, Object params, boolean unique,
      Map queryOptions) {
    try {
      return _executeHQL(hql, params, unique, queryOptions);
    } catch (HibernateException e) {
      throw new QueryExecuteException(e);
    }
  }

  /**
   * When params are given, the query plan is read from the SessionFactoryImpl plan cache to learn
   * the parameter count and the expected types. Without that implementation, values are bound as
   * given and no count check is made. The configuration used here comes from ConfigurationManager
   * and shadows the instance field.
   */
  private Object _executeHQL(String hql, Object params, boolean unique,
      Map queryOptions) {
    Session session = sessionManager.getCurrentSession();
    Query query = session.createQuery(hql);

    if (params != null) {
      HibernateConfiguration config = ConfigurationManager
          .getCurrentConfiguration();
      SessionFactory sf = config.getSessionFactory();

      ParameterMetadata paramData = null;
      if (sf instanceof SessionFactoryImpl) {
        HQLQueryPlan queryPlan = ((SessionFactoryImpl) sf).getQueryPlanCache().getHQLQueryPlan(hql, false,
                Collections.EMPTY_MAP);
        paramData = queryPlan.getParameterMetadata();
      }

      // A positional list must match the number of ? markers, for example two values for "from Emp
      // where dept = ? and age > ?"; one value throws InvalidQueryParamException.
      if (params instanceof List) {
        List paramList = (List) params;
        if ((paramData != null)
            && (paramList.size() != paramData.getOrdinalParameterCount())) {
          throw new InvalidQueryParamException();
        }

        setQueryParams(query, paramList, paramData);
      } else if (params instanceof Map) {
        // A named map must have exactly as many entries as the query has distinct named
        // parameters.
        Map passedParams = (Map) params;
        if (paramData != null) {
          Set namedParamSet = paramData.getNamedParameterNames();
          if ((namedParamSet != null)
              && (passedParams.size() != namedParamSet.size())) {
            throw new InvalidQueryParamException();
          }
        }

        setQueryParams(query, passedParams, paramData);
      }
    }

    // Values are cast through Cast, so numeric text such as "10" works for maxResults. The cache
    // region is applied only when cacheable is also present and the region is non-empty.
    if (queryOptions != null) {
      Object maxResults = queryOptions.get(MAX_RESULTS);
      if (maxResults != null)
        query.setMaxResults(Cast._int(maxResults));
      Object offset = queryOptions.get(OFFSET);
      if (offset != null)
        query.setFirstResult(Cast._int(offset));
      Object timeout = queryOptions.get(TIMEOUT);
      if (timeout != null)
        query.setTimeout(Cast._int(timeout));
      Object readOnly = queryOptions.get(READ_ONLY);
      if (readOnly != null)
        query.setReadOnly(Cast._boolean(readOnly));
      Object cacheable = queryOptions.get(CACHEABLE);
      if (cacheable != null) {
        query.setCacheable(Cast._boolean(cacheable));
        String cacheRegion = (String)queryOptions.get(CACHE_REGION);
        if (cacheRegion != null && cacheRegion.length() != 0) {
          query.setCacheRegion(cacheRegion);
        }
      }
        
    }
    // Queries that start with select or from return a list or a single result; any other statement
    // returns the updated row count from executeUpdate.
    if (isSelectQuery(hql))
      return unique ? query.uniqueResult() : query.list();
    else
      return query.executeUpdate();
  }

  /**
   * Hibernate's parameter metadata numbers ordinal parameters from 1 while setParameter counts
   * from 0, so list index 0 reads the expected type at position 1 and binds at index 0.
   */
  private void setQueryParams(Query query, List params,
      ParameterMetadata paramData) {
    for (int i = 0; i < params.size(); i++) {
      Object param = params.get(i);
      if (paramData != null) {
        Type hibernateType = paramData.getOrdinalParameterExpectedType(i + 1);
        Object typedValue = param;
        if (hibernateType != null) {
          Class type = hibernateType.getReturnedClass();
          typedValue = ORMUtils.getTypedValue(param, type);
        }
        query.setParameter(i, typedValue, hibernateType);
      } else
        query.setParameter(i, param);
    }
  }

  /**
   * Each key is first matched against the declared names ignoring case, so a key DEPT binds :dept
   * with dept's expected type.
   */
  private void setQueryParams(Query query, Map map, ParameterMetadata paramData) {

    String key;
    Object val;
    for (Object o : map.keySet()) {
      key = (String) o;
      val = map.get(key);
      if (paramData != null) {
        Set paramNames = paramData.getNamedParameterNames();
        String paramName = getActualParamName(key, paramNames);
        Type hibernateType = paramData.getNamedParameterExpectedType(paramName);
        Object typedValue = val;
        if (hibernateType != null) {
          Class type = hibernateType.getReturnedClass();
          typedValue = ORMUtils.getTypedValue(val, type);
        }
        query.setParameter(paramName, typedValue, hibernateType);
      } else
        query.setParameter(key, val);
    }
  }

  /**
   * Returns the first declared name equal to the key ignoring case, or the key unchanged when none
   * matches or no names are known.
   */
  private String getActualParamName(String key, Set paramNames) {
    if (paramNames != null) {
      for (Object paramName : paramNames) {
        String name = (String) paramName;
        if (name.equalsIgnoreCase(key))
          return name;
      }
    }
    return key;
  }

  /**
   * Only the first word up to a space counts, lowercased. For "  SELECT e FROM Emp e" that word is
   * "select", giving true; for "update Emp set x = 1" it is false, and text with no space at all
   * is false.
   */
  private boolean isSelectQuery(String query) {
    query = query.trim();
    int index = query.indexOf(' ');
    if (index != -1) {
      String action = query.substring(0, index);
      action = action.toLowerCase();
      if (action.equals("select") || action.equals("from"))
        return true;
    }
    return false;
  }

  /**
   * A null CFC name throws InvalidEntityException, while an unmapped name returns null and the
   * callers raise EntityMappingNotFoundException.
   */
  private String getEntityNameForCFC(Object obj) {
    String cfcName = ORMUtils.getCFCName(obj);
    if (cfcName != null)
      return config.getEntityName(cfcName);
    else
      throw new InvalidEntityException();
  }

  /**
   * Any session left open is closed so the transaction starts on a new session.
   */
  public void beforeTransactionBegin() {
    sessionManager.closeCurrentSession();
  }

  public void onCommit() {
    // Close the Session in commit
    sessionManager.closeCurrentSession(true);
  }

  public void onRollback() {
    // Close the Session on rollback
    sessionManager.closeCurrentSession(false);
  }

  public void onSetSavePoint(String name) {
    // Pending inserts must reach the database before the save point is set
    
    Session session=(Session)SessionManager.getCurrentSessionFromThreadLocal();
    if(session != null){
        session.flush();
    }       
  }


  public void afterTransactionCompletion() {
    sessionManager.closeCurrentSession(false);
  }

  public void cleanup() {
    // Do nothing
  }

  public void onPageRequestEnd(Throwable t) {
    // Flush only when the request completed normally or was aborted
    boolean flush = (t == null || t instanceof AbortException);
    flush = flush && isFlushAtRequestEndEnabled();
    if (flush)
      sessionManager.flushCurrentSession();
    
    // Remoting callthroughs to a CF-specific endpoint keep the session open past this point; every
    // other request closes it here.
    RemotingContext rContext = RemotingContext.getCurrent();
    if (rContext == null || !rContext.isCallthroughCFSpecificEndPoint())
      sessionManager.closeCurrentSession(false);
  }

  /**
   * The settings are read on every call, so the flush choice follows the configuration's current
   * ORM settings.
   */
  private boolean isFlushAtRequestEndEnabled() {
    ORMSettings ormSettings = config.getORMSettings();
    return ormSettings.shouldFlushAtRequestEnd();
  }

  /**
   * Raised when an id Map has the wrong keys or a key that is not a primary key field.
   */
  static public class InvalidPKObjectException extends ApplicationException {
  }

  static public class ObjectNotPersistentException extends NeoException {
  }

  /**
   * For JDBC failures the root cause is set to the SQLException, so the database's own error is
   * reported rather than only the Hibernate wrapper.
   */
  static public class EntityLoadException extends ApplicationException {
    public EntityLoadException(HibernateException e) {
      super(e);
      if (e instanceof JDBCException) {
        rootCause = ((JDBCException) e).getSQLException();
      }
    }
  }

  /**
   * Like EntityLoadException, JDBC failures from queries expose the underlying SQLException as the
   * root cause.
   */
  static public class QueryExecuteException extends ApplicationException {
    public QueryExecuteException(HibernateException e) {
      super(e);
      if (e instanceof JDBCException) {
        rootCause = ((JDBCException) e).getSQLException();
      }
    }
  }

  static public class InvalidQueryParamException extends ApplicationException {
  }

  /**
   * Carries the entity name that entityNew could not map to a CFC.
   */
  static public class EntityNotFoundException extends ApplicationException {
    public String entityName;

    public EntityNotFoundException(String entityName) {
      this.entityName = entityName;
    }
  }

  static public class InvalidEntityException extends ApplicationException {
  }

  /**
   * Holds no state. Each callback asks the default ORMProvider for the current persistence manager
   * and does nothing when it is null or not a Hibernate one.
   */
  static class HibernateEventListener implements TransactionEventListener,
      RequestEventListener, CFThreadEventListener {
    private HibernatePersistenceManager getCurrentPersistenceManager() {
      PersistenceManager persistenceManager = ORMProvider.getDefault()
          .getCurrentPersistenceManager();
      if (persistenceManager instanceof HibernatePersistenceManager)
        return (HibernatePersistenceManager) persistenceManager;
      return null;
    }

    public void afterTransactionBegin() {
      // Do nothing
    }

    public void afterTransactionCompletion() {
      HibernatePersistenceManager pm = getCurrentPersistenceManager();
      if (pm != null) {
        pm.afterTransactionCompletion();
      }
    }

    public void beforeTransactionBegin() {
      HibernatePersistenceManager pm = getCurrentPersistenceManager();
      if (pm != null) {
        pm.beforeTransactionBegin();
      }
    }

    public void onCommit() {
      HibernatePersistenceManager pm = getCurrentPersistenceManager();
      if (pm != null) {
        pm.onCommit();
      }
    }

    public void onRollback() {
      HibernatePersistenceManager pm = getCurrentPersistenceManager();
      if (pm != null) {
        pm.onRollback();
      }
    }
    
    public void onRollback(String savePointName) {      
      HibernatePersistenceManager pm = getCurrentPersistenceManager();
      if (pm != null) {
        pm.onRollback(); 
      }
      
    }
    
    public void onSetSavePoint(String name){
        HibernatePersistenceManager pm=getCurrentPersistenceManager();
        if(pm != null){
            pm.onSetSavePoint(name);
        }
    }

    public void onPageRequestStart() {
      // Do nothing
    }

    public void onPageRequestEnd(Throwable t) {
      HibernatePersistenceManager pm = getCurrentPersistenceManager();
      if (pm != null) {
        pm.onPageRequestEnd(t);
      }
    }

    public void onRequestEnd() {
      // Do nothing
    }

    public void onRequestStart() {
      // Do nothing
    }

    /**
     * A CFThread ending is handled like a page request ending, so the same flush and close rules
     * apply to sessions used by the thread.
     */
    public void onCFThreadEnd(Throwable t) {
      HibernatePersistenceManager pm = getCurrentPersistenceManager();
      if (pm != null) {
        pm.onPageRequestEnd(t);
      }
    }
    public void onCFThreadStart() {
      // Do nothing
    }
  }
}
