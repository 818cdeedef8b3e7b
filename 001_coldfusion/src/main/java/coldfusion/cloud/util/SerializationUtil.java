/*
 * Serialize and Deserialize pick a format by name: XML and JSON go to the runtime's built-in
 * helpers, and any other name goes to a registered custom serializer proxy when
 * useCustomSerializer is set. Each call is bracketed by request monitor start and end events.
 */
package coldfusion.cloud.util;

import coldfusion.filter.FusionContext;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.JSONUtils;
import coldfusion.runtime.XMLizerUtils;
import coldfusion.runtime.provider.SerializerProxyWrapper;
import coldfusion.runtime.xml.SerializationException;

public class SerializationUtil {
	
	/**
	 * The type name is trimmed and compared ignoring case, so " json " selects JSON; a null type
	 * falls through to the custom branch.
	 */
	public static String Serialize(Object object, String type, boolean useCustomSerializer) throws SerializationException {

        // The matching end event at the bottom is reached only on a normal return; an exception
        // thrown in between skips it.
        RequestMonitorEventProcessor.onFunctionStart("serialize");
        
        String result = null;
        if ((null != type) && (type.trim().equalsIgnoreCase("XML"))) {
            result = XMLizerUtils.serializeXML(object, useCustomSerializer);
        } else if ((null != type) && (type.trim().equalsIgnoreCase("JSON"))) {
        	
        	// Secure JSON output is requested only when a current FusionContext exists and has it
        	// enabled; with no context the flag stays false.
        	boolean isSecure = false;
        	FusionContext fc = FusionContext.getCurrent();
        	if (fc != null){
        		if (fc.isSecureJSON()){
        			isSecure = true;
        		}
        	}
            result = JSONUtils.serializeJSON(object, Boolean.valueOf(false), isSecure, useCustomSerializer);
            
        } else {
            // Without the custom-serializer flag, any format other than XML or JSON is rejected
            // outright, including a null type.
            if (!useCustomSerializer) {
                throw new CFPage.TypeNotSupportedException(type);
            }
            
            final SerializerProxyWrapper serializerProxy = JSONUtils.getSerializerProxy();
            // When no proxy is registered, nothing is thrown and result stays null, so the caller
            // receives null.
            if (null != serializerProxy) {
            	boolean canSerialize = false;
            	
                // Errors from canSerialize are swallowed and reported as an unsupported type.
                // Errors raised while serializing an accepted type are rethrown.
                try {
					canSerialize = serializerProxy.canSerialize(type);
					if (canSerialize) {
	                    result = serializerProxy.serialize(object, type);
	                }
				} catch (Throwable error) {
					if (canSerialize) {
						// Checked throwables and Errors are wrapped in a RuntimeException; runtime
						// exceptions pass through unchanged.
						throw error instanceof RuntimeException ? (RuntimeException) error : new RuntimeException(error);
					}
				}
                
                if (false == canSerialize) {
                    throw new CFPage.TypeNotSupportedException(type);
                }
            } 
        }

        RequestMonitorEventProcessor.onFunctionEnd("serialize");
        
        return result;

    }
	
	/**
	 * Mirrors Serialize, with the same type matching, monitor bracketing and proxy fallback, but
	 * reads from the input string.
	 */
	public static Object Deserialize(String input, String type, boolean useCustomSerializer) throws SerializationException {

        RequestMonitorEventProcessor.onFunctionStart("deserialize");

        Object result = null;
        if ((null != type) && (type.trim().equalsIgnoreCase("XML"))) {
            result = XMLizerUtils.deserializeXML(Object.class, input, useCustomSerializer);
        } else if ((null != type) && (type.trim().equalsIgnoreCase("JSON"))) {
            result = JSONUtils.deserializeJSON(input, false, useCustomSerializer);
        } else {
            if (!useCustomSerializer) {
                throw new CFPage.TypeNotSupportedException(type);
            }
            
            final SerializerProxyWrapper serializerProxy = JSONUtils.getSerializerProxy();
            // With no registered proxy, the method returns null instead of throwing.
            if (null != serializerProxy) {
            	boolean canDeserialize = false;
                // As in Serialize, a failure inside canDeSerialize ends as
                // TypeNotSupportedException, while a failure after the type was accepted is
                // rethrown as a RuntimeException.
                try {
					canDeserialize = serializerProxy.canDeSerialize(type);
					if (canDeserialize) {
	                    result = serializerProxy.deserialize(input, type, null);
	                }
				} catch (Throwable error) {
					if (canDeserialize) {
						throw error instanceof RuntimeException ? (RuntimeException) error : new RuntimeException(error);
					}
				}
                
                if (false == canDeserialize) {
                    throw new CFPage.TypeNotSupportedException(type);
                }
            }
        }

        RequestMonitorEventProcessor.onFunctionEnd("deserialize");
        
        return result;
    }
}
