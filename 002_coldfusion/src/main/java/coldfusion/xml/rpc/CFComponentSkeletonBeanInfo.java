/*
 * Builds property descriptors for a bean class named through __bean, one per successful __property
 * call, in call order. Each descriptor is built against the bean class held at that moment, and
 * any descriptor that fails is dropped silently.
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
            this.pd.add(new PropertyDescriptor(prop, this.bean));
        } catch (Throwable t) {
        }

    }

    protected void __bean(String beanName) {
        try {
            this.bean = this.getClass().getClassLoader().loadClass(beanName);
        } catch (Throwable t) {
        }

    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return (PropertyDescriptor[])((PropertyDescriptor[])this.pd.toArray(new PropertyDescriptor[this.pd.size()]));
    }
}
