/*
 * Singleton that opens, flushes, clears, closes and discards Hibernate sessions for the current
 * request's ORM configuration, wrapping each new session in a SessionWrapper.
 */
package coldfusion.orm.hibernate;

import coldfusion.orm.ORMUtils;
import coldfusion.orm.SessionManager;
import coldfusion.tagext.sql.TransactionTag;

import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class HibernateSessionManager extends SessionManager{
	
	private static HibernateSessionManager instance = new HibernateSessionManager();	
	
	public static HibernateSessionManager getInstance(){
		return instance;
	}

	/**
	 * A null session is ignored; with flush true, pending changes are written before closing.
	 */
	public void closeSession(Object obj, boolean flush) {		
		Session session = (Session)obj;
		if(session != null){
			if(flush)
				session.flush();
			session.close();
		}			
	}
	
	public void flushSession(Object obj){
		Session session = (Session)obj;
		if(session != null)session.flush();
	}
	
	public void clearSession(Object sessObj){
		Session session = (Session)sessObj;
		if(session != null) session.clear();
	}
	
	/**
	 * Never returns null: when the superclass has no current session, ORMNotConfiguredException is
	 * thrown instead.
	 */
	public Session getCurrentSession(){
		Session session = (Session)super.getCurrentSession();
		if(session == null){
			throw new ORMUtils.ORMNotConfiguredException();
		}
		return session;
	}

	public Session createNewSession(){
		// Returns null when the current request has no ORM configuration. If a transaction tag is
		// active, its data source is checked against the configuration's. An SQLException from
		// that check is ignored, and the wrapper is returned either way.
		HibernateConfiguration config = ConfigurationManager.getCurrentConfiguration();
		if(config != null){
			SessionFactory sf = config.getSessionFactory();
			Session session = sf.openSession();
			SessionWrapper wrapper = new SessionWrapper(config, session);
			TransactionTag txn = TransactionTag.getCurrent();
			if(txn != null){
				try {
					txn.verifyDataSrc(config.getDataSource(), null, null);
				} catch (SQLException e) {
				}
			}			
			return wrapper;
		}
		return null;
	}
	
	/**
	 * A HibernateException from close is swallowed. The finally block still runs, so if this
	 * session is the thread's current one it is discarded regardless.
	 */
	public void discardSession(Session session){
		try {
			session.close();
		}
		catch(HibernateException e) {		
			return;
		}
		finally {
			if(getCurrentSessionFromThreadLocal() == session) {
				discardCurrentSession();
			}
		}
	}
}
