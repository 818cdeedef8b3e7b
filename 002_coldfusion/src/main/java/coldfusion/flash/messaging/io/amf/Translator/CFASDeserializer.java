/*
 * Converts values received over AMF into ColdFusion runtime values through the type dispatch in
 * translate(Object), which each other overload calls back into for nested values, so conversion
 * reaches every depth. Arrays, ArrayCollections and lists become Array, maps become Struct, DOM
 * documents become XmlNodeList, dates are rebuilt through text, and change objects have their
 * three versions converted in place. Typed ASObjects become component instances whose properties
 * are filled from the object's entries, unless the current RemotingContext asks for structs or the
 * type starts with ">". RemotingContext and FusionContext are read through their getCurrent()
 * accessors.
 */
package coldfusion.flash.messaging.io.amf.Translator;

import coldfusion.cfc.CFCBean;
import coldfusion.cfc.CFCBeanProxy;
import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.filter.FusionContext;
import coldfusion.flash.filter.CFCInvokeContext;
import coldfusion.flash.filter.CFCInvokeFilter;
import coldfusion.flash.messaging.io.ColdFusionPropertyProxy;
import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.runtime.Array;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.xml.XmlNodeList;

import flex.data.adapters.ChangeObjectImpl;
import flex.messaging.io.ArrayCollection;
import flex.messaging.io.UnknownTypeException;
import flex.messaging.io.amf.ASObject;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * A deserializer to turn objects from AMF types into CF types.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class CFASDeserializer extends CFTranslator {

	/** Resolve a single object into a ColdFusion equivalent. */
	public Object translate(Object suppliedObject) {
		// A null value becomes an empty string rather than null.
		if (suppliedObject == null) {
			return "";
		} else if (suppliedObject instanceof ASObject) {
			// ASObject is tested before Map so that typed objects can take the component path
			// instead of becoming plain structs.
			return translate((ASObject) suppliedObject);
		} else if (suppliedObject instanceof CFCInvokeContext) {
			return ((CFCInvokeContext) suppliedObject).template;
		} else if (suppliedObject instanceof TemplateProxy) {
			return suppliedObject;
		} else if (suppliedObject instanceof Object[]) {
			return translate((Object[]) suppliedObject);
		} else if (suppliedObject instanceof ArrayCollection) {
			// The collection's source goes back through dispatch and ends as an Array through the
			// List branch.
			return translate(((ArrayCollection) suppliedObject).getSource());
		} else if (suppliedObject instanceof List) {
			return translate(((List) (suppliedObject)).toArray());
		} else if (suppliedObject instanceof Map) {
			return translate((Map) suppliedObject);
		} else if (suppliedObject instanceof Document) {
			return translate((Document) suppliedObject);
		} else if (suppliedObject instanceof ChangeObjectImpl) {
			return translate((ChangeObjectImpl) suppliedObject);
		} else if (suppliedObject instanceof Date) {
			// The date is printed in the long date-time form and parsed back by Cast._Date, so
			// anything that form does not print, such as milliseconds, is lost.
			return Cast._Date(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(suppliedObject));
		} else {
			return suppliedObject;
		}
	}

	/**
	 * Resolve an array of objects into an Array of ColdFusion objects.
	 */
	Array translate(Object suppliedObject[]) {
		// Element order is kept, and each element is translated on its own, so nested arrays
		// become nested Arrays.
		Array newArray = new Array();
		for (int i = 0; i < suppliedObject.length; i++)
			newArray.add(translate(suppliedObject[i]));
		return newArray;
	}

	/** Resolve a map into a Struct. */
	Object translate(Map suppliedObject) {
		Struct struct = new Struct();
		if(suppliedObject instanceof ASObject)
		{
		    // Keeping the class alias under "__type__" lets the type name survive when a typed
		    // object ends up as a Struct.
		    String type = ((ASObject)suppliedObject).getType();
		    if(type != null)
		        struct.put("__type__", type);
		}
		Iterator itr = suppliedObject.keySet().iterator();
		RemotingContext rContext = RemotingContext.getCurrent();
		while (itr.hasNext()) {
			Object key = itr.next();
			// With the lowercase setting on, a key such as "FirstName" is stored as "firstname".
			String lkey = (rContext.isLcaseSTRUCT() ? key.toString().toLowerCase() :key.toString()); 
			struct.put(lkey,
					translate(suppliedObject.get(key)));
		}
		return struct;
	}

	/**
	 * Resolve an ASObject into the correct equivalent.
	 */
	Object translate(ASObject suppliedObject) {
		RemotingContext rContext = RemotingContext.getCurrent();
		// The component path is taken only for a non-null type, with structs not forced and the
		// type not starting with ">"; every other case falls through to the Map conversion.
		if ((suppliedObject.getType() != null) && !rContext.isUseStructs() &&
		        !suppliedObject.getType().startsWith(">")) {
			boolean isRemoting = false;
			Invokable template;
			FusionContext fusionContext = FusionContext.getCurrent();
			try {
				// The remoting flag is cleared while the component is resolved and filled, and the
				// finally block restores the saved value even when resolution fails.
				isRemoting = fusionContext.isRemoting();
				fusionContext.setIsRemoting(false);
				try {
					if (fusionContext.getUseMappings())
						template = ComponentProxyFactory.getProxy(suppliedObject.getType(),
								fusionContext.pageContext, null, null);
					else {
						// The dotted component name is turned into a web path and then into a file
						// path through the servlet context.
						String calledPage = CFCInvokeFilter.convertComponentAddress(suppliedObject.getType());
                        calledPage = fusionContext.getServlet().getServletConfig().getServletContext().getRealPath(calledPage);
                        File cfcFile = new File(calledPage);
                        Class templateClass = TemplateClassLoader.findClass(fusionContext.pageContext.getServletContext(),calledPage);
                        // A compiled class that is a CFCBean is wrapped in a CFCBeanProxy;
                        // otherwise the name is resolved as a template from that file.
                        if (templateClass != null && CFCBean.class.isAssignableFrom(templateClass)) {
                            template = new CFCBeanProxy(templateClass, calledPage);
                        } else {
                            template = TemplateProxyFactory.resolveName(null, fusionContext.pageContext, cfcFile,
                                            suppliedObject.getType(), true, null);
                        }
					}
				} catch (Throwable ex) {
					// Any resolution failure is reported as a missing template named by the
					// ASObject's type.
					throw new coldfusion.runtime.CfJspPage.NoSuchTemplateException(suppliedObject.getType());
				}
                // Anything other than a TemplateProxy is treated as a bean and cast to
                // CFCBeanProxy below.
                boolean isCFCBean = true;
                if ( template instanceof TemplateProxy )
					isCFCBean = false;
				Iterator asItr;
				for (asItr = suppliedObject.keySet().iterator(); asItr.hasNext();) {
                    final String key = asItr.next().toString();
                    // Values are translated before they are set, so nested typed objects become
                    // components as well.
                    final Object value = translate(suppliedObject.get(key));
                    if (isCFCBean)
                        ColdFusionPropertyProxy.setValueinCFCBean(((CFCBeanProxy) template), key, value);
                    else
                        ColdFusionPropertyProxy.setValueinCFC(((TemplateProxy) template), key, value);
                }

                return template;
			} catch (NeoException nex) {
				// NeoExceptions pass through unchanged, while any other failure becomes an
				// UnknownTypeException without its cause.
				throw nex;
			} catch (Throwable ex) {
				throw new UnknownTypeException();
			}
			finally {
				fusionContext.setIsRemoting(isRemoting);
			}
		} else
            return translate((Map) suppliedObject);
	}

	/** Resolve a Document into an XmlNodeList. */
	XmlNodeList translate(Document suppliedObject) {
		return new XmlNodeList(suppliedObject, true);
	}
	 // changeObject support 
	ChangeObjectImpl translate(ChangeObjectImpl co){
	    // The same change object is changed and returned, and each of its versions goes through
	    // full dispatch.
	    co.setPreviousVersion(translate((Object) co.getPreviousVersion()));
	    co.setNewVersion(translate((Object) co.getNewVersion()));
	    co.setServerVersion(translate((Object) co.getServerVersion()));
	    return co;
	}

	
}
