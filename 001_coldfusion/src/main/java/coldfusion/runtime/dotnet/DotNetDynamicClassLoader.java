/*
 * Class loader that rewrites backticks in requested class names to double underscores, so "List`1"
 * is loaded as "List__1". The one-argument constructor turns off parent delegation.
 */
package coldfusion.runtime.dotnet;

import coldfusion.runtime.java.DynamicClassLoader;

public class DotNetDynamicClassLoader extends DynamicClassLoader {

	public DotNetDynamicClassLoader(ClassLoader parent) {
		super(parent, false);
	}

	public DotNetDynamicClassLoader(ClassLoader parent, boolean delegateToParent) {
		super(parent, delegateToParent);
	}

	public Class loadClass(String name) throws ClassNotFoundException {
	    if(name.indexOf('`') != -1) {
	        name = name.replace("`", "__");
	    }
		return loadClass(name, true);
	}

}
