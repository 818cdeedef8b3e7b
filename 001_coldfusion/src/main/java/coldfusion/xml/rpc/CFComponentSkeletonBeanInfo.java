/*
 * Supplies JavaBeans property descriptors for a skeleton class: __bean must load the class first,
 * because each __property call builds a descriptor against it, and a failed load or property is
 * simply left out.
 */
package coldfusion.xml.rpc;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;

public class CFComponentSkeletonBeanInfo extends SimpleBeanInfo {
	private List pd = new ArrayList();
	private Class bean;

	protected void __property(String prop) {
		try {
			pd.add(new PropertyDescriptor(prop, bean));
		} catch (Throwable t) {
		}
	}

	protected void __bean(String name) {
		try {
			bean = getClass().getClassLoader().loadClass(name);
		} catch (Throwable t) {
		}
	}

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		return (PropertyDescriptor[])pd.toArray(new PropertyDescriptor[pd.size()]);
	}
}
