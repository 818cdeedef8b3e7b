/*
 * Writes one mapped property for Hibernate into a CFC instance. A CFCBeanProxy gets its "set" plus
 * property-name method invoked with the value. Any other target is cast to PersistentTemplateProxy
 * and given setProperty. Every failure, including a failed cast, is rethrown as a
 * HibernateException.
 */
package coldfusion.orm.hibernate;

import coldfusion.cfc.CFCBeanProxy;
import coldfusion.orm.PersistentTemplateProxy;

import java.lang.reflect.Method;

import org.hibernate.HibernateException;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.property.Setter;

public class CFCPropertySetter implements Setter {

	private String propertyName;
	private String setter;

	public CFCPropertySetter(String propertyName) {
		this.propertyName = propertyName;
		this.setter = "set" + propertyName;
	}

	public void set(Object target, Object value, SessionFactoryImplementor factory)
			throws HibernateException {
		try{
			if (target instanceof CFCBeanProxy) {
				((CFCBeanProxy) target).invoke(setter,
						new Object[] { value }, null);
			} else {
				// A target that is neither proxy type throws ClassCastException here, and the
				// catch below wraps it.
				PersistentTemplateProxy proxy = (PersistentTemplateProxy) target;
				proxy.setProperty(propertyName, value);
			}
		}catch(Throwable t){
			throw new HibernateException(t);
		}
	}

	public String getMethodName() {
		// No Java reflection method backs this setter, so both accessors return null.
		return null;
	}

	public Method getMethod() {
		return null;
	}
}
