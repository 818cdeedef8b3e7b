/*
 * Base BeanInfo that builds property descriptors for a generated bean class at run time. __bean
 * loads the class and __size allocates the array; each __property call then adds a descriptor for
 * the decapitalized name, so "FirstName" becomes "firstName". A descriptor that fails is skipped,
 * which leaves null slots at the end, and __getPropertyDescriptors puts any superclass descriptors
 * before these.
 */
package coldfusion.xml.rpc;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CFComponentSkeletonBeanInfo extends SimpleBeanInfo {

	private PropertyDescriptor[] pd;
	private Class bean;
	private int counter = 0;
	
	protected void __size(int size) {
		pd = new PropertyDescriptor[size];
		counter = 0;
	}
	
	protected void __property(String prop) {
		try {
			pd[counter] = new PropertyDescriptor(Introspector.decapitalize(prop), bean);
			counter++;
		} catch (Throwable t){
			// ignore... 
		}
	}
	
	protected void __bean(String className) {
		try {
			bean = getClass().getClassLoader().loadClass(className);
		} catch (Throwable t){
			// ignore... 
		}
	}
	
	protected PropertyDescriptor[] __getPropertyDescriptors() {
		PropertyDescriptor[] superpd = super.getPropertyDescriptors();
		if(superpd == null)
            return pd;
		PropertyDescriptor[] combined = new PropertyDescriptor[pd.length + superpd.length];
		System.arraycopy(superpd, 0, combined, 0, superpd.length);
		System.arraycopy(pd, 0, combined, superpd.length, pd.length);
		return combined;
	}
	
	
}
