/*
 * Builds Swagger 1.2 documentation for REST components from their runtime metadata and publishes
 * it in the servlet context. generateApiDeclaration first groups a component's functions by
 * method-level REST path into a map, following sub-resource locators and inherited functions. It
 * then adds one Api per path and one Operation per remote function, and collects the names of
 * complex types into a set that generateModels turns into models. createResourceListing takes the
 * declarations built this way, writes them as JSON into a map store, and puts the result under the
 * "cfrestservices" context attribute, keyed by application name. The static tables translate type
 * names; the isExtending field is rewritten on every isExtended call.
 */
package coldfusion.rest.swagger;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.rest.core.AppNameRootPair;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.util.FastHashtable;
import coldfusion.xml.rpc.SkeletonClassLoader;

import com.smartbear.swagger4j.Api;
import com.smartbear.swagger4j.ApiDeclaration;
import com.smartbear.swagger4j.DataType;
import com.smartbear.swagger4j.Model;
import com.smartbear.swagger4j.Operation;
import com.smartbear.swagger4j.Parameter;
import com.smartbear.swagger4j.PrimitiveType;
import com.smartbear.swagger4j.Property;
import com.smartbear.swagger4j.ResourceListing;
import com.smartbear.swagger4j.ResponseMessage;
import com.smartbear.swagger4j.Swagger;
import com.smartbear.swagger4j.SwaggerFactory;
import com.smartbear.swagger4j.SwaggerFormat;
import com.smartbear.swagger4j.SwaggerVersion;
import com.smartbear.swagger4j.impl.ModelImpl;
import com.smartbear.swagger4j.impl.PrimitiveArrayType;
import com.smartbear.swagger4j.impl.PropertyImpl;
import com.smartbear.swagger4j.impl.RefArrayType;
import com.smartbear.swagger4j.impl.RefDataType;
import com.smartbear.swagger4j.impl.ResourceListingImpl;
import com.smartbear.swagger4j.impl.Utils;

import java.io.FilePermission;
import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

/**
 *
 * Generates Swagger API documentation for remote CFCs based on their metadata.
 *
 * Data Structures:
 *   - `mappingsForCFCtoSwagger`: maps ColdFusion data types to Swagger equivalents.
 *   - `complexCFCmappings`: ColdFusion types that get a sample model (query, struct).
 *   - `swaggerToPrimitiveType`: maps Swagger data types to primitive types.
 *   - `httpMethods`: HTTP verbs recognised as method names.
 *
 * Core Functionalities:
 *   - `generateApiDeclaration`: Generates the Swagger Api declaration for the provided CFC metadata.
 *   - `createResourceListing`: Bundles generated APIs into a resource listing, including metadata and stores it in the servlet context.
 *   - Operation-level documentation, including parameters, response messages, and produces/consumes types.
 *   - Handling of complex CFC types, extended CFCs and sub-resources.
 *   - Identifies the HTTP method from the function metadata, the component metadata or the method name.
 *   - Recursively generates Swagger models for complex CFCs and their property types.
 *
 * @see #generateApiDeclaration(TemplateProxy, SwaggerFactory, AppNameRootPair, NeoPageContext)
 * @see #createResourceListing(ServletContext, SwaggerFactory, AppNameRootPair, List)
 * 
 */
public class CFSwaggerApiCreator {

    private static final Logger LOGGER = CFLogs.WEBSERVICE_LOG;
    /**
     * Port that formURL uses only when no port was parsed from the host and the host name came
     * from getIpAddress or defaultHost.
     */
    private static int dfeaultPort = 8500;
    /**
     * Fallback host name, returned by getIpAddress when no interface qualifies and used by formURL
     * when no host name could be found.
     */
    private static String defaultHost = "127.0.0.1";
    /**
     * Holds the result of the latest isExtended call; only isExtended writes and returns it, so it
     * carries no meaning between calls.
     */
    private boolean isExtending = false;
    public static final String SWAGGER_API_DOCS = "api-docs";

    /**
     * Builds one ApiDeclaration for the proxy's component: resolves the component path, copies
     * component-level produces/consumes and the API version, groups functions by REST path, then
     * emits operations and models. The page context supplies the fallback REST path and is passed
     * on so that CFC type names can be resolved relative to the proxy.
     */
    public ApiDeclaration generateApiDeclaration(TemplateProxy proxy, SwaggerFactory factory, AppNameRootPair appNameRootPair, NeoPageContext pageContext) {

        // Keys are the method-level RESTPATH values, relative to the component path and possibly
        // null. Each value lists function metadata maps in the order they were grouped.
        Map<String, List<Map>> restPathOperations = new HashMap<String, List<Map>>();

        // Get the meta data of the CFC.
        AttributeCollection descriptor = (AttributeCollection) proxy.getMetadata();
        // Shared by every path in this declaration; the operation and parameter builders add type
        // names to it, and generateModels reads it.
        Set<String> complexCFC = new HashSet<String>();

        // get the rest path of the CFC; the application name is empty for the default application
        String resourcePath = (String) descriptor.get("RESTPATH");
        String appName = "/" + appNameRootPair.getAppName();
        if (appNameRootPair.isDefaultApplication()) {
            appName = "";
        }
        // if restpath attribute is not specified then take the rest path from the page context.
        if (!isNullorEmpty(resourcePath)) {
            // If resource path begins with a "/" leave as is, else add a "/" at the begining.
            if (!resourcePath.startsWith("/")) {
                resourcePath = "/" + resourcePath;
            }
        } else {
            resourcePath = (String) pageContext.getAttribute("_restpath_");
        }

        // The resource path given here is what createResourceListing later compares to detect
        // repeated paths and uses as the listing key.
        ApiDeclaration apiDecleration = factory.createApiDeclaration("$", resourcePath);
        // set produces type at api level descriptor
        String compProduces = (String) descriptor.get("PRODUCES");
        if (!isNullorEmpty(compProduces)) {
            // Values are split on commas and not trimmed, so "application/json, text/xml" adds "
            // text/xml" with a leading space.
            String[] producesArray = compProduces.split(",");
            for (String produce : producesArray) {
                apiDecleration.addProduces(produce);
            }
        }

        // Set consumes type at api level descriptor
        String compConsumes = (String) descriptor.get("CONSUMES");
        if (!isNullorEmpty(compConsumes)) {
            String[] consumesArray = compConsumes.split(",");
            for (String consumes : consumesArray) {
                apiDecleration.addConsumes(consumes);
            }
        }

        // get API Version
        Map restDocInfotemp = appNameRootPair.getRestDocInfo();

        // The version is set only when the application has doc info and its apiVersion is
        // non-empty.
        if ((restDocInfotemp != null) && !isNullorEmpty((String) restDocInfotemp.get("apiVersion"))) {
            apiDecleration.setApiVersion((String) restDocInfotemp.get("apiVersion"));
        }

        // get all functions from CFC
        if (!isExtended(descriptor)) { // CFC doesn't extend another CFC.
            Object[] methods = (Object[]) descriptor.get("functions");
            for (int i = 0; (methods != null) && i < methods.length; i++) {
                Map method = (Map) methods[i];
                updateRestPathOperationMap(restPathOperations, method, proxy, pageContext);
            }
        } else {
            // Handle extended cfc methods
            Map<String, Map> allMethods = new HashMap<>();
            Map<String, Map> methods = getExtendedMethods(descriptor, allMethods);
            for (String methodName : methods.keySet()) {
                updateRestPathOperationMap(restPathOperations, methods.get(methodName), proxy, pageContext);
            }
        }

        Set<String> resourcePathKeys = restPathOperations.keySet();

        // Each grouped path becomes its own Api under the component path.
        for (String resourcePathKey : resourcePathKeys) {
            List<Map> operations = restPathOperations.get(resourcePathKey);

            // A null key holds functions without their own RESTPATH, which map onto the component
            // path itself; a key "{id}" under "/users" becomes "/users/{id}".
            if (resourcePathKey == null) {
                resourcePathKey = "";
            } else if (!resourcePathKey.startsWith("/")) {
                resourcePathKey = "/" + resourcePathKey;
            }

            Api api = apiDecleration.addApi(resourcePath + resourcePathKey);
            for (Map method : operations) {

                // Only remote functions become operations; grouping already admits mostly remote
                // ones, and this check also filters locator targets.
                if ("remote".equalsIgnoreCase((String) method.get("access"))) {

                    String description = (String) method.get("DESCRIPTION");
                    // The Api has one description, so it ends up as the DESCRIPTION of the last
                    // remote function in the list, which may be null.
                    api.setDescription(description);

                    generateOperationLevelDoc(method, api, complexCFC, descriptor);
                }
            }

            // This runs after every path with the whole accumulated set, so types recorded for
            // earlier paths are processed again on each later iteration.
            if (!complexCFC.isEmpty()) {
                generateModels(apiDecleration, complexCFC, proxy, pageContext);
            }
        }
        return apiDecleration;
    }

    /**
     * Adds one Operation to the Api for a function. Function-level attributes override
     * component-level ones; type names that need models are recorded in complexCFC. Parameters are
     * handled last by generateParameterLevelDoc.
     */
    private void generateOperationLevelDoc(Map method, Api api, Set<String> complexCFC, AttributeCollection descriptor) {

        // Get the http method for the remote function.
        // httpmetod value will overwrite component level http method
        String httpMethod = (String) method.get("HTTPMETHOD");
        String comphttpMethod = (String) descriptor.get("HTTPMETHOD");

        // A function without HTTPMETHOD inherits the component's value; if both are empty,
        // getHttpMethod falls back to the function name and then to GET.
        if (isNullorEmpty(httpMethod)) {
            httpMethod = comphttpMethod;
        }
        String methodName = (String) method.get("NAME");

        // Create an operation in the API and set its properties.
        Operation op = api.addOperation(methodName, getHttpMethod(httpMethod, methodName));

        // summary
        String description = (String) method.get("DESCRIPTION");
        if (!isNullorEmpty(description)) {
            op.setSummary(description);
        }

        // Notes
        String hint = (String) method.get("HINT");
        if (!isNullorEmpty(hint)) {
            op.setNotes(hint);
        }

        // Get the return type of the remote functions.
        String returnType = (String) method.get("RETURNTYPE");

        // A missing return type, or one absent from the type table, is treated as a component
        // name. For example, "User[]" is cut at "[]" to "User" and becomes an array of references
        // to User, with "User" recorded for a model. A plain "User" is recorded in its original
        // case.
        if (isNullorEmpty(returnType) || (mappingsForCFCtoSwagger.get(returnType.toLowerCase()) == null)) {
            if (SkeletonClassLoader.isCFCArray(returnType)) {
                int pos = returnType.indexOf("[]");
                returnType = returnType.substring(0, pos);
                DataType dataType = new RefArrayType(returnType);
                op.setDataType(dataType);
                op.setResponseClass("array");
                complexCFC.add(returnType);
            } else {
                op.setResponseClass(returnType);
                complexCFC.add(returnType);
            }
        } else {
            // Mapped types take their Swagger name from the table, for example "numeric" gives
            // "number". Query and struct are recorded lowercased and trimmed for sample models.
            // Array becomes an array of objects, and binary becomes an array of byte-format
            // strings.
            op.setResponseClass(mappingsForCFCtoSwagger.get(returnType.toLowerCase()).toString());
            if (complexCFCmappings.contains((returnType.toLowerCase()).trim())) {
                complexCFC.add(returnType.toLowerCase().trim());
            } else if (returnType.toLowerCase().equalsIgnoreCase("array")) {
                // handle explicit return type as array
                DataType dataType = new RefArrayType("object");
                op.setDataType(dataType);
            } else if (returnType.toLowerCase().equalsIgnoreCase("binary")) {
                op.setResponseClass("array");
                DataType dataType = new PrimitiveArrayType(PrimitiveType.get(PrimitiveType.Type.STRING,
                        PrimitiveType.Format.BYTE));
                op.setDataType(dataType);
            }
        }

        // Set response messages
        String responseMessages = (String) method.get("responseMessages");
        // The attribute is read under the key "responseMessages" and is parsed by
        // generateResponseMessage.
        if (!isNullorEmpty(responseMessages)) {
            generateResponseMessage(responseMessages, op);
        }

        // Set produces type to operation level
        String compProduces = (String) descriptor.get("PRODUCES");
        // A function-level value replaces the component-level list entirely; the two are not
        // merged.
        String produces = (String) method.get("PRODUCES");
        if (isNullorEmpty(produces)) {
            produces = compProduces;
        }
        if (!isNullorEmpty(produces)) {
            String[] producesArray = produces.split(",");
            for (String produce : producesArray) {
                op.addProduces(produce);
            }
        }

        // Set consumes type  to operation level
        String compConsumes = (String) descriptor.get("CONSUMES");
        String consumes = (String) method.get("CONSUMES");
        if (isNullorEmpty(consumes)) {
            consumes = compConsumes;
        }
        if (!isNullorEmpty(consumes)) {
            String[] consumesArray = consumes.split(",");
            for (String consume : consumesArray) {
                op.addConsumes(consume);
            }
        }

        // parameter
        generateParameterLevelDoc(method, op, complexCFC);
    }

    /**
     * Adds a Parameter to the operation for each entry of the function's parameters array. It sets
     * location, required flag, description and type, and records types that need models in
     * complexCFC.
     */
    private void generateParameterLevelDoc(Map method, Operation op, Set<String> complexCFC) {
        // Get the parameter objects using the parameters property of the
        // function's meta data.
        Object[] parameters = (Object[]) method.get("parameters");
        for (int j = 0; (parameters != null) && j < parameters.length; j++) {
            Map parameter = (Map) parameters[j];

            // Get the name of the parameter.
            String name = (String) parameter.get("NAME");

            // get the Parameter Type
            String paramType = (String) parameter.get("RESTARGSOURCE");

            // Create a parameter for the operation of API and set its
            // properties.
            Parameter param = op.addParameter(name, getParamType(paramType));

            // set the parameter required field
            String required = (String) parameter.get("REQUIRED");

            // set the parameter description
            String description = (String) parameter.get("HINT");
            if (!isNullorEmpty(description)) {
                param.setDescription(description);
            }

            // Only "yes" or "true", in any case, mark a parameter required; null and any other
            // text give false.
            if ((required != null) && (required.equalsIgnoreCase("yes") || required.equalsIgnoreCase("true"))) {
                param.setRequired(true);
            } else {
                param.setRequired(false);
            }

            // Get the type of the parameter.
            String type = (String) parameter.get("TYPE");

            // Check if the parameter is a complex CFC or a primitives type.
            // Complex CFC list: query, struct
            if (isNullorEmpty(type) || (mappingsForCFCtoSwagger.get(type.toLowerCase()) == null)) {

                if (isNullorEmpty(type)) {
                    param.setType("object");
                } else if (SkeletonClassLoader.isCFCArray(type)) {
                    int pos = type.indexOf("[]");
                    type = type.substring(0, pos);
                    DataType dataType = new RefArrayType(type);
                    param.setDataType(dataType);
                    param.setType("array");
                    complexCFC.add(type);
                } else {
                    complexCFC.add(type);
                    param.setType(type);
                }

            } else {
                // Mapped types follow the same rules as return types: the table name is used,
                // query/struct are recorded for sample models, and array/binary get explicit array
                // data types.
                param.setType(mappingsForCFCtoSwagger.get(type.toLowerCase()).toString());
                // Set remote CFC and complex types to parameter.
                if (complexCFCmappings.contains((type.toLowerCase()).trim())) {
                    complexCFC.add((type.toLowerCase()).trim());
                } else if (type.toLowerCase().equalsIgnoreCase("array")) {
                    // handle explicit parameter type as array
                    DataType dataType = new RefArrayType("object");
                    param.setDataType(dataType);
                } else if (type.toLowerCase().equalsIgnoreCase("binary")) {
                    param.setType("array");
                    DataType dataType = new PrimitiveArrayType(PrimitiveType.get(PrimitiveType.Type.STRING,
                            PrimitiveType.Format.BYTE));
                    param.setDataType(dataType);
                }
            }
        }
    }

    /**
     * Parses a comma-separated list of "code:message" or "code:message:model" entries. For
     * example, "200:OK,404:Missing:Error" adds two messages, and the second gets response model
     * "Error".
     */
    private void generateResponseMessage(String responseMessages, Operation op) {
        String[] responses = responseMessages.split(",");
        for (String response : responses) {
            String[] codeandMessage = response.split(":");
            // Entries with fewer than two colon-separated parts, or with an empty code or message,
            // are skipped silently. A colon inside the message splits it, and parts after the
            // third are ignored.
            if ((codeandMessage != null) && (codeandMessage.length >= 2) && !isNullorEmpty(codeandMessage[0]) && !isNullorEmpty(codeandMessage[1])) {
                try {
                    // Codes are parsed without trimming, so "200, 404:x" fails on " 404"; that
                    // entry is logged at info level and skipped.
                    int code = Integer.parseInt(codeandMessage[0]);

                    ResponseMessage responseMessage = op.addResponseMessage(code,
                            codeandMessage[1]);
                    if (codeandMessage.length >= 3) {
                        responseMessage.setResponseModel(codeandMessage[2]);
                    }
                } catch (NumberFormatException exception) {
                    LOGGER.info("response code format is not numeric ", exception);
                    // ignore response code
                    continue;
                }
            }
        }
    }

    /**
     * Builds models for every recorded name that is accepted as a CFC, plus sample models for
     * struct and query, and adds them all to the declaration.
     */
    private void generateModels(ApiDeclaration apiDecleration, Set<String> complexCFC, TemplateProxy proxy, NeoPageContext pageContext) {
        // define complex types like structs, query
        Map<String, Model> models = new HashMap<>();
        // Recursion adds newly found property types to this copy; adding them to complexCFC while
        // iterating it would make the HashSet iterator throw ConcurrentModificationException.
        Set<String> cloneCFC = new HashSet<>();
        cloneCFC.addAll(complexCFC);

        for (String ret_type : complexCFC) {
            if (SkeletonClassLoader.isCFC(ret_type)) {
                createRecursiveModels(proxy, pageContext, models, ret_type,
                        cloneCFC);
            }
        }

        // The checks run on the copy, so struct or query types that were recorded while scanning
        // component properties also get sample models.
        if (cloneCFC.contains("struct")) {
            models.put("struct", generateStructModel());
        }

        if (cloneCFC.contains("query")) {
            models.put("query", generateQueryModel());
        }

        // Models are keyed by name, so each name is added once per call even when several paths or
        // properties refer to it.
        for (String modelname : models.keySet()) {
            apiDecleration.addModel(models.get(modelname));
        }

    }

    /**
     * Both sample keys share one string data type, are marked required, and carry Value1 and
     * Value2 as defaults.
     */
    private Model generateStructModel() {
        // Keys of a struct may be known or unknown. All the values are
        // considered of same type in swagger.
        // So, generate sample models for structs method parameter/return types.
        // for e.g., {"Key1": "Value1","Key2": "Value2"}
        ModelImpl model = new ModelImpl("struct", "Sample model for struct type");

        List<Property> model_properties = new ArrayList<>();
        model.setProperties(model_properties);

        DataType dataType = PrimitiveType.get(PrimitiveType.Type.STRING, PrimitiveType.Format.UNDEFINED);
        PropertyImpl por1 = new PropertyImpl("Key1", dataType, "Key1", true);
        por1.setDefaultValue("Value1");

        PropertyImpl por2 = new PropertyImpl("Key2", dataType, "Key2", true);
        por2.setDefaultValue("Value2");

        model_properties.add(por1);
        model_properties.add(por2);
        return model;
    }

    /**
     * The "data" rows are described as an array of object references, not as a nested array of
     * strings.
     */
    private Model generateQueryModel() {
        // Generate a model for query.
        // That query contains "column" array having string column names and 2D array "data"
        // for e.g.,
        // {"column": ["col1", "col2"],
        // "data": [  ["row1col1","row1col2"],["row2col1","row2col2"]  ]}

        ModelImpl model = new ModelImpl("query", "Sample model for query type");
        List<Property> model_properties = new ArrayList<>();
        model.setProperties(model_properties);

        DataType dataType = new PrimitiveArrayType(PrimitiveType.get(PrimitiveType.Type.STRING,
                PrimitiveType.Format.UNDEFINED));
        PropertyImpl impl = new PropertyImpl("column", dataType, "column", true);

        DataType dataType2 = new RefArrayType("object");
        PropertyImpl impl1 = new PropertyImpl("data", dataType2, "data", true);

        model_properties.add(impl);
        model_properties.add(impl1);

        return model;
    }

    /**
     * Writes a model for one component from its metadata. It then calls itself for each CFC
     * property type that complexCFCs does not yet hold, so shared and self-referencing types are
     * modelled once. Models found deeper in the recursion are stored before their parent's model.
     */
    private void createRecursiveModels(TemplateProxy proxy, NeoPageContext pageContext, Map<String, Model> models, String cfc_ret_type, Set<String> complexCFCs) {
        // Create a model for the complex object type and models for it's complex
        // property types recursively.

        /* For eg., Assume the following sample CFCs.
         *
         * Component x1 {
         * 	String Name;
         * 	String Address;
         * }
         *
         * Component x2 {
         * 	int Id;
         * 	String Name;
         * 	x1[] properties;
         * 	x1 otherproperty;
         * 	String Address;
         * }
         *
         * Component x3 {
         * 	x2 sampleproperty;
         * 	String property;
         * }
         *
         * For a method taking or returning x3, a model is written for x3 from its metadata,
         * and this method is called again for each CFC property type not yet seen (x2, then x1).
         *
         * */

        try {
            // The name is resolved relative to the calling proxy, and the metadata is read before
            // the resolved proxy is released.
            TemplateProxy tp = TemplateProxyFactory.resolveName(cfc_ret_type, proxy, pageContext);
            AttributeCollection metadata = (AttributeCollection) tp.getMetadata();
            tp.release();
            String hint = (String) metadata.get("HINT");
            String name = (String) metadata.get("NAME");

            // Create model for complex return type parameter
            ModelImpl model = new ModelImpl(cfc_ret_type, hint);
            List<Property> model_properties = new ArrayList<Property>();
            List<String> model_required_properties = new ArrayList<String>();
            model.setProperties(model_properties);
            model.setRequiredProperties(model_required_properties);

            Map<String, Map> propertyMap = new HashMap<>();
            // Collects the component's own properties and those of its ancestors, keyed by
            // lowercased name, so a subclass property hides an inherited one with the same name.
            recurseExtendingProperty(metadata, propertyMap);

            // Generate definitions of the properties, including nested complex types.
            Object[] properties = propertyMap.values().toArray();
            for (int i = 0; (properties != null) && i < properties.length; i++) {
                // prop_name - Name of the property
                // prop_type - Type of the property
                // prop_hint - Description of the property
                // prop_required - Whether it is a mandatory property or not.
                Map prop = (Map) properties[i];
                String prop_type = (String) prop.get("type");
                String prop_name = (String) prop.get("name");
                String prop_hint = (String) prop.get("hint");
                String prop_required = (String) prop.get("required");

                boolean propRequired = false;
                boolean isCFCComplexType = true;

                if ((prop_required != null) && prop_required.equalsIgnoreCase("true")) {
                    propRequired = true;
                }

                if (propRequired) {
                    model_required_properties.add(prop_name);
                }

                // A property without a type makes toLowerCase throw here; the catch at the end
                // logs it, and no model is stored for this component.
                String swaggerType = (String) mappingsForCFCtoSwagger.get(prop_type.toLowerCase());
                // Primitive path: string, uuid, guid and xml map to STRING, numeric maps to
                // "number" and then DOUBLE, and boolean maps to BOOLEAN. Date is excluded because
                // the table maps it to "string"; it is handled below as DATE_TIME. Types mapping
                // to Object, array, byte[], void, query or struct have no primitive entry and fall
                // through to the later checks.
                if (!isNullorEmpty(swaggerType) && !"date".equalsIgnoreCase(prop_type)) {
                    DataType primePrimitiveType = (DataType) swaggerToPrimitiveType.get(swaggerType);
                    if ((primePrimitiveType != null) && !isNullorEmpty(primePrimitiveType.toString())) {
                        model_properties.add(new PropertyImpl(prop_name, primePrimitiveType, prop_hint, propRequired));
                        isCFCComplexType = false;
                    }
                }

                // The name is added to the set before the recursive call, which stops a type that
                // refers to itself from recursing forever.
                if (SkeletonClassLoader.isCFC(prop_type)) {
                    DataType dataType = new RefDataType(prop_type);
                    model_properties.add(new PropertyImpl(prop_name, dataType, prop_hint, propRequired));
                    isCFCComplexType = false;
                    if (!complexCFCs.contains((prop_type.toLowerCase()))) {
                        complexCFCs.add((prop_type.toLowerCase()));
                        createRecursiveModels(proxy, pageContext, models,
                                prop_type, complexCFCs);
                    }
                }

                // "x1[]" is cut to "x1", described as an array of references, and modelled like a
                // single CFC property.
                if (SkeletonClassLoader.isCFCArray(prop_type)) {
                    int pos = prop_type.indexOf("[]");
                    prop_type = prop_type.substring(0, pos);
                    DataType dataType = new RefArrayType(prop_type);
                    model_properties.add(new PropertyImpl(prop_name, dataType, prop_hint, propRequired));
                    isCFCComplexType = false;
                    if (!complexCFCs.contains((prop_type.toLowerCase()))) {
                        complexCFCs.add((prop_type.toLowerCase()));
                        createRecursiveModels(proxy, pageContext, models,
                                prop_type, complexCFCs);
                    }
                }

                if ("array".equalsIgnoreCase(prop_type)) {
                    DataType dataType = new RefArrayType("object");
                    model_properties.add(new PropertyImpl(prop_name, dataType, prop_hint, propRequired));
                    isCFCComplexType = false;
                }

                if ("binary".equalsIgnoreCase(prop_type)) {
                    DataType dataType = new PrimitiveArrayType(
                            PrimitiveType.get(PrimitiveType.Type.STRING, PrimitiveType.Format.BYTE));
                    model_properties.add(new PropertyImpl(prop_name, dataType, prop_hint, propRequired));
                    isCFCComplexType = false;
                }

                if ("any".equalsIgnoreCase(prop_type)) {
                    DataType dataType = PrimitiveType.OBJECT;
                    model_properties.add(new PropertyImpl(prop_name, dataType, prop_hint, propRequired));
                    isCFCComplexType = false;
                }

                if ("date".equalsIgnoreCase(prop_type)) {
                    DataType dataType = PrimitiveType.DATE_TIME;
                    model_properties.add(new PropertyImpl(prop_name, dataType, prop_hint, propRequired));
                    isCFCComplexType = false;
                }

                if ("void".equalsIgnoreCase(prop_type)) {
                    DataType dataType = PrimitiveType.VOID;
                    model_properties.add(new PropertyImpl(prop_name, dataType, prop_hint, propRequired));
                    isCFCComplexType = false;
                }

                // Fallback for anything not matched above, including query and struct. It becomes
                // a reference and is recorded but not recursed into; generateModels adds the
                // struct and query samples from the same set.
                if (isCFCComplexType) {
                    DataType dataType = new RefDataType(prop_type);
                    model_properties.add(new PropertyImpl(prop_name, dataType, prop_hint, propRequired));
                    if (!complexCFCs.contains((prop_type.toLowerCase()))) {
                        complexCFCs.add((prop_type.toLowerCase()));
                    }
                }
            }

            // Because the catch below takes any Throwable, a failure while resolving or reading
            // one component drops only its own model; models already stored by deeper calls
            // remain.
            models.put(model.getName(), model);
        } catch (Throwable e) {
            LOGGER.error(e);
        }
    }

    /**
     * Walks the extends chain from subclass to base, adding each property under its lowercased
     * name only if that name is not yet present. The walk stops where isExtended reports no
     * further user component.
     */
    private void recurseExtendingProperty(AttributeCollection metadata, Map<String, Map> propertyMap) {
        Object[] properties = (Object[]) metadata.get("properties");
        for (int i = 0; (properties != null) && i < properties.length; i++) {
            Map prop = (Map) properties[i];
            String prop_name = (String) prop.get("name");
            if (!propertyMap.keySet().contains(prop_name.toLowerCase())) {
                propertyMap.put(prop_name.toLowerCase(), prop);
            }
        }

        if (isExtended(metadata)) {
            AttributeCollection base = (AttributeCollection) metadata.get("extends");
            recurseExtendingProperty(base, propertyMap);
        }
    }

    /**
     * Combines the declarations into one listing with the application's doc info, writes it as
     * JSON, and stores it in the context. A null or empty list stores nothing and leaves any
     * earlier entry untouched.
     */
    public void createResourceListing(ServletContext context, SwaggerFactory factory, AppNameRootPair appNameRootPair, List<ApiDeclaration> apiDeclerations) {
        if ((apiDeclerations != null) && !apiDeclerations.isEmpty()) {
            // Create an empty Root Document
            ResourceListing rl = factory.createResourceListing(SwaggerVersion.V1_2);
            upDateDocInfo(appNameRootPair, rl);

            for (ApiDeclaration apiDecleration : apiDeclerations) {
                // Compares this declaration's resource path with those already in the listing. A
                // match only logs a warning; addApi below still runs for the declaration.
                List<ResourceListing.ResourceListingApi> list = rl.getApis();
                for (Iterator<ResourceListing.ResourceListingApi> iterator = list.iterator(); iterator.hasNext();) {
                    // Entries are cast to the implementation class, so the factory's listing must
                    // hold ResourceListingImpl entries.
                    ResourceListingImpl.ResourceListingApiImpl resourceListingApiOld = (ResourceListingImpl.ResourceListingApiImpl) iterator.next();
                    String oldresourcepath = resourceListingApiOld.getPath();
                    if (apiDecleration.getResourcePath().equals(oldresourcepath)) {
                        LOGGER.warn("Same 'restpath' named " + oldresourcepath + " is used in multiple CFCs. Swagger docs are not generated only for one of the resource and for the other resources with same restpath.");
                        break;
                    }
                }
                rl.addApi(apiDecleration, apiDecleration.getResourcePath());
            }

            try {
                // Collects each written document as a StringWriter in a map, which is then
                // published as the application's entry.
                final Utils.MapSwaggerStore mapStore = new Utils.MapSwaggerStore();
                // Under a security manager, writing runs in a privileged block limited to read
                // FilePermission on all files. An IOException thrown there arrives wrapped in
                // PrivilegedActionException, which the second catch unwraps.
                if (System.getSecurityManager() != null) {
                    AccessController.doPrivileged(
                            new PrivilegedExceptionAction<Void>() {
                                @Override
                                public Void run() throws Exception {
                                    Swagger.createWriter(
                                    // use 'json' or 'yaml'
                                    SwaggerFormat.json)
                                    // write to the map
                                    .writeSwagger(mapStore, rl);
                                    return null;
                                }
                            }, null, new FilePermission("<<ALL FILES>>", "read"));
                } else {
                    Swagger.createWriter(
                    // use 'json' or 'yaml'
                    SwaggerFormat.json)
                    // write to the map
                    .writeSwagger(mapStore, rl);
                }

                Map<String, StringWriter> fileMap = mapStore.getFileMap();
                putResourceListingInContext(context, appNameRootPair, fileMap);
            } catch (IOException e) {
                LOGGER.error("Error while writing the swagger object as JSON", e);
                // log the error and continue without throwing.
            } catch (PrivilegedActionException e) {
                LOGGER.error("Error while writing the swagger object as JSON", e.getException() != null ? e.getException() : e);
            }
        }
    }

    /**
     * Stores the serialized documents in the shared "cfrestservices" map under the application
     * name, or under "DefaultApplication" for the default application. Synchronization is on this
     * instance, so it orders only calls made through the same creator.
     */
    private synchronized void putResourceListingInContext(ServletContext context, AppNameRootPair pair, Map value) {
        String appName = null;
        String appNameWithHost = null;

        if (pair.isDefaultApplication()) {
            appName = "DefaultApplication";
        } else {
            appName = pair.getAppName();
        }

        String host = pair.getHost();
        if ((host != null) && (host.length() > 0)) {
            if (pair.isDefaultApplication()) {
                appNameWithHost = "http://" + pair.getHost();
            } else {
                appNameWithHost = "http://" + pair.getHost() + "/" + pair.getAppName();
            }
        }
        Map<String, Map> restServicesMap = (ConcurrentHashMap<String, Map>) context.getAttribute("cfrestservices");
        // The map is created on the first store; setting the attribute again at the end publishes
        // a new map and is harmless for an existing one.
        if (restServicesMap == null) {
            restServicesMap = new ConcurrentHashMap<String, Map>();
        }

        restServicesMap.put(appName, value);
        // store the host url under appname_hostinurl
        if (appNameWithHost != null) {
            Map<String, String> mapWithHostURL = new HashMap<String, String>();
            mapWithHostURL.put("basePath", appNameWithHost);
            restServicesMap.put(appName + "_hostinurl", mapWithHostURL);
        } else {
            // Without a host, any base path stored earlier for this application is removed, so an
            // old value is not kept.
            restServicesMap.remove(appName + "_hostinurl");
        }

        context.setAttribute("cfrestservices", restServicesMap);
    }

    /**
     * Copies each non-empty doc-info value (apiVersion, description, title, license, licenseUrl,
     * termOfServiceUrl, contact) into the listing; missing keys leave the listing's defaults.
     */
    private void upDateDocInfo(AppNameRootPair appNameRootPair, ResourceListing rl) {
        Map restDocInfo = appNameRootPair.getRestDocInfo();
        if (restDocInfo != null) {
            if (!isNullorEmpty((String) restDocInfo.get("apiVersion"))) {
                rl.setApiVersion((String) restDocInfo.get("apiVersion"));
            }
            if (!isNullorEmpty((String) restDocInfo.get("description"))) {
                rl.getInfo().setDescription((String) restDocInfo.get("description"));
            }
            if (!isNullorEmpty((String) restDocInfo.get("title"))) {
                rl.getInfo().setTitle((String) restDocInfo.get("title"));
            }
            if (!isNullorEmpty((String) restDocInfo.get("license"))) {
                rl.getInfo().setLicense((String) restDocInfo.get("license"));
            }
            if (!isNullorEmpty((String) restDocInfo.get("licenseUrl"))) {
                rl.getInfo().setLicenseUrl((String) restDocInfo.get("licenseUrl"));
            }
            if (!isNullorEmpty((String) restDocInfo.get("termOfServiceUrl"))) {
                rl.getInfo().setTermsOfServiceUrl((String) restDocInfo.get("termOfServiceUrl"));
            }
            if (!isNullorEmpty((String) restDocInfo.get("contact"))) {
                rl.getInfo().setContact((String) restDocInfo.get("contact"));
            }
        }
    }

    /**
     * Builds an HTTP URL from the application's host. Only a "name:port" host is split, so a host
     * without a colon leaves hostname null and is replaced by getIpAddress, with port 8500. A
     * non-numeric port is logged; the name is kept and the URL has no port. It returns null if URL
     * construction fails.
     */
    private URL formURL(AppNameRootPair appNameRootPair) throws MalformedURLException {

        URL url = null;
        String host = appNameRootPair.getHost();
        String hostname = null;
        int portnumber = -1;
        boolean isSytemGenHost = false;
        if ((host != null) && !host.isEmpty()) {
            String[] hostport = host.split(":");
            if (hostport.length >= 2) {
                hostname = hostport[0];
                String port = hostport[1];
                try {
                    portnumber = Integer.parseInt(port);
                } catch (Exception e) {
                    LOGGER.error("Invalid port number specified", e);
                }
            }
        }

        if ((hostname == null) || hostname.trim().isEmpty()) {
            try {
                hostname = getIpAddress();
                isSytemGenHost = true;
            } catch (SocketException e) {
                LOGGER.error("Error finding network interfaces while forming URL", e);
            }
            if ((hostname == null) || hostname.trim().isEmpty()) {
                hostname = defaultHost;
                isSytemGenHost = true;
            }
        }

        try {
            if (portnumber != -1) {
                // "h:8080" gives host h on port 8080; a system-found host without a parsed port
                // gets dfeaultPort; an explicit host with a bad port gets none.
                url = new URL("Http", hostname, portnumber, "");
            } else if (isSytemGenHost) {
                url = new URL("Http", hostname, dfeaultPort, "");
            } else {
                url = new URL("Http", hostname, "");
            }

        } catch (MalformedURLException e) {
            LOGGER.error("Error while forming URL ", e);
        }
        return url;
    }

    /**
     * Returns the first non-loopback address whose text has four dot-separated parts, giving its
     * canonical host name when non-empty and otherwise its address text. It returns defaultHost
     * when no interface qualifies.
     */
    public static String getIpAddress() throws SocketException {

        Enumeration e = NetworkInterface.getNetworkInterfaces();
        while (e.hasMoreElements()) {
            NetworkInterface netface = (NetworkInterface) e.nextElement();
            Enumeration addresses = netface.getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress ip = (InetAddress) addresses.nextElement();
                if (!ip.isLoopbackAddress() && isIP(ip.getHostAddress())) {
                    String fqdn = ip.getCanonicalHostName();
                    if ((fqdn != null) && !fqdn.isEmpty()) {
                        return fqdn;
                    } else {
                        return ip.getHostAddress();
                    }
                }
            }
        }
        return defaultHost;
    }

    private static boolean isIP(String hostAddress) {
        return hostAddress.split("[.]").length == 4;
    }

    private boolean isNullorEmpty(String data) {
        if ((data == null) || data.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Maps RESTARGSOURCE case-insensitively after trimming; a null, empty or unknown value such as
     * "cookie" gives body.
     */
    private Parameter.ParamType getParamType(String paramType) {
        String typeParam = "body";
        if ((paramType != null) && !paramType.isEmpty()) {
            typeParam = paramType.toLowerCase().trim();
        }
        Parameter.ParamType param = Parameter.ParamType.body;
        switch (typeParam) {
            case "body":
                param = Parameter.ParamType.body;
                break;
            case "path":
                param = Parameter.ParamType.path;
                break;
            case "query":
                param = Parameter.ParamType.query;
                break;
            case "header":
                param = Parameter.ParamType.header;
                break;
            case "form":
                param = Parameter.ParamType.form;
                break;
            default:
                param = Parameter.ParamType.body;
                break;
        }
        return param;
    }

    /**
     * An explicit HTTP method wins. Otherwise a function named after a verb, for example "Delete",
     * gives DELETE, and everything else gives GET. Unknown explicit values such as "TRACE" also
     * give GET.
     */
    private Operation.Method getHttpMethod(String httpMethod, String methodName) {
        String methodhttp = "get";
        if ((httpMethod != null) && !httpMethod.isEmpty()) {
            methodhttp = httpMethod.toLowerCase().trim();
        } else {
            if (isMethodNameHttpVerb(methodName)) {
                methodhttp = methodName.toLowerCase();
            }
        }
        Operation.Method method = Operation.Method.GET;
        switch (methodhttp) {
            case "get":
                method = Operation.Method.GET;
                break;
            case "delete":
                method = Operation.Method.DELETE;
                break;
            case "head":
                method = Operation.Method.HEAD;
                break;
            case "post":
                method = Operation.Method.POST;
                break;
            case "put":
                method = Operation.Method.PUT;
                break;
            case "options":
                method = Operation.Method.OPTIONS;
                break;
            case "patch":
                method = Operation.Method.PATCH;
                break;
            default:
                method = Operation.Method.GET;
                break;
        }
        return method;
    }

    /**
     * Decides how one function takes part in the path map. Remote functions that have their own
     * httpmethod, a component HTTPMETHOD or a verb name are grouped under their RESTPATH, which
     * may be null. Otherwise, a function with a RESTPATH in a component without HTTPMETHOD that
     * returns a CFC is treated as a sub-resource locator. All other functions are ignored.
     */
    private void updateRestPathOperationMap(Map<String, List<Map>> restPathOperations, Map method, TemplateProxy proxy, NeoPageContext pageContext) {
        // The proxy's metadata is read again on each call to get the component-level HTTPMETHOD.
        AttributeCollection descriptor = (AttributeCollection) proxy.getMetadata();
        String comphttpMethod = (String) descriptor.get("HTTPMETHOD");
        String methodName = (String) method.get("NAME");

        // Get the http method of the remote function with isMethodNameHttpVerb check
        boolean isMethodNameHttpVerb = isMethodNameHttpVerb(methodName);
        if ("remote".equalsIgnoreCase((String) method.get("access")) && ((method.get("httpmethod") != null) || !isNullorEmpty(comphttpMethod) || isMethodNameHttpVerb)) {
            String restPath = (String) method.get("RESTPATH");
            modifyRestPathMap(restPathOperations, method, restPath);
        } else if ((method.get("RESTPATH") != null) && isNullorEmpty(comphttpMethod)) {
            String retType = (String) method.get("returntype");
            String restPath = (String) method.get("RESTPATH");
            if (SkeletonClassLoader.isCFC(retType)) {
                updateRestPathMapForSubresource(restPath, retType, restPathOperations, proxy, pageContext);
            }
        }
    }
    
    /**
     * Matching ignores case, so "post" and "Post" both match; a null name matches nothing, because
     * equalsIgnoreCase(null) is false.
     */
    private boolean isMethodNameHttpVerb(String methodName) {
        boolean isMethodNameHttpVerb = false;
        if (httpMethods.stream().anyMatch(x -> x.equalsIgnoreCase(methodName))) {
        	isMethodNameHttpVerb = true;
        }
        
        return isMethodNameHttpVerb;
    }

    /**
     * Groups the functions of the component returned by a locator under the locator's path. With
     * parent "orders" and a target function RESTPATH "{id}", the key becomes "orders/{id}", which
     * generateApiDeclaration turns into "/shop/orders/{id}" under component path "/shop". Here
     * only a non-null function httpmethod counts, not the component value or the function name.
     */
    private void updateRestPathMapForSubresource(String parentRestPath, String ret_type, Map<String, List<Map>> restPathOperations, TemplateProxy proxy, NeoPageContext pageContext){
        try{

            TemplateProxy tp = TemplateProxyFactory.resolveName(ret_type, proxy, pageContext);
            AttributeCollection metadata = (AttributeCollection) tp.getMetadata();
            tp.release();

            // get all functions from CFC
            Object[] methods = (Object[]) metadata.get("functions");
            for (int i = 0; (methods != null) && i < methods.length; i++) {
                Map method = (Map) methods[i];

                if ("remote".equalsIgnoreCase((String) method.get("access")) && (method.get("httpmethod") != null)) {
                    String restPath = (String) method.get("RESTPATH");
                    if (!isNullorEmpty(restPath)) {
                        modifyRestPathMap(restPathOperations, method, parentRestPath + "/" + restPath);
                    } else {
                        modifyRestPathMap(restPathOperations, method, parentRestPath);
                    }
                } else {
                    if (method.get("RESTPATH") != null) {
                        String retType = (String) method.get("returntype");
                        // Nested locators are followed with the extended path; only a locator
                        // returning exactly the current type name is skipped.
                        if (SkeletonClassLoader.isCFC(retType) && !ret_type.equals(retType)) {
                            String restPath = (String) method.get("RESTPATH");
                            updateRestPathMapForSubresource(parentRestPath + "/" + restPath, retType, restPathOperations, proxy, pageContext);
                        }
                    }
                }
            }
        }
        catch (Throwable e) {
            LOGGER.error(e);
        }
    }

    /**
     * Appends the function to the list for its path, creating the list on first use; a null path
     * is a valid HashMap key.
     */
    private void modifyRestPathMap(Map<String, List<Map>> restPathOperations, Map method, String restPath) {
        List<Map> operations = restPathOperations.get(restPath);
        if (operations != null && !operations.isEmpty()) {
            operations.add(method);
        } else {
            List<Map> operation = new ArrayList<Map>();
            operation.add(method);
            restPathOperations.put(restPath, operation);
        }
    }

    /**
     * Walks the extends chain from subclass to base and keeps the first function seen for each
     * NAME, so overrides win. A function with httpMethod, produces, consumes or restPath is kept.
     * A function with none of these is kept only if some parameter has restargsource or
     * restargname.
     */
    private Map<String, Map> getExtendedMethods(AttributeCollection extending, Map<String, Map> allMethods) {
        Object[] methods = (Object[]) extending.get("functions");
        for (int i = 0; (methods != null) && i < methods.length; i++) {
            Map inheritedMethod = (Map) methods[i];
            boolean allmethodsContains = allMethods.keySet().contains((String) inheritedMethod.get("NAME"));
            if (!allmethodsContains) {
                if (!inheritedMethod.containsKey("httpMethod") && !inheritedMethod.containsKey("produces") && !inheritedMethod.containsKey("consumes") && !inheritedMethod.containsKey("restPath")) { // not an annotation based rest cfc
                    Object[] parameters = (Object[]) inheritedMethod.get("parameters");
                    for (int j = 0; (parameters != null) && j < parameters.length; j++) {
                        Map parameter = (Map) parameters[j];
                        if (parameter.containsKey("restargsource") || parameter.containsKey("restargname")) {
                            allMethods.put((String) inheritedMethod.get("NAME"), inheritedMethod);
                        }
                    }
                } else {
                    allMethods.put((String) inheritedMethod.get("NAME"), inheritedMethod);
                }
            }
        }

        if (isExtended(extending)) {
            AttributeCollection base = (AttributeCollection) extending.get("extends");
            getExtendedMethods(base, allMethods);
        }

        return allMethods;
    }

    /**
     * Only an extends entry naming a component other than WEB-INF.cftags.component counts; a
     * missing extends entry also gives false.
     */
    private boolean isExtended(AttributeCollection extending) {
        // Check if the CFC extends another CFC.
        AttributeCollection base = (AttributeCollection) extending.get("extends");
        if (base != null) {
            String baseClass = (String) base.get("name");
            // extending the base component does not count as extending a CFC
            isExtending = !"WEB-INF.cftags.component".equals(baseClass);
        } else {
            isExtending = false;
        }

        return isExtending;
    }

    /**
     * Keys are lowercase CFML type names and values are Swagger type names. Lookups lowercase the
     * type but do not trim it.
     */
    private static final FastHashtable mappingsForCFCtoSwagger = new FastHashtable();
    static {
        mappingsForCFCtoSwagger.put("string", "string");
        mappingsForCFCtoSwagger.put("uuid", "string");
        mappingsForCFCtoSwagger.put("guid", "string");
        mappingsForCFCtoSwagger.put("query", "query");
        mappingsForCFCtoSwagger.put("documentquery", "coldfusion.xml.rpc.DocumentQueryBean");
        mappingsForCFCtoSwagger.put("void", "void");
        mappingsForCFCtoSwagger.put("numeric", "number");
        mappingsForCFCtoSwagger.put("boolean", "boolean");
        mappingsForCFCtoSwagger.put("date", "string");
        mappingsForCFCtoSwagger.put("any", "Object");
        mappingsForCFCtoSwagger.put("array", "array");
        mappingsForCFCtoSwagger.put("binary", "byte[]");
        mappingsForCFCtoSwagger.put("struct", "struct");
        mappingsForCFCtoSwagger.put("xml", "string");
    }



    // List of CFC complex mappings.
    private static final Set<String> complexCFCmappings;
    static {
        complexCFCmappings = new HashSet<String>();
        complexCFCmappings.add("query");
        complexCFCmappings.add("struct");
    }

    /**
     * Keyed by values of mappingsForCFCtoSwagger. Values without an entry here are handled by the
     * explicit checks in createRecursiveModels.
     */
    private static final FastHashtable swaggerToPrimitiveType = new FastHashtable();
    static {
        swaggerToPrimitiveType.put("string", PrimitiveType.STRING);
        swaggerToPrimitiveType.put("date", PrimitiveType.DATE);
        swaggerToPrimitiveType.put("boolean", PrimitiveType.BOOLEAN);
        swaggerToPrimitiveType.put("number", PrimitiveType.DOUBLE);
    }

    /**
     * Stored in upper case; isMethodNameHttpVerb compares ignoring case.
     */
    private static final Set<String> httpMethods = new HashSet<String>();
    static {
        httpMethods.add("GET");
        httpMethods.add("PUT");
        httpMethods.add("POST");
        httpMethods.add("DELETE");
        httpMethods.add("OPTIONS");
        httpMethods.add("HEAD");
        httpMethods.add("PATCH");
    }
}
