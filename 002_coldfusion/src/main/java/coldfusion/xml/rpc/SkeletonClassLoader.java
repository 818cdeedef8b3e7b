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
import coldfusion.server.SystemInfo;
import coldfusion.util.FastHashtable;
import coldfusion.util.IOUtils;
import coldfusion.util.SoftCache;
import coldfusion.util.SoftPool;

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

	public final class SkeletonClassLoader extends ClassLoader
	{
		private static final FastHashtable typeMappings = new FastHashtable();

		static
		{
			typeMappings.put("string", "java.lang.String");
			typeMappings.put("uuid", "java.lang.String");
			typeMappings.put("guid", "java.lang.String");
			typeMappings.put("query", "coldfusion.xml.rpc.QueryBean");
			typeMappings.put("documentquery",
												"coldfusion.xml.rpc.DocumentQueryBean");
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
		 * A CFC is an unmapped name that is neither "name[]" nor "query[...]".
		 */
		public static final boolean isCFC(String type)
		{
			if (type == null)
				return false;

			if ("void".equalsIgnoreCase(type))
				return false;

			// convertType returns an unmapped name unchanged, so equality means the type has no
			// built-in mapping.
			if (type.equals(convertType(type)))
			{
				if (type.endsWith("[]"))
					return false;
				else if (type.startsWith("query[") && type.endsWith("]"))
					return false;

				// must be a cfc
				return true;
			}
			return false;
		}

		/**
		 * Matches unmapped "name[]" types; "array" itself is mapped and excluded.
		 */
		public static final boolean isCFCArray(String type)
		{
			if (type == null)
				return false;

			if ("void".equalsIgnoreCase(type))
				return false;

			if (type.equals(convertType(type)))
			{
				if (type.endsWith("[]"))
					// must be a cfc array
					return true;
				else if (type.startsWith("query[") && type.endsWith("]"))
					return false;
			}
			return false;
		}

		public static final boolean isQuery(String type)
		{
			if (type == null)
				return false;

			if ("void".equalsIgnoreCase(type))
				return false;

			if (type.equals(convertType(type)))
			{
				if (type.endsWith("[]"))
					return false;
				else if (type.startsWith("query[") && type.endsWith("]"))
					return true;
			}
			return false;
		}

		/**
		 * Unknown names pass through, e.g. "numeric" gives "java.lang.Double", "my.comp" stays
		 * "my.comp".
		 */
		public static final String convertType(String type)
		{
			String val = (String) typeMappings.get(type);
			return (val == null) ? type : val;
		}

		private NeoPageContext pageContext;
		private String outputdir;

		private TypeMapping tm;

		private SkeletonClassLoader(String outputdir, NeoPageContext pageContext, TypeMapping tm)
		{
			// The parent loader is tried first, so findClass only runs for names it cannot load,
			// such as generated skeletons.
			super(SkeletonClassLoader.class.getClassLoader());
			this.outputdir = outputdir;
			this.pageContext = pageContext;
			this.tm = tm;
		}

		@Override
		protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
		{
			Class clazz = super.loadClass(name, resolve);

			// we have the built in, basic template
			// lets tell axis about it
			if ("coldfusion.xml.rpc.CFComponentSkeleton".equals(name))
			{
				QName qn = getQName(name);

				if (tm != null)
				{
					try
					{
						// register the bean serializer/deserializer for the skeleton class
						tm.register(clazz, qn, BaseSerializerFactory.createFactory(BeanSerializerFactory.class, clazz, qn),
												BaseDeserializerFactory.createFactory(BeanDeserializerFactory.class, clazz, qn));
					}
					catch (JAXRPCException ex)
					{
						// skip it
					}
				}
			}
			return clazz;
		}

		// caches bytes for skeletons
		private static final FastHashtable byte_cache = new FastHashtable();
		// pools of skeleton instances, keyed by path
		private static final SoftCache skel_cache = new SoftCache()
		{
			// Supplies an empty pool for a path that has none yet.
			@Override
			public Object fetchSerial(Object key)
			{
				// create a new pool for this key
				return new SoftPool();
			}

		};

		@Override
		protected Class findClass(String className) throws
				ClassNotFoundException
		{
			TemplateProxy proxy = null;
			String javaName = SkeletonClassLoader.getSafeJavaName(className);

			try
			{

				// Axis is going to look for a BeanInfo class - let's check to see if we
				// have already created a bytearray containing it.
				if (className.endsWith("BeanInfo"))
				{
					// Axis asks for "<javaName>BeanInfo" only after the skeleton was generated, so
					// its bytes are served from the static cache, which any loader instance can
					// read.
					byte[] bytes = (byte[]) byte_cache.get(javaName);
					if (bytes == null)
						throw new ClassNotFoundException(javaName);
					return defineClass(javaName, bytes, 0, bytes.length);
				}

				// ok, it's really asking for a class...

				// See if we have a skeleton cache for it
				AttributeCollection metadata =
					(AttributeCollection) TemplateProxy.getMetaData(
						className, pageContext);
				Class clazz = null;
				if (metadata != null)
				{
					// The generated Class is kept in the component metadata, so a new loader
					// reuses it instead of regenerating.
					clazz = (Class) metadata.get("skeleton");
				}

				// We don't - go ahead and resolve the cfc
				// and generate a skeleton and bean info class
				if (clazz == null)
				{
					try
					{
						proxy = TemplateProxyFactory.resolveName(
							className, pageContext);
					}
					catch (CfJspPage.NoSuchTemplateException nte)
					{
						// OK, maybe className is already an fq-jvm name (i.e. a javaName)
						
						if (className.equalsIgnoreCase("WEBINF.cftags.component"))
						{
							proxy = TemplateProxyFactory.resolveName(
										"WEB-INF.cftags.component", pageContext);
							// Metadata is fetched again under the real path so the generated class
							// can be stored in it.
							metadata = (AttributeCollection) TemplateProxy.getMetaData(
										"WEB-INF.cftags.component", pageContext);
						} else
							throw nte;
					}

					// Generate our skeleton
					byte[] bytes =
						(new SkeletonAssembler()).assemble(
							this, proxy, pageContext);
					if (TemplateClassLoader.getSaveClasses())
					{
						File out =
							new File(
								this.outputdir + File.separator + javaName
									+ ".class");
						IOUtils.saveFile(out, new ByteArrayInputStream(bytes));
					}
					// These bytes and the BeanInfo bytes stay in byte_cache so findClass and
					// getResourceAsStream can serve them later.
					byte_cache.put(javaName, bytes);
					clazz = defineClass(javaName, bytes, 0, bytes.length);
					if (metadata != null)
						metadata.put("skeleton", clazz);

					// This name must equal what Axis later requests, which findClass serves from
					// byte_cache.
					String beanName = javaName + "BeanInfo";
					// Generate our bean info skeleton
					byte[] beanBytes = 
							(new SkeletonAssembler()).assembleBeanInfo(this,
							proxy, pageContext);
					if (TemplateClassLoader.getSaveClasses())
					{
						File out =
							new File(
								this.outputdir + File.separator + beanName
									+ ".class");
										 // write out the bytes we created to a file
						IOUtils.saveFile(out, new ByteArrayInputStream(beanBytes));
					}
					// save the beaninfo bytes for reloading later via "getResourceAsStream"
					byte_cache.put(beanName, beanBytes);

					QName qn = getQName(javaName);

					// Register a class bean serialzer/deserializer with Axis
					if (tm != null)
						tm.register(clazz, qn,
									BaseSerializerFactory.createFactory(BeanSerializerFactory.class, clazz, qn),
									BaseDeserializerFactory.createFactory(BeanDeserializerFactory.class, clazz, qn));
				}
				return clazz;
			}
			catch (ClassNotFoundException aex)
			{
				throw aex;
			}
			catch (Throwable t)
			{
				// Other failures are wrapped with their cause, which newInstance unwraps to find a
				// missing template.
				throw new ClassNotFoundException(javaName, t);
			}
			finally
			{
				// The proxy is released on every path, including failures.
				if (proxy != null)
				{
					proxy.release();
				}
			}
		}

		/**
		 * Returns the cached generated bytes for the class named by the
		 * resource name (with its ".class" suffix stripped).
		 */
		@Override
		public InputStream getResourceAsStream(String name)
		{

			// Strips ".class" and turns slashes into dots, e.g. "a/b/Foo.class" gives "a.b.Foo".
			if (!name.endsWith(".class"))
				return super.getResourceAsStream(name);
			byte[] cached = (byte[]) byte_cache.get(
					name.substring(0, name.length() - 6).replace('/', '.'));
			if (cached == null)
				return super.getResourceAsStream(name);

			return new BufferedInputStream(new ByteArrayInputStream(cached));
		}

		/**
		 * The namespace is built from the whole name; the local part is the last segment, e.g.
		 * "a.b.Foo" gives "Foo".
		 */
		private QName getQName(String className)
		{

			int index = className.lastIndexOf(".");
			String name;
			if (index == -1)
				name = className;
			else
				name = className.substring(index + 1);

			return new QName(Namespaces.makeNamespace(className), name);
		}
		private static BasicPolicy policy;

		public static final CFComponentSkeleton newInstance(String path,
							NeoPageContext pageContext,
							MessageContext msgContext)
			throws Throwable
		{

			if (policy == null)
			{
				policy = ServiceFactory.getSecurityService().getBasicPolicy();
				if (policy != null)
					policy.setClassCache(skel_cache);
			}

			try
			{
				boolean useCache = ServiceFactory.getRuntimeService().isTrustedCache();
				CFComponentSkeleton skel = null;
				SoftPool pool =  null;
				if (useCache)
				{
					// check if we have a skeleton in our cache
					String context_path =
						((HttpServletRequest) pageContext.getRequest()).getContextPath();
					// Pools are keyed by context path plus component path, so the same path in two
					// web applications gets separate pools.
					synchronized (skel_cache)
					{
						// get the pool for the specific path
						pool = (SoftPool) skel_cache.get(context_path + path);
						// and then get a skeleton object
						skel = (CFComponentSkeleton) pool.checkOut();
					}
				}
				else
					skel_cache.clear(); //If the trustedcache flag is not set we clear up the cache every time.

				// resolve the cfc, and create a new skeleton if none was taken from the pool
				TemplateProxy proxy = TemplateProxyFactory.resolvePath(path,
									pageContext);

				if (skel == null)
				{
					Class clazz = SkeletonClassLoader.loadSkeleton(proxy,
															pageContext,
															msgContext);

					skel = (CFComponentSkeleton)clazz.newInstance();
				}

				// register the template proxy, context, and pool to the skeleton instance.
				skel.__setTemplateProxy(proxy);
				skel.__setPageContext(pageContext);
				// The pool is null when the trusted cache is off.
				skel.__setPool(pool);

				return skel;
			}
			catch (Throwable e)
			{
				// findClass may nest ClassNotFoundExceptions, so the chain is unwrapped to report
				// a missing component file as an unresolved type.
				Throwable t = e;
				while (t instanceof ClassNotFoundException
					&& ((ClassNotFoundException) t).getException() != null)
				{
					t = ((ClassNotFoundException) t).getException();
				}
				if (t instanceof CfJspPage.NoSuchTemplateException)
				{
					throw new UnresolvedCFCDataTypeException(((CfJspPage.NoSuchTemplateException) t).missingFileName);
				}

				throw t;
			}
		}

		public static class UnresolvedCFCDataTypeException
					extends ApplicationException
		{

			public String type;

			UnresolvedCFCDataTypeException(String type)
			{
				this.type = type;
			}
		}

		// ok, load our skeleton
		private static Class loadSkeleton(TemplateProxy proxy, NeoPageContext pageContext,  MessageContext msgContext)
			throws Throwable
		{
			AttributeCollection metadata = (AttributeCollection) proxy.getMetadata();

			String document = (String) metadata.get("style");

			// document style uses no encoding style, everything else uses SOAP encoding
			if (document != null && document.equalsIgnoreCase("document"))
				msgContext.setEncodingStyle("");
			else
				msgContext
								.setEncodingStyle(org.apache.axis.Constants.URI_DEFAULT_SOAP_ENC);

			// get the type mapping for the chosen encoding style
			TypeMappingRegistry typeMappingRegistry =
							msgContext.getTypeMappingRegistry();
			TypeMapping tm =
							typeMappingRegistry.getOrMakeTypeMapping(
									msgContext.getEncodingStyle());

			SkeletonClassLoader loader =
							new SkeletonClassLoader((String)
							pageContext.getServletContext().
							getAttribute("coldfusion.xml.rpc.CFCServlet.outputdir"),
							pageContext, tm);

			// The parent cannot load the component name, so this reaches findClass.
			return loader.loadClass((String) metadata.get("name"));
		}

		// this generates a unique java identifier for the cfc path
		protected static final String getSafeJavaName(String name)
		{
			StringBuffer buf = new StringBuffer();
			StringTokenizer tok = new StringTokenizer(name, ".");
			boolean first = true;
			while (tok.hasMoreTokens())
			{
				if (!first)
				{
					buf.append('.');
				}
				String x = tok.nextToken();
				if (!Character.isJavaIdentifierStart(x.charAt(0)))
				{
					buf.append("_");
				}
				char[] c = x.toCharArray();
				for (int i = 0; i < c.length; i++)
				{
					char ch = c[i];
					if (Character.isJavaIdentifierPart(ch))
					{
						buf.append(ch);
					}
				}
				first = false;
			}


			//If we are on Windows and we have a package name (CDRIVE.CFFILES.foo) we lower case the package
			//and capitalize the first character of the class name.
			if(SystemInfo.isWindows())
				return normalizePackageName(buf.toString());

			return buf.toString();

		}


		/**
		 * Lowercases everything up to the last dot and capitalizes the rest, e.g.
		 * "CDRIVE.CFFILES.foo" gives "cdrive.cffiles.Foo"; a name without a dot is returned
		 * unchanged.
		 */
		private static final String normalizePackageName(String name)
		{

			int dotIndex = name.lastIndexOf('.');
			//If we don't have a seperator character leave the package name the same.

			if(dotIndex == -1)
				return name;

			String pckage = name.substring(0, dotIndex + 1);

			return pckage.toLowerCase() + SkeletonClassLoader.capitalizeFirstChar(name.substring(dotIndex + 1));
		}

		/**
		 * Only a lowercase first character changes; null and "" are returned as given.
		 */
		public static String capitalizeFirstChar(String name)
		{

			if (name == null || name.equals(""))
			{
				return name;
			}

			char start = name.charAt(0);

			if (Character.isLowerCase(start))
			{
				start = Character.toUpperCase(start);
				return start + name.substring(1);
			}

			return name;
		}
	}
