package coldfusion.orm.hibernate;

import org.hibernate.Session;

/**
 * The Hibernate session of one request, together with the ORM configuration of the application
 * it was opened for (HibernateSessionManager.createNewSession). Every Session method is handed
 * to the wrapped session.
 */
public class SessionWrapper implements Session {

    /**
     * Fixed when the session is opened, so code that holds only the session can tell which
     * application's mappings it belongs to.
     */
    private final HibernateConfiguration config;
    /**
     * The wrapper keeps no other state: open, dirty and connected are always the wrapped
     * session's.
     */
    private final Session session;

    public SessionWrapper(HibernateConfiguration config, Session session) {
        this.config = config;
        this.session = session;
    }

    /** The configuration of the application the session was opened for. */
    public HibernateConfiguration getConfiguration() {
        return config;
    }

    public org.hibernate.EntityMode getEntityMode() {
        return session.getEntityMode();
    }

    public org.hibernate.Session getSession(org.hibernate.EntityMode arg0) {
        return session.getSession(arg0);
    }

    public void flush() throws org.hibernate.HibernateException {
        // Writes the session's pending changes to the database now; flushing does not commit a
        // transaction.
        session.flush();
    }

    public void setFlushMode(org.hibernate.FlushMode arg0) {
        session.setFlushMode(arg0);
    }

    public org.hibernate.FlushMode getFlushMode() {
        return session.getFlushMode();
    }

    public void setCacheMode(org.hibernate.CacheMode arg0) {
        session.setCacheMode(arg0);
    }

    public org.hibernate.CacheMode getCacheMode() {
        return session.getCacheMode();
    }

    public org.hibernate.SessionFactory getSessionFactory() {
        return session.getSessionFactory();
    }

    public java.sql.Connection connection() throws org.hibernate.HibernateException {
        return session.connection();
    }

    public java.sql.Connection close() throws org.hibernate.HibernateException {
        // Closing here does not unbind the wrapper from SessionManager's thread slot. Only
        // closeCurrentSession or discardCurrentSession do that, so a later getCurrentSession would
        // hand back this closed session.
        return session.close();
    }

    public void cancelQuery() throws org.hibernate.HibernateException {
        session.cancelQuery();
    }

    public boolean isOpen() {
        return session.isOpen();
    }

    public boolean isConnected() {
        return session.isConnected();
    }

    public boolean isDirty() throws org.hibernate.HibernateException {
        return session.isDirty();
    }

    public java.io.Serializable getIdentifier(java.lang.Object arg0) throws org.hibernate.HibernateException {
        return session.getIdentifier(arg0);
    }

    public boolean contains(java.lang.Object arg0) {
        return session.contains(arg0);
    }

    public void evict(java.lang.Object arg0) throws org.hibernate.HibernateException {
        session.evict(arg0);
    }

    public java.lang.Object load(java.lang.Class arg0, java.io.Serializable arg1, org.hibernate.LockMode arg2) throws org.hibernate.HibernateException {
        // load may return an uninitialized proxy, and it fails only when that proxy is used if no
        // row has the id. get returns null instead.
        return session.load(arg0, arg1, arg2);
    }

    public java.lang.Object load(java.lang.String arg0, java.io.Serializable arg1, org.hibernate.LockMode arg2) throws org.hibernate.HibernateException {
        return session.load(arg0, arg1, arg2);
    }

    public java.lang.Object load(java.lang.Class arg0, java.io.Serializable arg1) throws org.hibernate.HibernateException {
        return session.load(arg0, arg1);
    }

    public java.lang.Object load(java.lang.String arg0, java.io.Serializable arg1) throws org.hibernate.HibernateException {
        return session.load(arg0, arg1);
    }

    public void load(java.lang.Object arg0, java.io.Serializable arg1) throws org.hibernate.HibernateException {
        // Fills the given instance arg0 with the state of the row whose id is arg1.
        session.load(arg0, arg1);
    }

    public void replicate(java.lang.Object arg0, org.hibernate.ReplicationMode arg1) throws org.hibernate.HibernateException {
        session.replicate(arg0, arg1);
    }

    public void replicate(java.lang.String arg0, java.lang.Object arg1, org.hibernate.ReplicationMode arg2) throws org.hibernate.HibernateException {
        session.replicate(arg0, arg1, arg2);
    }

    public java.io.Serializable save(java.lang.Object arg0) throws org.hibernate.HibernateException {
        // Returns the identifier assigned to the saved instance.
        return session.save(arg0);
    }

    public java.io.Serializable save(java.lang.String arg0, java.lang.Object arg1) throws org.hibernate.HibernateException {
        return session.save(arg0, arg1);
    }

    public void saveOrUpdate(java.lang.Object arg0) throws org.hibernate.HibernateException {
        session.saveOrUpdate(arg0);
    }

    public void saveOrUpdate(java.lang.String arg0, java.lang.Object arg1) throws org.hibernate.HibernateException {
        session.saveOrUpdate(arg0, arg1);
    }

    public void update(java.lang.Object arg0) throws org.hibernate.HibernateException {
        session.update(arg0);
    }

    public void update(java.lang.String arg0, java.lang.Object arg1) throws org.hibernate.HibernateException {
        session.update(arg0, arg1);
    }

    public java.lang.Object merge(java.lang.Object arg0) throws org.hibernate.HibernateException {
        // Returns the persistent copy; the instance passed in stays detached.
        return session.merge(arg0);
    }

    public java.lang.Object merge(java.lang.String arg0, java.lang.Object arg1) throws org.hibernate.HibernateException {
        return session.merge(arg0, arg1);
    }

    public void persist(java.lang.Object arg0) throws org.hibernate.HibernateException {
        session.persist(arg0);
    }

    public void persist(java.lang.String arg0, java.lang.Object arg1) throws org.hibernate.HibernateException {
        session.persist(arg0, arg1);
    }

    public void delete(java.lang.Object arg0) throws org.hibernate.HibernateException {
        session.delete(arg0);
    }

    public void delete(java.lang.String arg0, java.lang.Object arg1) throws org.hibernate.HibernateException {
        session.delete(arg0, arg1);
    }

    public void lock(java.lang.Object arg0, org.hibernate.LockMode arg1) throws org.hibernate.HibernateException {
        session.lock(arg0, arg1);
    }

    public void lock(java.lang.String arg0, java.lang.Object arg1, org.hibernate.LockMode arg2) throws org.hibernate.HibernateException {
        session.lock(arg0, arg1, arg2);
    }

    public void refresh(java.lang.Object arg0) throws org.hibernate.HibernateException {
        // Overwrites the instance's state with what the database holds now, which discards
        // unflushed changes to it.
        session.refresh(arg0);
    }

    public void refresh(java.lang.Object arg0, org.hibernate.LockMode arg1) throws org.hibernate.HibernateException {
        session.refresh(arg0, arg1);
    }

    public org.hibernate.LockMode getCurrentLockMode(java.lang.Object arg0) throws org.hibernate.HibernateException {
        return session.getCurrentLockMode(arg0);
    }

    public org.hibernate.Transaction beginTransaction() throws org.hibernate.HibernateException {
        return session.beginTransaction();
    }

    public org.hibernate.Transaction getTransaction() {
        return session.getTransaction();
    }

    public org.hibernate.Criteria createCriteria(java.lang.Class arg0) {
        return session.createCriteria(arg0);
    }

    public org.hibernate.Criteria createCriteria(java.lang.Class arg0, java.lang.String arg1) {
        return session.createCriteria(arg0, arg1);
    }

    public org.hibernate.Criteria createCriteria(java.lang.String arg0) {
        return session.createCriteria(arg0);
    }

    public org.hibernate.Criteria createCriteria(java.lang.String arg0, java.lang.String arg1) {
        return session.createCriteria(arg0, arg1);
    }

    public org.hibernate.Query createQuery(java.lang.String arg0) throws org.hibernate.HibernateException {
        return session.createQuery(arg0);
    }

    public org.hibernate.SQLQuery createSQLQuery(java.lang.String arg0) throws org.hibernate.HibernateException {
        return session.createSQLQuery(arg0);
    }

    public org.hibernate.Query createFilter(java.lang.Object arg0, java.lang.String arg1) throws org.hibernate.HibernateException {
        return session.createFilter(arg0, arg1);
    }

    public org.hibernate.Query getNamedQuery(java.lang.String arg0) throws org.hibernate.HibernateException {
        return session.getNamedQuery(arg0);
    }

    public void clear() {
        // Drops all loaded instances and pending changes of the session without writing them.
        session.clear();
    }

    public java.lang.Object get(java.lang.Class arg0, java.io.Serializable arg1) throws org.hibernate.HibernateException {
        // Null when no row has the id; nothing is proxied.
        return session.get(arg0, arg1);
    }

    public java.lang.Object get(java.lang.Class arg0, java.io.Serializable arg1, org.hibernate.LockMode arg2) throws org.hibernate.HibernateException {
        return session.get(arg0, arg1, arg2);
    }

    public java.lang.Object get(java.lang.String arg0, java.io.Serializable arg1) throws org.hibernate.HibernateException {
        return session.get(arg0, arg1);
    }

    public java.lang.Object get(java.lang.String arg0, java.io.Serializable arg1, org.hibernate.LockMode arg2) throws org.hibernate.HibernateException {
        return session.get(arg0, arg1, arg2);
    }

    public java.lang.String getEntityName(java.lang.Object arg0) throws org.hibernate.HibernateException {
        return session.getEntityName(arg0);
    }

    public org.hibernate.Filter enableFilter(java.lang.String arg0) {
        return session.enableFilter(arg0);
    }

    public org.hibernate.Filter getEnabledFilter(java.lang.String arg0) {
        return session.getEnabledFilter(arg0);
    }

    public void disableFilter(java.lang.String arg0) {
        session.disableFilter(arg0);
    }

    public org.hibernate.stat.SessionStatistics getStatistics() {
        return session.getStatistics();
    }

    public void setReadOnly(java.lang.Object arg0, boolean arg1) {
        // A read-only instance is not checked for changes at flush.
        session.setReadOnly(arg0, arg1);
    }

    public java.sql.Connection disconnect() throws org.hibernate.HibernateException {
        // Gives up the JDBC connection; reconnect hands the session a connection again.
        return session.disconnect();
    }

    public void reconnect() throws org.hibernate.HibernateException {
        session.reconnect();
    }

    public void reconnect(java.sql.Connection arg0) throws org.hibernate.HibernateException {
        session.reconnect(arg0);
    }
}
