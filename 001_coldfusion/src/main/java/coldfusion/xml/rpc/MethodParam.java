/*
 * Finds the parameter names and types of a class's public methods, matched by case-insensitive
 * name and parameter count. Each result is cached under "name count", for example "add 2". Names
 * come from the XML-RPC service's parameter reader, built in the constructor when that service
 * exists.
 */
package coldfusion.xml.rpc;

import coldfusion.util.FastHashtable;

import java.io.IOException;
import java.lang.reflect.Method;

public class MethodParam {
	private Class c;
	private Object preader;

	public MethodParam(Class c) throws IOException {
		this.c = c;
		coldfusion.server.XmlRpcService xmlRpcService = coldfusion.server.ServiceFactory.getXmlRpcService();
		if (xmlRpcService != null){
			preader = xmlRpcService.getParamReaderInstance(c);
		}
	}

	private FastHashtable names = new FastHashtable();
	private FastHashtable types = new FastHashtable();

	public String[] getParamNames(String method, int size) {
		String[] param_names = ((String[])names.get(method+" "+size));
		// A method that is not found is not cached, so each later lookup scans again and returns
		// null.
		if (param_names == null){
			Method m = findMethod(method, size);						
			if(m != null){
				coldfusion.server.XmlRpcService xmlRpcService = coldfusion.server.ServiceFactory.getXmlRpcService();
				String[] paramNames = null;
				if (xmlRpcService != null && size != 0){
					paramNames = xmlRpcService.getParameterNames(preader, m);
				}
				// A zero count gives an empty array without asking the service.
				param_names = (size == 0)?new String[0]:paramNames;					
				names.put(method+" "+size, param_names);				
			}
		}
		return param_names;
	}
	
	public Class[] getParamTypes(String method, int size) {
		Class[] classes = ((Class[])types.get(method+" "+size));
		if (classes == null){
			Method m = findMethod(method, size);			
			if(m != null){			
				classes = m.getParameterTypes();	
				types.put(method+" "+size, classes);				
			}
		}
		return classes;
	}
	
	/**
	 * Returns the first public method whose name matches case-insensitively and,
	 * unless size is -1, whose parameter count equals size.
	 */
	
	private Method findMethod(String method, int size){
		// With several overloads of one count, the first that getMethods returns is used.
		Method[] methods = c.getMethods();
		for (int i = 0; methods != null && i < methods.length; i++){
			Method m =  methods[i];
			String name = m.getName();
			Class[] classes = m.getParameterTypes();
			if (name.equalsIgnoreCase(method) && (size == -1 || classes.length == size)){
				return m;
			}
		}		
		return null;
	}

}
