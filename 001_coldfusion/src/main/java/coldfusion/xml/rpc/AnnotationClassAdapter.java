/*
 * Rewrites a compiled class as it passes through an ASM visitor chain, adding JAX-RS annotations
 * taken from a component's metadata descriptor. visit forwards the class header and then adds
 * class-level annotations. visitMethod looks up each non-initializer method's function metadata by
 * name, retypes some Object parameters to String, and adds HTTP method, path, media type, encoding
 * and parameter annotations to the method visitor it returns. All values come from the
 * AttributeCollection given at construction, keyed by strings such as RESTPATH, PRODUCES and
 * Functions. The static maps turn those keys and values into annotation type descriptors, and
 * every annotation is written right after its class or method header, before any body is visited.
 */
package coldfusion.xml.rpc;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class AnnotationClassAdapter extends ClassVisitor
{
    private static final String    REST               = "REST";
    private static final String    REST_PATH          = "RESTPATH";
    private static final String    CONSUMES           = "CONSUMES";
    private static final String    PRODUCES           = "PRODUCES";
    private static final String    HTTPMETHOD         = "HTTPMETHOD";
    private static final String    ENCODED            = "ENCODED";
    private static final String    FILEPATH           = "FILEPATH";
    private static final String    DEFAULT            = "DEFAULT";
    private static final String    ARGSOURCE          = "RESTARGSOURCE";
    private static final String    ARGNAME            = "RESTARGNAME";
    private static final String    GET                = "GET";
    private static final String    PUT                = "PUT";
    private static final String    POST               = "POST";
    private static final String    DELETE             = "DELETE";
    private static final String    HEAD               = "HEAD";
    private static final String    OPTIONS            = "OPTIONS";
    private static final String    PATCH              = "PATCH";
    private static final String    FORMSCOPE          = "FORM";
    private static final String    QUERYSCOPE         = "QUERY";
    private static final String    PATHSCOPE          = "PATH";
    private static final String    COOKIESCOPE        = "COOKIE";
    private static final String    HEADERSCOPE        = "HEADER";
    private static final String    MATRIXSCOPE        = "MATRIX";
    /**
     * Component metadata that drives every annotation; also the fallback source for method-level
     * values.
     */
    private final AttributeCollection       descriptor;

    /**
     * Maps metadata keys to single-value or marker annotation descriptors; looked up with the
     * upper-case constants above.
     */
    private static final Map<String, String> annotClassMap;
    /**
     * HTTP verb to annotation descriptor; keys are upper case, so callers must upper-case values
     * before the lookup.
     */
    private static final Map<String, String> annotMethodMap;
    /**
     * Argument source scope to the JAX-RS parameter annotation descriptor; BODY is deliberately
     * absent because body arguments get no annotation.
     */
    private static final Map<String, String> annotScopeMap;
    static
    {
        annotClassMap = new HashMap();
        annotClassMap.put("RESTPATH", "Ljavax/ws/rs/Path;");
        annotClassMap.put("PRODUCES", "Ljavax/ws/rs/Produces;");
        annotClassMap.put("CONSUMES", "Ljavax/ws/rs/Consumes;");
        annotClassMap.put("DEFAULT", "Ljavax/ws/rs/DefaultValue;");
        annotClassMap.put("ENCODED", "Ljavax/ws/rs/Encoded;");
        annotClassMap.put("FILEPATH", "Lcoldfusion/xml/rpc/FilePath;");

        annotMethodMap = new HashMap();
        annotMethodMap.put("POST", "Ljavax/ws/rs/POST;");
        annotMethodMap.put("GET", "Ljavax/ws/rs/GET;");
        annotMethodMap.put("PUT", "Ljavax/ws/rs/PUT;");
        annotMethodMap.put("DELETE", "Ljavax/ws/rs/DELETE;");
        annotMethodMap.put("HEAD", "Ljavax/ws/rs/HEAD;");
        annotMethodMap.put("OPTIONS", "Ljavax/ws/rs/OPTIONS;");
        annotMethodMap.put("PATCH", "Ljavax/ws/rs/PATCH;");

        annotScopeMap = new HashMap();
        annotScopeMap.put("PATH", "Ljavax/ws/rs/PathParam;");
        annotScopeMap.put("QUERY", "Ljavax/ws/rs/QueryParam;");
        annotScopeMap.put("FORM", "Ljavax/ws/rs/FormParam;");
        annotScopeMap.put("COOKIE", "Ljavax/ws/rs/CookieParam;");
        annotScopeMap.put("HEADER", "Ljavax/ws/rs/HeaderParam;");
        annotScopeMap.put("MATRIX", "Ljavax/ws/rs/MatrixParam;");
    }

    /**
     * Used to spot Object parameters that visitMethod turns into String in the method descriptor.
     */
    private static final Type    objType            = Type.getType(Object.class);
    private static final Type    strType            = Type.getType(String.class);

    public AnnotationClassAdapter(ClassVisitor cv, AttributeCollection desc)
    {
        // Targets the ASM5 visitor API and delegates every unhandled event to the next visitor,
        // cv.
        super(Opcodes.ASM5, cv);
        descriptor = desc;
    }

    public void visit(final int version,
                      final int access,
                      final String name,
                      final String signature,
                      final String superName,
                      final String[] interfaces)
    {
        // class file version is always written as 50
        cv.visit(50,
                 access,
                 name,
                 signature,
                 superName,
                 interfaces);
        // Runs after cv.visit so the annotations attach to the class header that was just written.
        addClassAnnotation();
    }

    private void addClassAnnotation()
    {
        // Any non-null REST value enables the page-context fallback below; its content is not
        // inspected here.
        String restEnabled = (String) descriptor.get(REST);
        String value = (String)descriptor.get(REST_PATH);
        String filePath = (String)descriptor.get("path");
        if(restEnabled != null && value == null)
        {
            // With REST on and no explicit RESTPATH, the path comes from the current request's
            // page context attribute; it may still be null, and then no Path annotation is
            // written.
            value = (String)FusionContext.getCurrent().pageContext.getAttribute("_restpath_");
        }
        addSimpleValueAnnot(REST_PATH, value , cv);
        // The descriptor's "path" entry becomes the FilePath annotation's value.
        addSimpleValueAnnot(FILEPATH, filePath , cv);

        addArrayAnnot(PRODUCES, (String)descriptor.get(PRODUCES) , cv);
        addArrayAnnot(CONSUMES, (String)descriptor.get(CONSUMES) , cv);

        String argEncode = (String)descriptor.get(ENCODED);
        // ENCODED is a marker annotation with no elements, written only when the value casts to
        // true.
        if(argEncode != null && Cast._boolean(argEncode))
        {
            AnnotationVisitor annotation = cv.visitAnnotation(annotClassMap.get(ENCODED),true);
            annotation.visitEnd();
        }
    }

    public MethodVisitor visitMethod(final int access,
                                     final String name,
                                     final String desc,
                                     final String signature,
                                     final String[] exceptions)
    {
        String newDesc = desc;
        MethodVisitor mv;
        // Constructors and static initializers pass through unchanged with no annotations.
        if (!"<init>".equalsIgnoreCase(name) && !"<clinit>".equalsIgnoreCase(name))
        {
            Map funcMetadata = getMethodMetadata(name);
            Object[] paramMetaArray = null;
            if(funcMetadata != null)
            {
                boolean change = false;
                // Parameter metadata is matched to argument types by position, so the array needs
                // an entry for each argument in descriptor order.
                paramMetaArray = (Object[])funcMetadata.get("Parameters");
                if(paramMetaArray != null)
                {
                    Type[] argTypes = Type.getArgumentTypes(desc);
                    for (int i=0; i<argTypes.length; i++)
                    {
                        Map paramMeta = (Map)paramMetaArray[i];
                        // An Object argument whose metadata names a REST argument source is
                        // declared as String instead, so a parameter annotation can bind it; other
                        // arguments keep their types.
                        if(argTypes[i].equals(objType) && paramMeta.get(ARGSOURCE) != null)
                        {
                            argTypes[i] = strType;
                            change = true;
                        }
                        if(change)
                        {
                            // Rebuilding from the updated argTypes array gives the same result
                            // however often it runs; e.g. (Ljava/lang/Object;)Ljava/lang/Object;
                            // becomes (Ljava/lang/String;)Ljava/lang/Object;.
                            newDesc = Type.getMethodDescriptor(Type.getReturnType(desc), argTypes);
                        }
                    }
                }
            }
            // The possibly rewritten descriptor is used here, so the emitted method signature
            // changes along with its annotations.
            mv = cv.visitMethod(access,
                                name,
                                newDesc, signature,
                                exceptions);
    if(funcMetadata != null)
    {
        // Function-level HTTPMETHOD wins; when it is absent the component-level value is used.
        String httpMethod = getMetadataVal(HTTPMETHOD, funcMetadata, true);
        //JAXRS view Http methods as case sensitive and use the upper case
        if(null == httpMethod)
        {
            // With no explicit verb anywhere, a function named after an HTTP verb in any case gets
            // it, e.g. a function "get" gets GET; other names get no verb annotation.
            if(GET.equalsIgnoreCase(name))
            {
                httpMethod = GET;
            }
            else if(POST.equalsIgnoreCase(name))
            {
                httpMethod = POST;
            }
            else if(PUT.equalsIgnoreCase(name))
            {
                httpMethod = PUT;
            }
            else if(DELETE.equalsIgnoreCase(name))
            {
                httpMethod = DELETE;
            }
            else if(HEAD.equalsIgnoreCase(name))
            {
                httpMethod = HEAD;
            }
            else if(OPTIONS.equalsIgnoreCase(name))
            {
                httpMethod = OPTIONS;
            }
            else if(PATCH.equalsIgnoreCase(name))
            {
                httpMethod = PATCH;
            }
        }

        addSimpleAnnot(HTTPMETHOD, httpMethod, mv);
        if(HTTPMETHOD.equalsIgnoreCase(GET))
        {
            addSimpleAnnot(HTTPMETHOD, httpMethod, mv);
        }
        // Path, media types and encoding are taken only from the function metadata, with no
        // component fallback.
        addSimpleValueAnnot(REST_PATH, getMetadataVal(REST_PATH, funcMetadata, false) , mv);
        addArrayAnnot(PRODUCES, getMetadataVal(PRODUCES, funcMetadata, false) , mv);
        addArrayAnnot(CONSUMES, getMetadataVal(CONSUMES, funcMetadata, false) , mv);
        String argEncode = getMetadataVal(ENCODED, funcMetadata, false);
        if(argEncode != null && Cast._boolean(argEncode))
        {
            AnnotationVisitor annotation = mv.visitAnnotation(annotClassMap.get(ENCODED),true);
            annotation.visitEnd();
        }
        if(paramMetaArray != null)
        {
            // Parameter annotations need the metadata array; when it is absent no parameter is
            // annotated.
            setParameterAnnot(mv, paramMetaArray);
        }
    }
        }
        else
        {
            mv = cv.visitMethod(access,
                                name,
                                desc,
                                signature,
                                exceptions);
        }
        return mv;
    }


    /**
     * Writes the verb marker annotation, e.g. " post " is trimmed and upper-cased to POST; a null
     * value writes nothing, and an unknown verb throws so the class is not produced.
     */
    private void addSimpleAnnot(String strAnnot, String annotVal, MethodVisitor mv)
    {
        if(annotVal != null)
        {
            annotVal = annotVal.trim().toUpperCase();
            if(annotMethodMap.get(annotVal) == null)
            {
                throw new RuntimeException("Incorrect method: \"" + annotVal + "\" . Possible values are: POST, GET, PUT, DELETE, HEAD, PATCH, OPTIONS");
            }
            AnnotationVisitor annotation = mv.visitAnnotation(annotMethodMap.get(annotVal),true);
            annotation.visitEnd();
        }
    }

    /**
     * Returns the function's own value, and only when fallBack is true and that value is null, the
     * component descriptor's value for the same key.
     */
    private String getMetadataVal(String strAnnot, Map funcMetadata, boolean fallBack)
    {
        String annotVal = (funcMetadata == null)?null:(String)funcMetadata.get(strAnnot);
        if(fallBack && annotVal == null)
        {
            //fall back to the component-level value
            annotVal = (String)descriptor.get(strAnnot);
        }
        return annotVal;
    }

    /**
     * Finds the first entry of the descriptor's Functions array whose name equals the method name
     * ignoring case; returns null if there is no array or no match.
     */
    private Map getMethodMetadata(String name)
    {
        Object[] functionArray = (Object[])descriptor.get("Functions");
        Map funcMetadata = null;
        if(functionArray != null)
        {
            String methodName = "";
            for(int index = 0; index < functionArray.length; index++)
            {
                funcMetadata = (Map)functionArray[index];
                methodName = (String)funcMetadata.get("name");
                if(name.equalsIgnoreCase(methodName))
                {
                    return funcMetadata;
                }
            }
        }
        return null;
    }

    /**
     * Writes an annotation whose value array holds one string per comma-separated token; blank or
     * null input writes nothing. Any visitor that is not a MethodVisitor is treated as a
     * ClassVisitor.
     */
    private void addArrayAnnot(String strAnnot, String annotVal, Object visitor)
    {
        if(annotVal != null && annotVal.trim().length() > 0)
        {
            StringTokenizer tokenizer = new StringTokenizer(annotVal,",");
            AnnotationVisitor annotation;
            if(visitor instanceof MethodVisitor)
            {
                annotation = ((MethodVisitor)visitor).visitAnnotation(annotClassMap.get(strAnnot),true);
            }
            else
            {
                annotation = ((ClassVisitor)visitor).visitAnnotation(annotClassMap.get(strAnnot),true);
            }
            AnnotationVisitor annotVal2 = annotation.visitArray("value");
            while(tokenizer.hasMoreTokens())
            {
                // Each token is cleaned first, e.g. "{'application/json', \"text/xml\"}" yields
                // application/json and text/xml.
                annotVal2.visit(null,sanitizeString(tokenizer.nextToken()));
            }
            annotVal2.visitEnd();
            annotation.visitEnd();
        }
    }

    /**
     * Repeatedly trims and strips leading braces or quotes, then trailing ones, so " {\"a\"} "
     * becomes a; a token made only of such characters becomes an empty string.
     */
    private String sanitizeString(String token)
    {
        token = token.trim();
        while(token.startsWith("{") || token.startsWith("\"") || token.startsWith("'"))
        {
            token = token.substring(1);
            token = token.trim();
        }
        while(token.endsWith("}") || token.endsWith("\"") || token.endsWith("'"))
        {
            token = token.substring(0, token.length() - 1);
            token = token.trim();
        }
        return token;
    }

    /**
     * Writes a single "value" element; only null is skipped, so an empty string still produces an
     * annotation.
     */
    private void addSimpleValueAnnot(String strAnnot, String value, Object visitor)
    {
        if(value != null)
        {
            AnnotationVisitor annotation;
            if(visitor instanceof MethodVisitor)
            {
                annotation = ((MethodVisitor)visitor).visitAnnotation(annotClassMap.get(strAnnot),true);
            }
            else
            {
                annotation = ((ClassVisitor)visitor).visitAnnotation(annotClassMap.get(strAnnot),true);
            }
            annotation.visit("value", value);
            annotation.visitEnd();
        }
    }

    /**
     * The array position is used as the parameter index, which matches the descriptor order set in
     * visitMethod.
     */
    private void setParameterAnnot(MethodVisitor mv, Object[] paramMetaArray)
    {
        for(int index = 0; index < paramMetaArray.length; index++)
        {
            AnnotationVisitor annotation = null;
            Map paramMetadata = (Map)paramMetaArray[index];

            //now check for source type:
            String argScope = (String)paramMetadata.get(ARGSOURCE);
            if(argScope != null)
            {
                // The scope is trimmed and upper-cased before lookup, so " query " maps to
                // QueryParam.
                argScope = argScope.trim().toUpperCase();
                //BODY arguments get no parameter annotation
                if(!argScope.equals("BODY"))
                {
                    // An unknown source throws a RuntimeException, stopping the class rewrite.
                    if(annotScopeMap.get(argScope) == null)
                    {
                        throw new RuntimeException("incorrect argument source " + argScope);
                    }
                    annotation = mv.visitParameterAnnotation(index,annotScopeMap.get(argScope),true);
                    // The bound name is RESTARGNAME when set, else the parameter's NAME entry.
                    String argName = (String)paramMetadata.get(ARGNAME);
                    if(argName != null)
                    {
                        annotation.visit("value",argName);
                    }
                    else
                    {
                        annotation.visit("value",(String)paramMetadata.get("NAME"));
                    }
                    annotation.visitEnd();
                }
            }
            // A default value is independent of the source and is added even for BODY or unsourced
            // parameters.
            String argDef = (String)paramMetadata.get(DEFAULT);
            if(argDef != null)
            {
                annotation = mv.visitParameterAnnotation(index,annotClassMap.get(DEFAULT),true);
                annotation.visit("value",argDef);
                annotation.visitEnd();
            }
            String argEncode = (String)paramMetadata.get(ENCODED);
            // Like the method and class cases, encoding is a marker added only when the value
            // casts to true.
            if(argEncode != null && Cast._boolean(argEncode))
            {
                annotation = mv.visitParameterAnnotation(index,annotClassMap.get(ENCODED),true);
                annotation.visitEnd();
            }
        }
    }
}
