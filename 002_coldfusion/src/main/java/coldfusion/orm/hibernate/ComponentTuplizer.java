/*
 * Lets Hibernate build and read embedded (component-mapped) values as ColdFusion component
 * instances, with property access done by name. The instantiator creates an instance by component
 * name and does not run an init method.
 */
package coldfusion.orm.hibernate;

import coldfusion.cfc.CFCBeanProxy;
import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.filter.FusionContext;
import coldfusion.orm.PersistentTemplateProxy;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.TemplateProxy;
import coldfusion.util.Key;

import java.io.Serializable;

import org.hibernate.mapping.Component;
import org.hibernate.mapping.Property;
import org.hibernate.property.Getter;
import org.hibernate.property.Setter;
import org.hibernate.tuple.Instantiator;
import org.hibernate.tuple.component.AbstractComponentTuplizer;
import org.hibernate.type.Type;

public class ComponentTuplizer extends AbstractComponentTuplizer {

	public ComponentTuplizer(final Component component) {
		super(component);
	}

	/**
	 * A property with no value mapping gets a getter with a null type.
	 */
	protected Getter buildGetter(Component component,
			Property prop) {
		Type type = null;
		
		if (prop.getValue() != null)
			type = prop.getType();
		
		return new CFCPropertyGetter(prop.getName(), type);
	}

	protected Instantiator buildInstantiator(Component component) {
		return new ComponentIntantiator(component.getComponentClassName());
	}

	protected Setter buildSetter(Component component, Property prop) {
		return new CFCPropertySetter(prop.getName());
	}
    
    /**
     * Reported as a template proxy even though the instantiator also accepts bean proxies.
     */
    public Class getMappedClass() {
        return PersistentTemplateProxy.class;
    }   
    
    public static class ComponentIntantiator implements Instantiator{

		private String cfcName;
		
		public ComponentIntantiator(String cfcName){
			this.cfcName = cfcName;
		}
		
		public Object instantiate() {
		    Object obj;
		    try{
			    obj = ComponentProxyFactory.getProxy(cfcName, FusionContext.getCurrent().pageContext, null, null);
	        }catch(NeoException e){
	            throw(e);
	        } catch (Throwable t) {
	            throw(new ComponentInstantiationException(cfcName, t));
	        }
	        
	        // Any other object type from the factory is rejected with no root cause.
	        if(! ((obj instanceof PersistentTemplateProxy) || (obj instanceof CFCBeanProxy)))
	            throw(new ComponentInstantiationException(cfcName, null));
	           
			return obj;
		}

		/**
		 * The id is ignored; embedded values are created empty and then filled in through the
		 * setters.
		 */
		public Object instantiate(Serializable id) {
			return instantiate();
		}

		public boolean isInstance(Object object) {
			AttributeCollection metadata = null;
			if (object instanceof TemplateProxy) {
				TemplateProxy cfc = (TemplateProxy) object;
				metadata = (AttributeCollection) cfc.getMetadata();
			}else if(object instanceof CFCBeanProxy){
			    metadata = (AttributeCollection) ((CFCBeanProxy)object).getMetadata();
			}

			// Matches the component or any ancestor by walking each EXTENDS level up to the base
			// component, which is itself never matched.
			while (metadata != null && !(metadata.get(Key.NAME).equals("WEB-INF.cftags.component"))) {
				if (cfcName.equals(metadata.get(Key.FULLNAME))) 	return true;
				metadata = (AttributeCollection) metadata.get(Key.EXTENDS);
			}
			return false;
		}
		
	}

	public static class ComponentInstantiationException extends NeoException {
		public String cfcName;

		public ComponentInstantiationException(String cfcName, Throwable t) {
			super(t);
			this.cfcName = cfcName;
		}

		/**
		 * Caches the detail on first use; the resource key is "detailException" when there is a
		 * root cause, otherwise "detail".
		 */
		public String getDetail() {
			if (detail == null) {
				if (rootCause != null)
					detail = getString(this, "detailException", locale);
				else
					detail = getString(this, "detail", locale);
			}
			return (detail);
		}
	}

}
