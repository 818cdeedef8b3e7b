/*
 * Compiles and runs Java source supplied by a CFML page, and evaluates JavaScript through a script
 * engine. runJava strips surrounding braces or a java-prefixed wrapper from the text. When the
 * text has no "public class" declaration, runJava wraps it in a generated class whose execute
 * method takes typed parameters. _runJava writes the source to the temp directory, compileSource
 * compiles it against the server lib folders plus the application's javaSettings load paths, and
 * getClass loads the class and records it in classCache. runClass then either invokes the method
 * with values read from the page or returns a proxy, depending on whether the class name carries
 * CLASS_NAME_PREFIX.
 */
package coldfusion.java;

import coldfusion.compiler.NeoTranslator;
import coldfusion.filter.FusionContext;
import coldfusion.osgi.services.LanguageService;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.Array;
import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.CFDouble;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.server.ServiceFactory;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.tagext.security.JavaTag;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class LanguageImpl implements LanguageService {

    /**
     * Marks generated wrapper classes: getClassName adds it, getClass tests it to choose the
     * loader's URLs and parent, and runClass tests it to decide whether to call a method or just
     * return a proxy.
     */
    private static final String CLASS_NAME_PREFIX = "cfjava_";

    @Override
    public Object runJava(String content, String execute, CfJspPage page, Object[] args) throws Exception {
        ServiceFactory.getSecurityService().checkPermission(coldfusion.security.SecurityManager.ALLOW_JAVA_NATIVE_CALLS);
        Object result;
        String className;
        content = trimBraces(content);
        className = extractClassName(content);
        if (className == null) {
            className = getClassName(content);
            content = wrapWithClass(content, className, args);
        }
        result = _runJava(content, className, execute, page, args);
        return result;
    }

    private String getClassName(String content) {
        // Gives "cfjava_" + the page's translated class name + "_" + the absolute hash of the
        // text, so the same snippet on the same page gets the same name and can reuse the cached
        // class, while an edited snippet gets a new name and is compiled afresh.
        return CLASS_NAME_PREFIX + NeoTranslator.getClassName(new File(FusionContext.getCurrent().getPagePath())) + "_"
                + Math.abs(content.hashCode());
    }

    /**
     * Runs the three stages in order: the source must be on disk before javac can read it, and the
     * class must be compiled before runClass can load and call it.
     */
    private Object _runJava(String content, String className, String execute, CfJspPage page, Object[] args) throws Exception {
        Path javaFile = null;
        try {
            javaFile = saveSource(content, className);
        } catch (IOException e) {
            // Any IOException while writing the temp source is reported as a
            // SourceNotSavedException, and the exception's details are not passed along.
            throw new JavaTag.SourceNotSavedException();
        }
        Class clazz = compileSource(javaFile, className);
        try {
            Object o = runClass(clazz, execute, className, page, args);
            return o;
        } catch (MalformedURLException | ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            // Loading, access and instantiation failures are reported as ClassCanNotRunException
            // carrying the text of the underlying cause.
            throw new JavaTag.ClassCanNotRunException(e.getCause().toString()
            );
        }
    }

    @Override
    public Object runJava(String content, String execute) throws Exception {
        ServiceFactory.getSecurityService().checkPermission(coldfusion.security.SecurityManager.ALLOW_JAVA_NATIVE_CALLS);
        Object result;
        String className;
        content = trimBraces(content);
        className = extractClassName(content);
        if (className == null) {
            className = getClassName(content);
            content = wrapWithClass(content, className);
        }
        result = _runJava(content, className, execute, null, new Object[0]);
        return result;
    }

    /**
     * Works in two steps, and the order matters. First, text that starts with "{" loses its first
     * and last characters, so "{ int x = 1; }" becomes " int x = 1; ". Second, text that starts
     * with "java" in any case keeps only what follows the first "$", minus its final character.
     */
    private String trimBraces(String content) {
        content = content.trim();
        if (content.startsWith("{")) {
            content = content.substring(1, content.length() - 1);
        }

        if (content.toLowerCase().startsWith("java")) {
            content = content.substring(content.indexOf("$") + 1, content.length() - 1);
        }
        return content;
    }

    /**
     * The return type is Object if the text contains "return " anywhere, otherwise void. For
     * example, "return 1;" becomes "public class NAME{public Object  execute(){return 1;}}".
     */
    private String wrapWithClass(String content, String classname) {
        String returnType = "void";

        if (content.contains("return ")) {
            returnType = "Object";
        }

        content = "public " + returnType + "  execute(){" + content + "}";
        content = "public class " + classname + "{" + content + "}";
        return content;
    }

    /**
     * Copies each key and value of a Struct into a new HashMap; generated source calls it by its
     * full name to turn struct parameters into java.util.Map, so it must stay public and static.
     */
    public static Map structToMap(Object ss) {
        Struct s = (Struct) ss;
        Map m = new HashMap();
        for (Object o : s.keySet()) m.put(o, s.get(o));
        return m;
    }

    // argNames alternates a type name and a variable name
    private String wrapWithClass(String code, String classname, Object[] argNames) {
        String returnType = "void";

        if (code.contains("return ")) {
            returnType = "Object";
        }
        // With args {"numeric","n","struct","s"} this builds " public void  execute( double
        // n,Object stemp){java.util.Map s= coldfusion.java.LanguageImpl.structToMap(stemp);"
        // followed by the code and a closing brace.
        String content = " public " + returnType + "  execute( ";
        int i = 0;

        String converts = "";
        boolean isStruct = false;
        for (Object obj : argNames) {
            String str = (String) obj;
            if ((i++) % 2 == 0) {
                // The type is first looked up in datatypeMap. A name that Class.forName can load,
                // such as java.util.List, replaces that result, while short names like "string"
                // fail to load and keep the mapped type.
                String jType = datatypeMap.get(str.toLowerCase());
                boolean isClass = false;
                try {
                    Class.forName(str);
                    isClass = true;
                } catch (Throwable t) {
                }
                if (isClass) {
                    jType = str;
                }
                // A struct becomes an Object parameter named with a "temp" suffix; isStruct
                // carries this choice over to the following name entry, which then adds a
                // structToMap conversion under the original name.
                if (str.equalsIgnoreCase("struct")) {
                    jType = "Object";
                    isStruct = true;
                }
                // Unknown type names fall back to Object, matching the Object.class fallback
                // runClass uses when it looks up the method.
                if (jType == null) {
                    jType = "Object";
                }
                content += jType + " ";
            } else {
                if (isStruct) {
                    converts += "java.util.Map " + str + "= coldfusion.java.LanguageImpl.structToMap(" + str + "temp);";
                    content += str + "temp,";
                    isStruct = false;
                } else {
                    content += str + ",";
                }
            }
        }
        // Drops the comma after the last parameter; with no arguments the header ends in "( " and
        // is left as is.
        if (content.endsWith(",")) content = content.substring(0, content.length() - 1);
        content += "){" + converts + code + "}";
        content = "public class " + classname + "{" + content + "}";
        return content;
    }

    /**
     * datatypeMap gives the type text written into generated source, and datatypeClassMap gives
     * the Class passed to getMethod in runClass; the two must list the same keys with matching
     * types, or the generated method will not be found.
     */
    private static Map<String, String> datatypeMap = new HashMap<>();
    private static Map<String, Class> datatypeClassMap;

    static {
        datatypeMap.put("string", "String");
        datatypeMap.put("numeric", "double");
        datatypeMap.put("numeric[]", "double[]");
        datatypeMap.put("string[]", "String[]");
        datatypeMap.put("boolean",  "boolean");
        datatypeClassMap = new HashMap<>();
        datatypeClassMap.put("string", String.class);
        datatypeClassMap.put("numeric", double.class);
        datatypeClassMap.put("numeric[]", double[].class);
        datatypeClassMap.put("string[]", String[].class);
        datatypeClassMap.put("boolean", boolean.class);
    }


    @Override
    public Object runJavascript(String content) {
        ScriptEngineManager manager = new ScriptEngineManager();
        ScriptEngine engine = manager.getEngineByName("JavaScript");
        try {
            engine.eval(content);
            Invocable inv = (Invocable) engine;
            Object ret = inv.invokeFunction("execute");
            return ret;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Splits on whitespace, finds a "class" token whose previous token is "public", and returns
     * the next token without a trailing "{". For example, "public class Foo{" and "public class
     * Foo {" both give "Foo". Returns null when no such pair exists, which makes runJava wrap the
     * text.
     */
    private String extractClassName(String content) {

        boolean next = false;
        String[] splits = content.split("\\s+");
        String className = null;
        int count = 0;
        for (String split : splits) {
            count++;
            split = split.trim();
            if (!next) {
                if (split.equalsIgnoreCase("class") && splits[count - 2].equalsIgnoreCase("public")) next = true;
            } else {
                if (split.endsWith("{")) {
                    split = split.substring(0, split.length() - 1);
                }

                className = split;
                break;
            }
        }
        return className;
    }

    /**
     * Writes java.io.tmpdir/<className>.java in the platform charset, replacing any earlier file
     * of that name. No output directory is given to javac, so the .class lands beside it, where
     * compileSource and getClass look for it.
     */
    private Path saveSource(String source, String className) throws IOException {
        Path sourcePath;
        String tmpProperty = System.getProperty("java.io.tmpdir");
        sourcePath = Paths.get(tmpProperty, className + ".java");
        Files.write(sourcePath, source.getBytes(Charset.defaultCharset()));
        return sourcePath;
    }


    private static String buildClassPath(String... paths) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            if(path.endsWith("*")){
                path = path.substring(0, path.length() - 1);
                File pathFile = new File(path);
                if(pathFile != null && pathFile.exists()){
                    for(File file: pathFile.listFiles()){
                        if(file.isFile() && file.getName().endsWith(".jar") && !file.getName().toLowerCase().contains("jakarta")){
                            sb.append(path);
                            sb.append(file.getName());
                            sb.append(System.getProperty("path.separator"));
                        }
                    }
                }
            }
            else{
                sb.append(path);
                sb.append(System.getProperty("path.separator"));
            }
        }
        return sb.toString();
    }


    private Class compileSource(Path javaFile, String className) throws Exception {
        Path classPath =  javaFile.getParent().resolve(className + ".class");
        // A cached class is reused at once under the trusted cache. Otherwise it is reused only
        // when its .class file is newer than the calling page, so editing the page forces a
        // recompile of classes named in the source.
        if (classCache.get(className) != null) {
            boolean trustedCache = ServiceFactory.getRuntimeService().isTrustedCache();
            if (trustedCache) {
                return classCache.get(className);
            }
            long lastModifiedCFFile = TemplateClassLoader.getLastModifiedTime(FusionContext.getCurrent().getPagePath());
            long lastModifiedClassFile = classPath.toFile().lastModified();
            if (lastModifiedClassFile > lastModifiedCFFile) {
                return classCache.get(className);
            }
        }

          File[] javaFiles = new File[]{
                new File(javaFile.toFile().getAbsolutePath())
        };

        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
        StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, null);
        Iterable<? extends JavaFileObject> compilationUnits = fileManager.getJavaFileObjectsFromFiles(Arrays.asList(javaFiles));

        List<String> optionList = new ArrayList<String>();
        optionList.clear();

        // The classpath is built from the server lib jars, then the jars in the sibling
        // runtime/lib folder, then the application's javaSettings load paths.
        String cpList =  buildClassPath(ServiceFactory.getRuntimeService().getLibDir() + File.separator + "*");
        cpList += System.getProperty("path.separator") + buildClassPath(ServiceFactory.getRuntimeService().getLibDir() + File.separator + ".." + File.separator + "runtime" + File.separator + "lib" + File.separator + "*");
        cpList += getJavaSettingClasspath();

        // In a Lambda environment the classpath is replaced entirely by the jars in /var/task/lib,
        // so application load paths are not used there.
        if(ServerlessUtil.isLambdaEnv()){
            cpList = buildClassPath("/var/task/lib/*");
        }
        optionList.addAll(Arrays.asList("-classpath", cpList));
        JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, diagnostics, optionList, null, compilationUnits);
        task.call();

        // Only ERROR diagnostics stop the call; they are numbered "1.", "2." and so on in a
        // CompilationException, while warnings and notes are ignored.
        List<Diagnostic<? extends JavaFileObject>> errors = diagnostics.getDiagnostics();
        if (errors.size() > 0) {
            String compilationErrors = "";
            int count = 0;

            for (Diagnostic diag : errors) {
                if (diag.getKind().equals(Diagnostic.Kind.ERROR)) compilationErrors += (++count) + "." + diag.toString() + "\n";
            }
            if (compilationErrors.length() > 0) {
                throw new JavaTag.CompilationException(compilationErrors);
            }
        }
        Class clazz = getClass(classPath, className);
        return clazz;
    }

    /**
     * Rewrites each entry in place as an absolute path, trying three places in order: relative to
     * the Application.cfc directory, a "/" path mapped through getRealPath, and an existing
     * absolute path. Entries matching none of these keep their original text. Because the list
     * comes from the application settings, later calls see the already resolved values.
     */
    private void resolveLoadPaths(List<String> loadPaths, String applicationCFCPath) {
        for(int i = 0; i < loadPaths.size(); i++){
            String userPath = loadPaths.get(i);
            String path = userPath.replace("\\","/");
            File realFile;
            if(applicationCFCPath != null) {
                File appCFC = new File(applicationCFCPath);
                File f = new File(appCFC.getParentFile().getAbsolutePath(), path);
                if (f.exists()) {
                    loadPaths.set(i, f.getAbsolutePath());
                    continue;
                }
            }
            if(path.startsWith("/")) {
                String realPath = FusionContext.getCurrent().getRealPath(path);
                realFile = new File(realPath);
                if (realFile.exists()) {
                    loadPaths.set(i, realFile.getAbsolutePath());
                    continue;
                }
            }

                File pathFile = new File(path);
                if (pathFile.exists() && pathFile.isAbsolute()) {
                    loadPaths.set(i, pathFile.getAbsolutePath());
                    continue;
                }
        }
    }

     /**
      * Maps a class name to its loaded class; getClass fills it and compileSource reads it, and it
      * lives as long as this instance.
      */
     private Map<String, Class> classCache = new HashMap<>();
 
     private Object runClass(Class clazz, String execute, String className, CfJspPage page, Object[] argNames) throws Exception {
         Object result;
         if (null == execute) execute = "execute";
         // Classes declared by the page's own source are returned as a JavaProxy without calling
         // any method.
         result = new JavaProxy(clazz);
 
         if (className.startsWith(CLASS_NAME_PREFIX)) {
             Object inst = clazz.newInstance();
             try {

                 // Parameter classes come from the even (type) entries and use the same rules as
                 // wrapWithClass: the map first, then a loadable class name, then Object.
                 Class[] clsAry = new Class[argNames.length / 2];
                 int y = 0, z = 0;
                 for (Object argName : argNames) {
                     if ((y++) % 2 == 0) {
                         String type = (String) argName;
                         Class jClass = datatypeClassMap.get(type.toLowerCase());
                         try {
                             jClass = Class.forName(type);
                         } catch (Throwable t) {
                         }
                         if (jClass == null) {
                             jClass = Object.class;
                         }
                         clsAry[z++] = jClass;
                     }
                 }

                 Method met = clazz.getMethod(execute, clsAry);
                 Object args[] = new Object[argNames.length / 2];
                 int x = 0, i = 0;
                 for (Object argName : argNames) {
                     if ((i++) % 2 == 1) {
                         // Each odd (name) entry is read from the page and converted. CFBoolean
                         // becomes boolean, an empty CF array for an array parameter becomes a
                         // zero-length array of that component type, and other CF arrays go
                         // through cfArrayToJavaArray.
                         Object val = page._get((String) argName);
                         if (val instanceof CFBoolean) val = Cast._boolean(val);
                         else if (val instanceof Array && ((Array) val).isEmpty() && clsAry[x].isArray()) val = java.lang.reflect.Array.newInstance(clsAry[x].getComponentType(), 0);
                         else if (val instanceof Array) val = cfArrayToJavaArray(val);
                         // A CFDouble becomes a primitive double, matching the double parameter
                         // declared for "numeric".
                         if (val instanceof CFDouble) val = Cast._double(val);
                         args[x++] = val;
                     }

                 }
                 // Arguments are positional, so args must stay in the same order as clsAry and the
                 // generated parameter list.
                 result = met.invoke(inst, args);
             } catch (Throwable e) {
                 // Rethrows the cause when there is one, so an exception raised inside the snippet
                 // reaches the caller rather than its reflective wrapper.
                 if (e.getCause() != null) throw new Exception(e.getCause());
                 throw new Exception(e);
             }
         }
         return result;
     }


    /**
     * The temp directory is always the first URL. Generated classes load only from it, with this
     * class's loader as parent. Declared classes also get every server, runtime and javaSettings
     * classpath entry as a URL. Class.forName initializes the class, and the result is cached
     * under its name.
     */
    private Class getClass(Path javaClass, String className) throws Exception {

        URL classUrl = javaClass.getParent().toFile().toURI().toURL();
        String cp =  buildClassPath(ServiceFactory.getRuntimeService().getLibDir() + File.separator + "*");
        cp += System.getProperty("path.separator") + buildClassPath(ServiceFactory.getRuntimeService().getLibDir() + File.separator + ".." + File.separator + "runtime" + File.separator + "lib" + File.separator + "*");
        cp += getJavaSettingClasspath();
        if(ServerlessUtil.isLambdaEnv()){
            cp = buildClassPath("/var/task/lib/*");
        }

        List<URL> list = new ArrayList<>();
        list.add(classUrl);
        URLClassLoader classLoader = null;
        if(!className.startsWith(CLASS_NAME_PREFIX)) {
            for (String c : cp.split(System.getProperty("path.separator"))) {
                list.add(new File(c).toURI().toURL());
                 classLoader = URLClassLoader.newInstance(list.toArray(new URL[list.size()]));
            }
        }
        else
          classLoader = URLClassLoader.newInstance(list.toArray(new URL[list.size()]),this.getClass().getClassLoader());

        Class clazz = Class.forName(className, true, classLoader);
        classCache.put(className, clazz);
        return clazz;
    }

    /**
     * Returns "" when there is no current request or application name. Otherwise, a .jar entry is
     * added as is and any other entry is treated as a directory of jars. For example, loadpaths
     * ["lib/x.jar"] under /app gives "::/app/lib/x.jar" on Unix, ready to append to another
     * classpath.
     */
    private String getJavaSettingClasspath(){
        if(FusionContext.getCurrent() == null
                || FusionContext.getCurrent().getApplicationName() == null) return "";
        ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(FusionContext.getCurrent().getApplicationName());
        String cp = "";
        if(appScope != null) {
            Map settingsMap = appScope.getApplicationSettingsMap();
            if(settingsMap != null){
                Map javaSetting = (Map) settingsMap.get("javaSettings");
                if(javaSetting != null){
                    List<String> loadPaths = (List<String>) javaSetting.get("loadpaths");
                    if(loadPaths != null){
                        resolveLoadPaths(loadPaths, appScope.getApplicationPath());
                        String path = "";
                        for(String p: loadPaths){
                            if(p.toLowerCase().endsWith(".jar")){
                                path += System.getProperty("path.separator") + p;
                            }
                            else{
                                path += System.getProperty("path.separator") +  buildClassPath(p + File.separator + "*" );
                            }
                        }
                        cp += System.getProperty("path.separator") + path;
                    }
                }
            }
        }
            return cp;
    }

    private Object cfArrayToJavaArray(Object val) {
        Array arr = (Array) val;
        // The element type is chosen from the first element only: a String gives String[],
        // anything else double[]; an empty array gives double[].
        Object firstval = arr.isEmpty() ? null : arr.get(0);
        if(firstval instanceof String) val = Cast.toJavaArray("String", (List) val);
        else val = Cast.toJavaArray("double", (List) val);
         return val;
    }
}
