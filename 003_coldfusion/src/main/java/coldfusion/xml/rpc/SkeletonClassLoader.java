/*
 * Builds, caches and loads generated classes that stand for ColdFusion components, so that Axis
 * can serialize them as beans. newInstance resolves a component path and either checks out a
 * pooled skeleton (when the trusted cache is on) or calls loadSkeleton, which sets the message
 * encoding style and asks a new loader for the component's class. findClass assembles the skeleton
 * bytes and a companion BeanInfo, stores both in the static byte cache, and keeps the skeleton
 * class in the component metadata. It also registers bean serializer factories for that class on
 * the type mapping. getResourceAsStream serves those cached bytes back for .class resource
 * requests.
 */
package coldfusion.xml.rpc;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.security.BasicPolicy;
import coldfusion.server.ServiceFactory;
import coldfusion.util.FastHashtable;
import coldfusion.util.SoftCache;
import coldfusion.util.SoftPool;
import coldfusion.util.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.encoding.TypeMapping;

import org.apache.axis.MessageContext;
import org.apache.axis.encoding.TypeMappingRegistry;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;
import org.apache.axis.encoding.ser.BaseSerializerFactory;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.wsdl.fromJava.Namespaces;

/**
 * ClassLoader used when creating Java source type skeletons to represent ColdFusion Components (cfc)
 */
public final class SkeletonClassLoader extends ClassLoader
{
	/**
	 * Maps CFML type names to Java type names; any name missing here comes back unchanged from
	 * convertType and is then treated as a component name.
	 */
	private static final FastHashtable typeMappings;
	private NeoPageContext pageContext;	
	private String outputdir;
	private TypeMapping tm; 
		
	static {		
		// Setup some type mappings
		typeMappings = new FastHashtable();
		typeMappings.put("string", "java.lang.String");
		typeMappings.put("uuid", "java.lang.String");  // map to a string for now
		typeMappings.put("guid", "java.lang.String");  // map to a string for now
		typeMappings.put("query", "coldfusion.xml.rpc.QueryBean");
		typeMappings.put("void", "void");
		typeMappings.put("numeric", "java.lang.Double");
		typeMappings.put("boolean", "java.lang.Boolean");
		typeMappings.put("date", "java.util.Calendar");
		typeMappings.put("any", "java.lang.Object");
		typeMappings.put("array", "java.lang.Object[]");
		typeMappings.put("binary", "byte[]");
		typeMappings.put("struct", "java.util.Map"); 
		typeMappings.put("xml", "org.w3c.dom.Document");  
		
	}
		
	/**
	 * A type counts as a single component when it is non-null, not void, unmapped, and neither
	 * "x[]" nor "query[x]"; e.g. "string" gives false, "my.Comp" true, "my.Comp[]" false.
	 */
	public static final boolean isCFC(String type){
		if(type == null)
			return false;
		if("void".equalsIgnoreCase(type)){
			return false;
		}
		if(type.equals(convertType(type))){  // i.e. it is not a base type (ex. array, string...etc)
			if( type.endsWith("[]") )  // an array of CFCs
				return false;
			if( type.startsWith("query[") && type.endsWith("]")  )  // a query[CFC]
				return false;					
			return true;  
		}
		return false;
	}		
	/**
	 * Uses the same filter but answers true only for the "x[]" form; "array" itself is mapped to
	 * Object[], so it gives false.
	 */
	public static final boolean isCFCArray(String type){
		if(type == null)
			return false;
		if("void".equalsIgnoreCase(type)){
			return false;
		}
		if(type.equals(convertType(type))){  // i.e. it is not a base type (ex. array, string...etc)
			if( type.endsWith("[]") )  // an array of CFCs
				return true;
			if( type.startsWith("query[") && type.endsWith("]")  )  // a query[CFC]
				return false;					
			return false;  
		}
		return false;
	}	
	/**
	 * True only for "query[x]" with an unmapped name; plain "query" maps to QueryBean and so gives
	 * false.
	 */
	public static final boolean isQuery(String type){
		if(type == null)
			return false;
		if("void".equalsIgnoreCase(type)){
			return false;
		}
		if(type.equals(convertType(type))){  // i.e. it is not a base type (ex. array, string...etc)
			if( type.endsWith("[]") )  // an array of CFCs
				return false;
			if( type.startsWith("query[") && type.endsWith("]")  )  // a query[CFC]
				return true;					
			return false;  
		}
		return false;
	}	
	/**
	 * Exact-key lookup with fallback to the input, e.g. "numeric" gives "java.lang.Double" while
	 * "my.Comp" gives "my.Comp".
	 */
	public static final String convertType(String type) { 
       String val = (String)typeMappings.get(type);
       return ( val == null ) ? type : val;
    } 	
	
	// Private Constructor
	private SkeletonClassLoader(String outputdir, NeoPageContext pageContext, TypeMapping tm) {
		// Delegating to the loader of this class means findClass only runs for names that the
		// parent cannot resolve, such as component names.
		super(SkeletonClassLoader.class.getClassLoader());
		this.outputdir = outputdir;
		this.pageContext = pageContext;	
		this.tm = tm;
		
		
	}
		
	/**
	 * When the base CFComponentSkeleton class is loaded, it is also registered as a bean on the
	 * type mapping; a JAXRPCException from registration is ignored and the class is still
	 * returned.
	 */
	protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
	
		Class clazz = super.loadClass(name, resolve);
		
		if("coldfusion.xml.rpc.CFComponentSkeleton".equals(name)){
			QName qn = getQName(name);  
			if(tm != null) {				
				try{
					tm.register(clazz, qn, BaseSerializerFactory.createFactory(BeanSerializerFactory.class, clazz, qn), BaseDeserializerFactory.createFactory(BeanDeserializerFactory.class, clazz, qn));
				} catch(JAXRPCException ex){}
			}
						
		}
		
		return clazz;
	
	}
	
	// Look for class intended to refer to a CFC
	protected Class findClass(final String className) throws ClassNotFoundException {
		byte[] bytes;
		TemplateProxy proxy = null;
						
		// The safe name is used as the byte-cache key, the defined class name and the saved file
		// name.
		String javaName = getSafeJavaName(className); // Removes invalid characters
		try {
			
			// BeanInfo classes are defined from the bytes cached when their skeleton was assembled
			if( className.endsWith("BeanInfo")  ){
						// A miss means the matching skeleton has not been assembled yet, so the
						// BeanInfo cannot be defined.
						byte[] beanBytes = (byte[])byteCache.get(javaName);
						if(beanBytes == null){
							throw new ClassNotFoundException(javaName);
						}
						return defineClass(javaName, beanBytes, 0, beanBytes.length);
								
			} 
			
			// Check the component metadata for an already defined skeleton
			AttributeCollection metadata = (AttributeCollection)TemplateProxy.getMetaData(className, pageContext);
			
			Class clazz = null;
			if(metadata != null){
				// Reusing the class stored under "skeleton" avoids assembling the component again.
				clazz = (Class)metadata.get("skeleton");
			}
			
			if(clazz == null) {  // not in Cache, assemble it (and store it in the cache)
			
				// The proxy is released in the finally block whether assembly succeeds or fails.
				proxy = TemplateProxyFactory.resolveName(className, pageContext);	
			
				bytes = new SkeletonAssembler().assemble(this, proxy, pageContext);
				
				if(TemplateClassLoader.getSaveClasses())
				{
					// Written as outputdir/javaName.class, only when class saving is enabled.
					File out = new File(outputdir +  File.separator + javaName + ".class");	
					Utils.saveFile(out, new ByteArrayInputStream(bytes));	
				}
			
				// Caching the bytes before defining the class lets getResourceAsStream and later
				// BeanInfo loads find them.
				byteCache.put(javaName,bytes);
				clazz = defineClass(javaName, bytes, 0, bytes.length);					
				if(metadata != null)
					metadata.put("skeleton", clazz);
				
								
				// Render a BeanInfo class at the same time...			
				String beanName = javaName + "BeanInfo" ;
				// The BeanInfo is built from the same proxy, and its bytes are only cached here;
				// it is defined later through the BeanInfo branch above.
				byte[] beanBytes = new SkeletonAssembler().assembleBeanInfo(this, proxy, pageContext);
				
				if(TemplateClassLoader.getSaveClasses())
				{
					File out = new File(outputdir +  File.separator + beanName + ".class");	
					Utils.saveFile(out, new ByteArrayInputStream(beanBytes));	
				}
				
				byteCache.put(beanName,beanBytes);
								
				// Register with the type mapping
				QName qn = getQName(javaName);  
				
				if(tm != null) {
				
						// A JAXRPCException here is not swallowed as it is in loadClass; the
						// Throwable handler below turns it into a ClassNotFoundException.
						tm.register(clazz, qn, BaseSerializerFactory.createFactory(BeanSerializerFactory.class, clazz, qn), BaseDeserializerFactory.createFactory(BeanDeserializerFactory.class, clazz, qn));
					
				} 									
										
			} 	
			return clazz;
				
		} catch(ClassNotFoundException ex){				
			// Rethrown unchanged so that it is not wrapped a second time by the handler below.
			throw ex;
			
		} catch( Throwable t){
			// Other failures keep their cause; newInstance later walks this chain to find a
			// missing template.
			throw new ClassNotFoundException(javaName, t);  
			
		} finally {
			if(proxy != null)
				proxy.release();
		}
		
			
	}
	
	/**
	 * Thrown by newInstance when the root cause is a missing template; type holds the missing file
	 * name.
	 */
	public static class UnresolvedCFCDataTypeException extends ApplicationException
	{
	
		// this either stands for a class name or component name
		public String type;
		
		UnresolvedCFCDataTypeException(String typeName) 
		{
			type = typeName;
		}
	}
	
	/**
	 * Shared by every loader instance and keyed by safe Java name; nothing in this class removes
	 * entries.
	 */
	private static final FastHashtable byteCache = new FastHashtable();
	/**
	 * The override supplies a new SoftPool for each name requested, so the lookup in newInstance
	 * gets a pool that can be checked out from.
	 */
	private static final SoftCache skeletonCache = new SoftCache()
	{
		public Object fetchSerial( Object name ){
			return new SoftPool();
		}
	};
	
	public InputStream getResourceAsStream(String name){
		if(!name.endsWith(".class"))
			return super.getResourceAsStream(name);
		// Strips the six characters of ".class" and turns slashes into dots, e.g. "a/b/C.class"
		// becomes key "a.b.C".
		String key = name.substring(0, name.length() - 6).replace('/', '.');
		byte[] cached = (byte[])byteCache.get(key);
		if(cached == null)
			return super.getResourceAsStream(name);
			    
		return new BufferedInputStream(new ByteArrayInputStream( cached ));
	}
	
	/**
	 * The local part is the text after the last dot, e.g. "a.b.Comp" gives "Comp"; the namespace
	 * is built by Axis from the full name.
	 */
	private QName getQName(String className){
	
		String name;			
		int index = className.lastIndexOf(".");
		
		if(index == -1)			
			name = className;
		else 
			name = className.substring(index + 1);
			
		
		return new QName( Namespaces.makeNamespace(className), name);
	
	}
	
	private static BasicPolicy policy;
	/**
	 * Create a new skeleton instance for a named CFML component.
	 */
	public static final CFComponentSkeleton newInstance(String path, final NeoPageContext pageContext, MessageContext msgContext) throws Throwable {

		// Fetched on the first call; if the security service returns null, the lookup is tried
		// again on the next call.
		if ( policy == null )
		{
			policy = ServiceFactory.getSecurityService().getBasicPolicy();
			if ( policy != null )
			{
				policy.setClassCache( skeletonCache );
			}
		}
		CFComponentSkeleton skel = null;
		try
		{
			// The pool is keyed by context path plus component path, and it is looked up and
			// checked out under one lock.
			boolean useCache = ServiceFactory.getRuntimeService().isTrustedCache();
			SoftPool pool = null;
			if ( useCache )
			{
				String contextPath = ((HttpServletRequest)pageContext.getRequest()).getContextPath();
				synchronized ( skeletonCache )
				{
					pool = (SoftPool)skeletonCache.get( contextPath + path );
					skel = (CFComponentSkeleton)pool.checkOut();
				}
			}
			else
			{
				// With the trusted cache off, all pools are dropped and pool stays null, so every
				// call builds a new skeleton.
				skeletonCache.clear();
			}
			// Resolved on every call, so pooled skeletons are also bound to a fresh proxy and the
			// current page context.
			TemplateProxy proxy = TemplateProxyFactory.resolvePath(path, pageContext);
			if ( skel == null )
			{
				Class clazz = loadSkeleton( proxy, pageContext, msgContext );
				skel = (CFComponentSkeleton)clazz.newInstance();
			}
			skel.__setTemplateProxy(proxy);
			skel.__setPageContext(pageContext);
			skel.__setPool( pool );
			return skel;
		}
		catch( java.lang.Throwable e )
		{
			Throwable t = e;
			// Unwraps nested ClassNotFoundException causes so that a missing template inside
			// findClass can be reported as an unresolved data type.
			while ( t instanceof ClassNotFoundException && ((ClassNotFoundException)t).getException() != null )
			{
				t = ((ClassNotFoundException)t).getException();
			}
			if (t instanceof CfJspPage.NoSuchTemplateException) 
			{
				throw new UnresolvedCFCDataTypeException( ((CfJspPage.NoSuchTemplateException)t).missingFileName );
			}
			throw t;
		}
	}

	/**
	 * A component whose style is "document" gets an empty encoding style, and any other value (or
	 * none) gets SOAP encoding. The type mapping for that style is given to a new loader, which
	 * writes output to the directory from the servlet context attribute.
	 */
	private static final Class loadSkeleton( TemplateProxy proxy, final NeoPageContext pageContext, MessageContext msgContext ) throws Throwable
	{
		AttributeCollection metadata = (AttributeCollection) proxy.getMetadata();
		
		String style = (String) metadata.get("style");
		
		if(style != null && style.equalsIgnoreCase("document")){
			msgContext.setEncodingStyle("");
		}else{
			msgContext.setEncodingStyle(org.apache.axis.Constants.URI_DEFAULT_SOAP_ENC);
		}
		
		TypeMappingRegistry typeMappingRegistry =  msgContext.getTypeMappingRegistry();
		TypeMapping tm = typeMappingRegistry.getOrMakeTypeMapping(msgContext.getEncodingStyle());
			
		SkeletonClassLoader loader = new SkeletonClassLoader(
				(String)pageContext.getServletContext().getAttribute("coldfusion.xml.rpc.CFCServlet.outputdir"), pageContext, tm);
		
		// The parent cannot find a component name, so this reaches findClass, which assembles the
		// skeleton.
		return loader.loadClass((String) metadata.get("name"));
	}
	
	/**
	 * Returns a Java-safe name. Each dot-separated part gets a leading '_' if it
	 * cannot start a Java identifier, and invalid characters are removed.
	 */
	protected static final String getSafeJavaName( String path ) {
		// Example: "my-app.1comp" gives "myapp._1comp"; the '-' is dropped and "_" is prefixed
		// before "1". StringTokenizer never returns empty tokens, so charAt(0) is always in range,
		// and repeated dots collapse into one.
		StringBuffer buf = new StringBuffer();
		StringTokenizer tok = new StringTokenizer( path, "." );
		boolean first = true;
		while ( tok.hasMoreTokens() ) {
			if( !first ) buf.append( '.' );
			String token = tok.nextToken();
			
			if ( !Character.isJavaIdentifierStart( token.charAt( 0 ) ) ) {
				buf.append( "_" );
			}
			final char[] chars = token.toCharArray();
			for ( int i = 0; i < chars.length; i++ ) {
				final char ch = chars[i];
				if ( Character.isJavaIdentifierPart( ch ) ) {
				buf.append( ch );
				}
			}
			first = false;
		}
		return buf.toString();
	}

}
