package coldfusion.util;

import coldfusion.osgi.services.FTPService;
import coldfusion.server.DotNetService;
import coldfusion.server.ServiceFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers that gather metadata, labels, methods and fields for dumping objects, with
 * special handling for .NET classes and SFTP connections.
 */
public class DumpHelper {

	/**
	 * Entries must match the format built by getFullMethodName exactly, for example "toString()"
	 * with nothing between the parentheses.
	 */
	private static Set dotNetMethods = new HashSet();

	static {
		// add standard .NET methods to skip
		dotNetMethods.add("GetDotNetClass()");
		dotNetMethods.add("toString()");
	}
	
    private static Comparator methodCompare = new MethodCompare();
    private static Comparator fieldCompare = new FieldCompare();

	/**
	 * Returns null for null input and for objects that are neither CFDumpable nor recognised by
	 * the FTP service as SFTP connections.
	 */
	public static Object getMetaData(Object obj) {
		if(null == obj) {
			return null;
		}
		if(obj instanceof CFDumpable) {
			return ((CFDumpable)obj).getMetadata();
		} else {
			// The FTP service may be absent, so it is checked for null before use.
			FTPService fs = ServiceFactory.getFTPService();
			if(fs != null && fs.isSFTPInstance(obj)) {
				Object metaData = fs.getFtpMetaData(obj);
				return metaData;
			}
		}
		return null;
	}

	public static String getLabel(Object obj) {
		if(null == obj) {
			return null;
		}
		if(obj instanceof CFDumpable) {
			return ((CFDumpable)obj).getLabel();
		} else {
			// Same lookup as getMetaData; SFTP objects get a fixed label because they do not
			// implement CFDumpable.
			FTPService fs = ServiceFactory.getFTPService();
			if(fs != null && fs.isSFTPInstance(obj)) {
				return "SFTPConnection";
			}
		}
		
		return null;
	}

	/**
	 * Returns only public methods declared directly on this class, not inherited ones, sorted by
	 * name; null when clazz is null.
	 */
	public static Method[] getPublicClassMethods(Class clazz) {
		if(clazz == null) {
			return null;
		}

        DotNetService dotnet = ServiceFactory.getDotNetService();

        // Without a DotNetService no class counts as .NET, so no method is dropped by name.
        boolean isDotNet = false;
        if (dotnet != null) {
        	isDotNet = dotnet.isDotNetClass(clazz);
        }

		// allMethods are all the declared methods in the specific class
        // class.getMethods() doesn't return all methods, only the public ones
		Method[] allMethods = clazz.getDeclaredMethods();

        List publicMethods = new ArrayList();

		for (int i = 0; i < allMethods.length; i++) {
			Method m = allMethods[i];

			// only public methods are shown, not protected,
			// private or package ones
			if (Modifier.isPublic(m.getModifiers())) {
                // skip volatile (bridge) methods
                if(Modifier.isVolatile(m.getModifiers())){
                    // Bridge methods carry the same modifier bit as volatile, so this test drops
                    // them.
                    continue;
                }

                if (isDotNet) {
                	String name = getFullMethodName(m);
                	if (dotNetMethods.contains(name)) {
                		continue;
                	}
                }
                publicMethods.add(m);
			}
		}
        // sort all our methods on function name
        Collections.sort(publicMethods, methodCompare);

		// Collections.sort is stable, so overloads keep the relative order from
		// getDeclaredMethods, which the JDK does not specify.
		return (Method[]) publicMethods.toArray(new Method[publicMethods.size()]);
	}

    private static class MethodCompare implements Comparator {
        public int compare(Object o1, Object o2) {
          String func1 = ((Method) o1).getName();
          String func2 = ((Method) o2).getName();
          return func1.compareTo(func2);
        }  
    }

    private static class FieldCompare implements Comparator {
        public int compare(Object o1, Object o2) {
          String func1 = ((Field) o1).getName();
          String func2 = ((Field) o2).getName();
          return func1.compareTo(func2);
        }  
    }

    /**
     * Builds a signature such as "foo(int, java.lang.String[])", with ", " only between
     * parameters.
     */
    public static String getFullMethodName(Method m) {
    	StringBuffer sb = new StringBuffer();
		sb.append(m.getName());

		sb.append("(");

		Class[] args = m.getParameterTypes();
		String prefix = "";
		for (int j = 0; j < args.length; j++) {
			sb.append(prefix).append(getTypeName(args[j]));
			prefix = ", ";
		}

		sb.append(")");
		return sb.toString();
    }

    /**
     * I need a function to get the name of a type but it handles arrays a little
     * bit differently. This handles multiple dimensions properly.
     * @param type the class to process
     * @return the proper name of the class to be displayed to the user.
     */
    public static String getTypeName(Class type) {
        // Arrays are rebuilt as the component name plus one "[]" per dimension, for example
        // int[][] gives "int[][]" instead of "[[I".
        if(type == null) {
            return null;
        }
        if(type.isArray()) {
            try {
                Class cl = type;
                int dimensions = 0;
                while (cl.isArray()) {
                  dimensions++;
                  cl = cl.getComponentType();
                }
                StringBuffer sb = new StringBuffer();
                sb.append(cl.getName());
                for (int i = 0; i < dimensions; i++) {
					sb.append("[]");
				}
                return sb.toString();
            } catch (Throwable e) {
            // just eat the exception and fall back
            // to the plain name of the class
            }
        }
        return type.getName();
    }

	/**
	 * clazz must not be null; getFields also returns inherited public fields, unlike
	 * getPublicClassMethods.
	 */
	public static Field[] getAllFields(Class clazz) {
		// fields are all the public fields of the class, including inherited ones
		DotNetService dotnet = ServiceFactory.getDotNetService();
		Field fields[] = clazz.getFields();

        boolean isDotNet = false;
        
        if (dotnet != null) {
        	isDotNet = dotnet.isDotNetClass(clazz);
        }

        List publicFields = new ArrayList();

		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];

			if (isDotNet) {
				// filter out fields that are from proxy superclasses
				Class declaringClass = f.getDeclaringClass();
				// dotnet cannot be null here, because isDotNet is only set when the service
				// exists.
				if (dotnet.isProxyParent(declaringClass)) {
					continue;
				}
			}

			publicFields.add(f);
		}

        // sort all our fields on field name
        Collections.sort(publicFields, fieldCompare);

		return (Field[]) publicFields.toArray(new Field[publicFields.size()]);
	}

	public static boolean isAssignableFrom(Class a, Class b) {
		return a.isAssignableFrom(b);
	}

	/**
	 * Ends a hierarchy walk: returns null for .NET System.Object, when there is no superclass, and
	 * when the parent is java.lang.Object.
	 */
	public static Class getSuperClass(Class clazz) {
        DotNetService dotnet = ServiceFactory.getDotNetService();
        boolean isDotNet = false;
        if (dotnet != null) {
            isDotNet = dotnet.isDotNetClass(clazz);
        }
		if(isDotNet && clazz.getName().equals("System.Object")) {
			return null;
		}
		Class parent = clazz.getSuperclass();

		if (parent == null
				|| "java.lang.Object".equals(parent.getName())) {
			return null;
		}
		return parent;
	}
}
