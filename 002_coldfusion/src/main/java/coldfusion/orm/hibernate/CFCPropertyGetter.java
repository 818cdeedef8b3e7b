/*
 * Reads one mapped property for Hibernate from a CFC instance. A PersistentTemplateProxy owner is
 * read with getProperty. Any other owner is cast to CFCBeanProxy and its generated getter is
 * invoked. The value is then coerced by ORMUtils.getTypedValue to the class that the Hibernate
 * type returns. A changed value is written back to the owner.
 */
package coldfusion.orm.hibernate;

import coldfusion.cfc.CFCBeanProxy;
import coldfusion.orm.ORMUtils;
import coldfusion.orm.PersistentTemplateProxy;

import java.lang.reflect.Method;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.property.Getter;
import org.hibernate.type.Type;

public class CFCPropertyGetter implements Getter {

	private String propertyName;
	private Type propertyType;
	private String getter;

	private static final Object[] noArgs = new Object[0];

	public CFCPropertyGetter(String propertyName, Type propertyType) {
		this.propertyName = propertyName;
		this.propertyType = propertyType;
		// Built by plain concatenation, so "firstName" gives "getfirstName". Case is left to the
		// invoked CFC's method lookup.
		this.getter = "get" + propertyName;
	}

	public Object get(Object owner) throws HibernateException {
		Object value;
		if (owner instanceof PersistentTemplateProxy) {
			value = ((PersistentTemplateProxy) owner).getProperty(propertyName);
		} else {
			try {
				// Invoked with no arguments and a null page context. Any owner that is not a
				// PersistentTemplateProxy must be a CFCBeanProxy, or the cast fails and is wrapped
				// below.
				value = ((CFCBeanProxy) owner).invoke(getter, noArgs, null);
			} catch (Throwable t) {
				throw new HibernateException(t);
			}
		}
		try {
			if (propertyType != null
					&& propertyType.getReturnedClass() != Map.class) {
				Object typedValue = ORMUtils.getTypedValue(value,
						propertyType.getReturnedClass());
				// The value is written back only when coercion produced an object that is neither
				// the same nor equal, so the owner keeps the typed value too.
				if (value != null && value != typedValue
						&& !value.equals(typedValue)) {
					// Updating the CFCs property value to typedValue which is
					// compatible to underlying column type.
					// So that when the CFC instance is given to user it's 
					// properly typed.
					if (owner instanceof CFCBeanProxy) {
						((CFCBeanProxy) owner).setProperty(propertyName,
								typedValue);
					} else if (owner instanceof PersistentTemplateProxy) {
						((PersistentTemplateProxy) owner).setProperty(propertyName,
								typedValue);
					}
				}
				return typedValue;
			}
			return value;
		} catch (Throwable t) {
			throw new HibernateException(t);
		}
	}

	public Object getForInsert(Object owner, Map mergeMap,
			SessionImplementor session) throws HibernateException {
		// Insert reads are the same as ordinary reads. The merge map and the session are ignored.
		return get(owner);
	}

	public Class getReturnType() {
		// Declared as Object whatever propertyType returns.
		return Object.class;
	}

	public String getMethodName() {
		// Neither accessor names a Java reflection method, so both return null.
		return null;
	}

	public Method getMethod() {
		return null;
	}
}
