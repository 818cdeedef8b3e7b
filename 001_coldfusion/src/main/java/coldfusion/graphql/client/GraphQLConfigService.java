/*
 * Keeps two stores of GraphQL client settings in step with their files. One is an alias-keyed
 * ConfigMap of client configs, persisted through the inherited serialize calls. The other is an
 * XML build file whose services element is parsed into a flattened per-service map. load must run
 * before any other method, since it fills configSetting and parses the XML. Adding or deleting a
 * service rewrites the XML file and then rereads it, which rebuilds serviceConfigMap. Header
 * values in both stores are encrypted with the PasswordUtils seed when written and decrypted on
 * read, and update re-encrypts stored client configs when that seed changes.
 */
package coldfusion.graphql.client;

import coldfusion.centralconfig.client.CentralConfigClientUtil;
import coldfusion.cloud.exception.ValidationException;
import coldfusion.cloud.util.ValidatorFiller;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.Array;
import coldfusion.runtime.DotResolver;
import coldfusion.runtime.Struct;
import coldfusion.server.CFService;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.util.PasswordUtils;
import coldfusion.util.RB;
import coldfusion.util.StructUtil;
import coldfusion.util.Utils;
import coldfusion.xml.XmlFunctions;
import coldfusion.xml.XmlNodeArray;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlNodeMap;
import coldfusion.xml.XmlProcessor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.apache.commons.collections4.SetUtils;
import org.apache.xerces.dom.DeferredTextImpl;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GraphQLConfigService extends ServiceBase implements Observer, StructUtil {

    /**
     * Appended after every line read, so the parsed XML keeps its line breaks even though
     * readAllLines strips them.
     */
    private static final String NEWLINE_CHAR = "\n";
    /**
     * Suffix joined after a service name to reach that service's header elements in
     * decryptHeadersAndRewriteServiceConfig.
     */
    private static final String INTROSPECTION_HEADERS_XPATH = "/introspection/headers";
    private static final String SLASH = "/";

    public final static String TYPE = "type";

    /**
     * Used by addServiceConfig to populate a ServiceConfig from a struct, using the consumer map
     * from GraphQLServiceConfigMetadata.
     */
    ValidatorFiller filler = ValidatorFiller.INSTANCE;
    /**
     * Both files are made canonical in load before anything reads them.
     */
    private File graphQlClientConfigFile;
    private File serviceConfigFile;
    /**
     * Alias to Struct of client settings whose header values are stored encrypted; it stays null
     * until load runs.
     */
    private ConfigMap configSetting;
    /**
     * The parsed XML document; services is its services element, the parent that addServiceConfig
     * appends new service elements to.
     */
    private XmlNodeList serviceConfig;
    private XmlNodeList services;
    private static final List emptyList = Arrays.asList();
    private static final Map EMPTY_MAP = new Struct();
    /**
     * After readServiceConfigFile, maps a service name to a flat map with service_name and
     * root_package_name, plus either service_url and headers or schema_path.
     */
    private Map serviceConfigMap = new LinkedHashMap();

    public static final String GRAPHQL_SERVICE_CONFIG_FILE = "graphql_serviceconfig.pom";

    static final String SEPARATOR = System.getProperty("file.separator");
    static final String GQL = "gql";
    private static final String GRAPHQL_SERVICE_CONFIG_LIST_KEY = "GRAPHQLSERVICECONFIG";
    private static final String ALIAS_KEY = "ALIAS";

    /**
     * Directory path made of CFService._path, then gql, then a trailing separator.
     */
    static final String GQL_ROOT = CFService._path + GraphQLConfigService.SEPARATOR +
            GraphQLConfigService.GQL + GraphQLConfigService.SEPARATOR;


    /**
     * readServiceConfigFile takes the read lock and writeServiceConfigFile the write lock, so a
     * read of the XML cannot overlap a write made through this class.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();

    public static final String OLDSEEDVAL = "<OLD_SEED_PLACEHOLDER>";

    /**
     * Only the headers key is treated as secret; its value must be a Struct of String values, and
     * each value is encrypted on its own.
     */
    private static final Set<String> fieldsToBeEncrypted = SetUtils.<String>unmodifiableSet(new HashSet<>(Arrays.asList("headers")));
    // Seed from PasswordUtils
    private String seed;

    /**
     * Only records the files; nothing is read until load.
     */
    public GraphQLConfigService(File graphQlClientConfigFile, File serviceConfigFile) {
        this.graphQlClientConfigFile = graphQlClientConfigFile;
        this.serviceConfigFile = serviceConfigFile;
    }

    public GraphQLConfigService(String graphQlClientConfigFile, String serviceConfigFile) {
        this.graphQlClientConfigFile = new File(graphQlClientConfigFile);
        this.serviceConfigFile = new File(serviceConfigFile);
    }
    
    /**
     * Works on a duplicate so that encrypting the headers does not change the caller's struct.
     * transformToGraphQLConfig validates the data and supplies the client name used as the key. A
     * duplicate alias is rejected before anything is put in configSetting. A ServiceException from
     * store is only printed, so the in-memory entry stays even when persisting fails.
     */
    public void addConfigData(Struct struct) {
        Struct structCopy = null;
        try {
            structCopy = (Struct) struct.duplicate();
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to make a copy of Struct!");
        }
        AbstractGraphQLConfig cfGraphQLConfig = transformToGraphQLConfig(structCopy);
        String serviceName = cfGraphQLConfig.getClientName();
        encryptField(structCopy);
        if(configSetting.containsKey(serviceName)) {
            throw new ValidationException(serviceName + " alias already exists.");
        }
        configSetting.put(serviceName, structCopy);
        try {
            store(cfGraphQLConfig.getClientName(), structCopy,null);
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutates the given struct by replacing its headers value with the encrypted Struct.
     */
    private void encryptField(Struct struct) {
        fieldsToBeEncrypted.forEach((fieldName) -> {
            if(struct.containsKey(fieldName)) {
                struct.put(fieldName, encryptOnlyValues((Struct)struct.get(fieldName)));
            }
        });
    }

    /**
     * Rewrites src in place using the current PasswordUtils seed rather than the seed field; a
     * non-String value fails the cast.
     */
    private Struct encryptOnlyValues(Struct src) {
        src.forEach((key, value) -> {
            src.put(key, PasswordUtils.encryptPassword((String) value, PasswordUtils.getInstance().getSeedValue()));
        });
        return src;
    }

    private void decryptField(Struct struct, String seed) {
        fieldsToBeEncrypted.forEach((fieldName) -> {
            if(struct.containsKey(fieldName)) {
                struct.put(fieldName, decryptOnlyValues((Struct)struct.get(fieldName), seed));
            }
        });
    }

    /**
     * Builds a new Struct instead of changing src, so a header Struct that is still referenced
     * from a stored entry stays encrypted when a caller's copy is decrypted.
     */
    private Struct decryptOnlyValues(Struct src, String seed) {
        Struct headersStruct = new Struct();
        src.forEach((key, value) -> {
            headersStruct.put(key, PasswordUtils.decryptPassword((String) value, seed));
        });
        return headersStruct;
    }

    /**
     * On first load the service is passed to CentralConfigClientUtil.delayStore after the base
     * start.
     */
    @Override
    public void start() throws ServiceException {
        super.start();
        if(isFirstLoad()) {
            CentralConfigClientUtil.delayStore(this);
        }
    }
    
	/**
	 * Returns one copy per non-null stored entry, each with its headers decrypted using the
	 * current seed; the stored entries keep their encrypted values.
	 */
	public List<Struct> getAllConfigData(){
		Collection<Map> graphQLConfigs = configSetting.values();
		return graphQLConfigs.stream().filter(Objects::nonNull).map((map)-> {
			Struct configData =  new Struct();
			configData.putAll(map);
			decryptField(configData, PasswordUtils.getInstance().getSeedValue());
			return configData;
		}).collect(Collectors.toList());
	}
	
	/**
	 * The removed value is kept so it can be handed to store as the old value of the deleted
	 * alias.
	 */
	public void deleteConfigData(String alias) throws ServiceException {
		if(!configSetting.containsKey(alias)) {
			throw new ConfigDoesNotExistException(alias);
		}
		Object copy = configSetting.get(alias);
		configSetting.remove(alias);
		store(alias, null, copy);
	}
	
	/**
	 * Returns a decrypted copy of the entry; an unknown alias raises ConfigDoesNotExistException
	 * rather than returning null.
	 */
	public Struct getConfigData(String alias) {
		Map map = (Map) configSetting.get(alias);
		//Throw exception here
		if(Objects.isNull(map)) {
			throw new ConfigDoesNotExistException(alias);
		}
		Struct configData =  new Struct();
		configData.putAll(map);
		decryptField(configData, PasswordUtils.getInstance().getSeedValue());
		return configData;
	}
	
	/**
	 * Builds the config object from the decrypted copy, so the object carries plaintext header
	 * values.
	 */
	public AbstractGraphQLConfig getConfig(String alias) {
		if(Objects.isNull(alias) || !configSetting.containsKey(alias)) {
			throw new ValidationException("Invalid GraphQL Config Alias (null/Not found)");
		}else {
			return transformToGraphQLConfig(getConfigData(alias));
		}
	}
	
	/**
	 * Merges a partial struct into an existing entry. Header values are merged as plaintext
	 * because getConfigData returns a decrypted copy. The merged result is then validated,
	 * re-encrypted and stored under the same alias.
	 */
	public void modifyConfigData(String oldAlias, Struct struct) throws ServiceException {
		if(Objects.isNull(oldAlias)) {
			throw new ValidationException("oldAlias is null.");
		}
		if(Objects.isNull(struct)) {
			throw new ValidationException("config struct is null");
		}
		if(!configSetting.containsKey(oldAlias)) {
			throw new ConfigDoesNotExistException(oldAlias);
		}
		if(struct.containsKey("alias")) {
			throw new ValidationException("Alias cannot be modified once created. Please create configuration with a new alias");
		}
		Struct oldStruct = getConfigData(oldAlias);
		// Snapshot of the decrypted entry taken before the merge; it is what store later receives
		// together with the caller's struct.
		Struct oldStructCopy = new Struct();
		oldStructCopy.putAll(oldStruct);
		// Merges nested maps key by key. For example, old headers {A:1,B:2} merged with new
		// headers {B:3} give {A:1,B:3}.
		replaceOldValues(oldStruct, struct);
		AbstractGraphQLConfig graphQLConfig = transformToGraphQLConfig(oldStruct);
		// Forces the key back to oldAlias, whatever client name the merged data would produce.
		graphQLConfig.setClientName(oldAlias);
		encryptField(oldStruct);
		// Stores a new Struct filled from the case-handled key set rather than the Struct itself, so
		// the persisted entry keeps the keys as they were written, with the headers already
		// re-encrypted.
		Struct storedStruct = new Struct();
		storedStruct.putAll((Map) oldStruct.caseHandledKeySet().stream().collect(Collectors.toMap(key->key, key-> oldStruct.get(key))));
		configSetting.put(graphQLConfig.getClientName(), storedStruct);
		store(graphQLConfig.getClientName(), oldStructCopy, struct);
	}
    
    @Override
    public void load() throws ServiceException {
        try {
            graphQlClientConfigFile = Utils.getCanonicalFile(graphQlClientConfigFile);
            serviceConfigFile = Utils.getCanonicalFile(serviceConfigFile);
            configSetting = (ConfigMap) deserialize(graphQlClientConfigFile);
            readServiceConfigFile();
            // Takes the first match; if the property is absent, get(0) fails and load throws.
            XmlNodeList cfusionHome = (XmlNodeList) ((Array) XmlProcessor.search(serviceConfig, "/project/properties/cfusion.home")).get(0);
            Node firstNode = cfusionHome.getFirstNode();
            if(!CFService._rootdir.equals(firstNode.getTextContent())) {
                firstNode.setTextContent(CFService._rootdir);
                writeServiceConfigFile(serviceConfigFile, serviceConfig.toString());
                readServiceConfigFile();
            }
            if (configSetting == null) {
                configSetting = new ConfigMap(this, "graphqlclientConfig");
            }
        } catch(Exception e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Under the read lock, reads the whole file and parses it, then finds the first services
     * element and rebuilds serviceConfigMap from it.
     */
    private void readServiceConfigFile() throws IOException {
        final StringBuilder sb = new StringBuilder();
        try {
            readLock.lock();
            Files.readAllLines(Paths.get(serviceConfigFile.getAbsolutePath())).forEach(line -> {
                sb.append(line);
                sb.append(NEWLINE_CHAR);
            });
            serviceConfig = XmlProcessor.parse(sb.toString(), true);
            services = (XmlNodeList) ((Array) XmlProcessor.search(serviceConfig, "/project/build/plugins/plugin/executions/execution/configuration/services")).get(0);
            // convertToMap only adds entries, so the map is cleared first to drop services removed
            // since the last read.
            serviceConfigMap.clear();
            convertToMap(services.getFirstNode(), serviceConfigMap);
            // Replaces the raw nested map with the flat form that getServiceConfig and
            // getAllServicesConfig return.
            flattenServiceMap();
        }  finally {
            readLock.unlock();
        }
    }

    /**
     * When the services element's only child is text, convertToMap stores it as a String; there
     * are then no services to flatten, and the map is left as it is.
     */
    private void flattenServiceMap() {
        if (serviceConfigMap.get("services") instanceof String) {
            return;
        }
        serviceConfigMap = (Map) serviceConfigMap.get("services");
        Set<String> serviceNames = serviceConfigMap.keySet();
        Map flattenedServiceMap = new LinkedHashMap();
        serviceNames.forEach(serviceName -> {
            LinkedHashMap flattenedServiceBody = new LinkedHashMap();
            // Expects every service to have a compilationUnit holding compilerParams; either one
            // missing makes the cast chain throw.
            Map serviceBody = (Map) serviceConfigMap.get(serviceName);
            Map compilationUnit = (Map) serviceBody.get("compilationUnit");
            Map compilerParams = (Map) compilationUnit.get("compilerParams");
            Map introspection = (Map) serviceBody.get("introspection");
            flattenedServiceBody.put("service_name", serviceName);
            flattenedServiceBody.put("root_package_name", compilerParams.get("rootPackageName"));
            // A service with an introspection element is described by its endpoint and headers;
            // any other service is described by its schema path.
            if(Objects.nonNull(introspection)) {
                flattenedServiceBody.put("service_url", introspection.getOrDefault("endpointUrl", null));
                
                // decrypt the headers here and add them - decrypt them here.
                Map headersMap = (Map) introspection.getOrDefault("headers", null) ;
                // headersMap is null when the headers element had no content, because convertToMap
                // skips empty leaf elements.
                if(headersMap != null) {
					// The headers are wrapped under a headers key because decryptField looks
					// fields up by name; what comes back is a new Struct of plaintext values.
					Struct headers = new Struct();
					Struct childMap = new Struct();
	                childMap.putAll(headersMap);
					headers.put("headers", childMap);
                    decryptField(headers, PasswordUtils.getInstance().getSeedValue());
                    flattenedServiceBody.put("headers", headers.get("headers"));
                } 
            } else{
                // Strips the first 16 characters, the length of "${cfusion.home}/". For example,
                // "${cfusion.home}/gql/a.graphqls" becomes "gql/a.graphqls".
                flattenedServiceBody.put("schema_path", ((String)serviceBody.get("schemaPath")).substring("${cfusion.home}/".length()));
            }
            flattenedServiceMap.put(serviceName, flattenedServiceBody);
        });
        serviceConfigMap = flattenedServiceMap;
    }
    
    /**
     * Returns a Struct copy of the flattened entry, or null when the name is unknown.
     */
    public Map getServiceConfig(String name) {
        if(serviceConfigMap.containsKey(name)) {
        	Struct struct = new Struct();
        	struct.putAll((Map)serviceConfigMap.get(name));
            return struct;
        }
        return null;
    }
    
    /**
     * Each flattened entry is copied into a new Struct, so changing a result does not change
     * serviceConfigMap.
     */
    public List<Struct> getAllServicesConfig(){
		return (List<Struct>) serviceConfigMap.values().stream().filter(Objects::nonNull).map((map)-> {
			Struct struct = new Struct();
			struct.putAll((Map)map);
			return struct;
		}).collect(Collectors.toList());    	
    }
    
    /**
     * Runs a delete followed by an add; if the add fails, the deletion has already been written to
     * the file.
     */
    public void updateServiceConfig(String oldServiceName, Struct updatedConfigStruct) throws ServiceException {
        try {
            deleteServiceConfig(oldServiceName);
            addServiceConfig(updatedConfigStruct);
        }catch(Exception e) {
            CFLogs.APPLICATION_LOG.error(e);
            throw new ServiceException(e);
        }
    }
    
    /**
     * Edits the serialized XML as text, cutting from the first "<name>" through the matching
     * "</name>". The file is then rewritten and reread.
     */
    public void deleteServiceConfig(String name) throws ServiceException {
        if(!serviceConfigMap.containsKey(name)) {
            throw new ValidationException(RB.getString(GraphQLConfigService.class, "GraphQLConfigService.ServiceNameAbsentException"));
        }
        try {
            String configString = serviceConfig.toString();
            int serviceStartIndex = configString.indexOf("<" + name +">");
            int serviceEndIndex = serviceConfig.toString().indexOf("</" + name +">");
            // The end offset skips the closing tag, whose length is 3 plus the name length. For
            // name svc, 3 + 3 = 6 characters, the length of "</svc>".
            String resultServiceConfig = configString.substring(0, serviceStartIndex) + configString.substring(serviceEndIndex + 3 + name.length(), configString.length());
            writeServiceConfigFile(serviceConfigFile, resultServiceConfig);
            readServiceConfigFile();
        } catch (Exception e) {
            CFLogs.APPLICATION_LOG.error(e);
            throw new ServiceException(e);
        }
    }

    /**
     * Encrypts the headers in the caller's struct in place before filling ServiceConfig. It then
     * builds the service element under services: compilationUnit with a name and compilerParams,
     * followed by either introspection or schemaPath. Every exception, validation failures
     * included, is logged and wrapped in a ServiceException.
     */
    public void addServiceConfig(Struct struct) throws ServiceException {
        FileWriter fileWriter = null;
        try {
            encryptField(struct);
            ServiceConfig serviceConfig = new ServiceConfig();
            filler.fillObject(serviceConfig, struct, GraphQLServiceConfigMetadata.getInstance().getConsumerMap());
            String serviceName = serviceConfig.getServiceName();
            if(serviceConfigMap.containsKey(serviceName)) {
                throw new ValidationException(RB.getString(GraphQLConfigService.class, "GraphQLConfigService.ServiceAlreadyExistsException",serviceName));
            }
            XmlNodeArray servicesChilrenArray = addChildToNode(services, serviceName);
            // addChildToNode returns the parent's children array, so the last element is the child
            // just added.
            XmlNodeList newService = (XmlNodeList) servicesChilrenArray.get(servicesChilrenArray.size() - 1);
            XmlNodeArray newServiceChildrenArray = addChildToNode(newService, "compilationUnit");
            XmlNodeList compilationUnit = (XmlNodeList)newServiceChildrenArray.get(newServiceChildrenArray.size() - 1);
            XmlNodeArray compilationUnitChildrenArray = addChildToNode(compilationUnit,"name",serviceName);
            compilationUnitChildrenArray = addChildToNode(compilationUnit, "compilerParams");
            XmlNodeList compilerParams = (XmlNodeList)compilationUnitChildrenArray.get(compilationUnitChildrenArray.size() - 1);
            XmlNodeArray compilerParamsChildrenArray = addChildToNode(compilerParams, "rootPackageName",serviceConfig.getRootPackageName());
            if(serviceConfig.getCustomTypes() != null) {
                compilerParamsChildrenArray = addChildToNode(compilerParams, "customTypeMapping");
                XmlNodeList customTypeMapping = (XmlNodeList)compilerParamsChildrenArray.get(compilerParamsChildrenArray.size() - 1);
                // Each custom type name is mapped to the CustomScalar class.
                serviceConfig.getCustomTypes().forEach(type -> addChildToNode(customTypeMapping, type, "coldfusion.graphql.client.CustomScalar"));
            }
            // A service URL takes precedence, so schemaPath is written only when there is no URL.
            // The headers element is added even when there are no headers, and the timeouts are
            // fixed at 10 seconds.
            if(serviceConfig.getServiceUrl() != null) {
                newServiceChildrenArray = addChildToNode(newService, "introspection");
                XmlNodeList introspection = (XmlNodeList) newServiceChildrenArray.get(newServiceChildrenArray.size() - 1);
                addChildToNode(introspection, "enabled", "true");
                addChildToNode(introspection, "endpointUrl", serviceConfig.getServiceUrl());
                XmlNodeArray introspectionchildrenArray = addChildToNode(introspection, "headers");
                XmlNodeList headers = (XmlNodeList) introspectionchildrenArray.get(introspectionchildrenArray.size() - 1);
                if(Objects.nonNull(serviceConfig.getHeaders())) {
                    serviceConfig.getHeaders().forEach((key, value) -> {
                        addChildToNode(headers,key,value);
                    });
                }
                
                addChildToNode(introspection, "connectTimeoutSeconds", "10");
                addChildToNode(introspection, "readTimeoutSeconds", "10");
                addChildToNode(introspection, "writeTimeoutSeconds", "10");
                addChildToNode(introspection, "useSelfSignedCertificat", "false");
                addChildToNode(introspection, "useGzip", "false");
            }else{
                String schemaPath = serviceConfig.getSchemaPath();
                //checking for "${cfusion.home}/" to make sure that the schema path was not gotten from service config file
                //which was getting revaluated with the first ${cfusion.home} and getting saved twice.
                if(schemaPath != null) {
                    // A plain path such as gql/a.graphqls is stored as
                    // ${cfusion.home}/gql/a.graphqls, and an already prefixed path is kept as it
                    // is.
                    newServiceChildrenArray = addChildToNode(newService, "schemaPath", schemaPath.contains("${cfusion.home}/") ? schemaPath : "${cfusion.home}/" + schemaPath);
                }
            }
            // rewrite the file!
            writeServiceConfigFile(serviceConfigFile, this.serviceConfig.toString());
            // Rereading rebuilds serviceConfigMap, so the new service shows up with its headers
            // decrypted.
            readServiceConfigFile();
        } catch (Exception e) {
            CFLogs.APPLICATION_LOG.error(e);
            throw new ServiceException(e);
        }
    }

    /**
     * Overwrites the file while holding the write lock. Errors are only logged and not rethrown,
     * so callers go on to reread the file even when the write failed.
     */
    private void writeServiceConfigFile(File file, String content) {
        FileWriter fileWriter = null;
        writeLock.lock();
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.flush();
        }catch(Exception e) {
            CFLogs.SERVER_LOG.error(e);
        }finally {
            closeFileWriter(fileWriter);
            writeLock.unlock();
        }
    }

    /**
     * A failure to close is logged and not rethrown.
     */
    private void closeFileWriter(FileWriter fileWriter) {
        if(fileWriter != null) {
            try {
                fileWriter.close();
            } catch (Exception e) {
                CFLogs.APPLICATION_LOG.error(e);
            }
        }
    }

    /**
     * The new child element has empty text.
     */
    private XmlNodeArray addChildToNode(XmlNodeList node, String childName) {
        return addChildToNode(node, childName, "");
    }
    
       
    /**
     * Fetches the node's XmlChildren array, creates an element owned by the serviceConfig
     * document, sets its text and appends it to that array.
     */
    private XmlNodeArray addChildToNode(XmlNodeList node, String childName, String text) {
        XmlNodeArray servicesChildrenArray = (XmlNodeArray) DotResolver.LhsResolve(new XmlNodeMap(node), new String[]{"XmlChildren"}, 0, false);
        XmlNodeList childNode = XmlFunctions.XmlElementNew(serviceConfig, childName);
        childNode.getFirstNode().setTextContent(text);
        servicesChildrenArray.add(childNode);
        return servicesChildrenArray;
    }

    /**
     * Children of these elements go into a list of maps instead of a keyed map, so repeated child
     * elements such as several plugin entries do not overwrite one another.
     */
    Set<String> listNodes = new HashSet<>(Arrays.asList("plugins", "dependencies"));
    /**
     * A leaf with non-blank text maps its name to its text, and a leaf with blank text is dropped.
     * Nodes named in listNodes become lists of their non-empty child maps, and any other node
     * becomes a map of its children. In those child maps, repeated element names overwrite earlier
     * ones, and non-blank text nodes appear under the key #text.
     */
    private void convertToMap(Node node, Map map) {
        if(!node.hasChildNodes() && node.getTextContent().trim().length() > 0) {
            map.put(node.getNodeName(), node.getTextContent());
        }else if(node.hasChildNodes() || node.getTextContent().trim().length() != 0){
            NodeList children = node.getChildNodes();
            int numberOfChildren = children.getLength();
            if(listNodes.contains(node.getNodeName())){
                ArrayList list = new ArrayList();
                for (int i = 0; i < numberOfChildren; i++) {
                    Node child = children.item(i);
                    Map childMap = new LinkedHashMap();
                    convertToMap(child, childMap);
                    if(!childMap.isEmpty()) {
                        list.add(childMap);
                    }
                }
                map.put(node.getNodeName(), list);
            } else {
                // Only the Xerces deferred text node class is treated as a plain value; a single
                // text child of any other class goes through the recursive branch instead.
                if (numberOfChildren == 1 && node.getFirstChild() instanceof DeferredTextImpl) {
                    // a single text child is stored as the node's plain value
                    map.put(node.getNodeName(), node.getFirstChild().getTextContent());
                } else {
                    Map childrenMap = new LinkedHashMap();
                    for (int i = 0; i < numberOfChildren; i++) {
                        Node child = children.item(i);
                        convertToMap(child, childrenMap);
                    }
                    map.put(node.getNodeName(), childrenMap);
                }
            }
        }
    }

    @Override
    public Map getResourceBundle() {
        if(rb == null) {
            rb = new HashMap();
            rb.put("graphqlclientConfig.formats", "coldfusion.server.MapFormatter");
            rb.put("graphqlclientConfig.value", "");
        }
        return rb;
    }

    @Override
    public void update(Observable o, Object arg) {
        String oldSeed = seed;
        if(o instanceof PasswordUtils && arg != null && (arg instanceof String)) {
            String seedVal = (String)arg;
            if(seedVal != null && seedVal.length() > 0) {
                seed = seedVal;
                if(oldSeed == null) {
                    return;
                }
                synchronized(seedVal) {
                    reEncryptPasswords(oldSeed);
                }
            }
        }
    }

    /**
     * Each entry gets a freshly decrypted headers Struct, which encryptField then encrypts in
     * place. After that the whole map is stored.
     */
    private void reEncryptPasswords(String oldSeed) {
        configSetting.forEach((k, v) -> {
            decryptField((Struct) v, oldSeed);
            encryptField((Struct) v);
        });
        store();
    }

    @Override
    public void store(Object key, Object value, Object oldValue) throws ServiceException {
        serialize(configSetting, graphQlClientConfigFile, true, key, value, oldValue);
    }

    @Override
    public void store() {
        serialize(configSetting, graphQlClientConfigFile);
    }
    
    /**
     * A blank alias is rejected. The method returns null when there is no application scope or
     * when the GRAPHQLSERVICECONFIG list yields no entry for the alias.
     */
    public AbstractGraphQLConfig fromApplicationScope(String alias) {
    	if(alias.trim().isEmpty()) {
    		throw new ValidationException(RB.getString(GraphQLConfigService.class, "emptyServiceConfigAlias"));
    	}
        Struct struct = null;
        ApplicationScope appScope = (ApplicationScope) FusionContext.getApplicationScope();
        if (appScope == null) {
            return null;
        }
        List graphQLServiceConfig = (List) appScope.getApplicationSettingsMap().get(GRAPHQL_SERVICE_CONFIG_LIST_KEY);
        struct = getStructFromList(graphQLServiceConfig, ALIAS_KEY, alias);
        if(struct != null) {
        	return transformToGraphQLConfig(struct);
        }
        return null;
    }
    
    /**
     * An empty struct is rejected; otherwise the GraphQL client service from ServiceFactory builds
     * the config object, which is how add and modify validate their input.
     */
    public AbstractGraphQLConfig transformToGraphQLConfig(Struct struct) {
        if(struct.isEmpty()) {
            throw new ValidationException(RB.getString(GraphQLConfigService.class, "GraphQLConfigService.emptyGraphQLClientConfigException"));
        }
        return ServiceFactory.getGraphQLClientService(true).getGraphQLClientConfig(struct);
    }

    /**
     * For each new key: an absent key is added, a present non-Map value is replaced, and a present
     * Map value is merged recursively. In the recursive case the new value must also be a Map, or
     * the cast fails.
     */
    public void replaceOldValues(Map oldMap, Map newMap) {
        Iterator<Map.Entry<String, Object>> itr = newMap.entrySet().iterator();
        while(itr.hasNext()) {
            Map.Entry<String, Object> entry = itr.next();
            String newKey = entry.getKey();
            if(oldMap.containsKey(newKey)){
                Object oldVal = oldMap.get(newKey);
                if(!(oldVal instanceof Map)) {
                    oldMap.replace(newKey, entry.getValue());
                }else {
                    replaceOldValues((Map)oldVal, (Map)entry.getValue());
                }
            }else {
                oldMap.put(newKey, entry.getValue());
            }
        }
    }
    

    /**
     * Carries the missing alias. It is a non-static inner class, so it is only created inside
     * instance methods.
     */
    public class ConfigDoesNotExistException extends ApplicationException {
        public String configAlias;
        public ConfigDoesNotExistException(String configAlias){
            this.configAlias = configAlias;
        } 
    }


    /**
     * Returns the live map rather than a copy; every reread replaces it, so a reference held by a
     * caller goes stale after an add or delete.
     */
    public Map getServiceConfigMap() {
        return serviceConfigMap;
    }

    /**
     * Reads the XML at path and finds each service named in the current serviceConfigMap. It
     * writes that service's decrypted header values into the header nodes, then writes the file
     * back. serviceConfigFile is not touched and nothing is reloaded.
     */
    public void decryptHeadersAndRewriteServiceConfig(String path) throws IOException {
        StringBuilder sb = new StringBuilder();
        File tempFile = new File(path);
        Files.readAllLines(Paths.get(tempFile.getAbsolutePath())).forEach(line -> {
            sb.append(line);
            sb.append(NEWLINE_CHAR);
        });
        XmlNodeList tempServiceConfig = XmlProcessor.parse(sb.toString(), true);
        Set services = serviceConfigMap.keySet();
        services.forEach(service -> {
            Struct headers = new Struct();
            Array serviceHeaders = (Array) XmlProcessor.search(tempServiceConfig, "/project/build/plugins/plugin/executions/execution/configuration/services" + SLASH + service + "/introspection" + "/headers" );
            if(Objects.nonNull(serviceHeaders) && !serviceHeaders.isEmpty()) {
                convertToMap(((XmlNodeList) serviceHeaders.get(0)).getFirstNode(), headers);
            }
            Struct innerStruct = new Struct();
            // headers stays empty when the service has no headers element in this file or that
            // element has no content.
            if(!headers.isEmpty()) {
                // The parsed headers are copied into a Struct because decryptField casts the field
                // value to Struct.
                innerStruct.putAll((Map)headers.get("headers"));
                headers.put("headers", innerStruct);
                decryptField(headers, PasswordUtils.getInstance().getSeedValue());
                String headerXPathPrefix = new StringBuilder("/project/build/plugins/plugin/executions/execution/configuration/services").append(SLASH).append(service).append(INTROSPECTION_HEADERS_XPATH).append(SLASH).toString();
                ((Map)headers.get("headers")).forEach((headerKey, headerValue) -> {
                    // Each header is looked up by its element name, and names with no matching
                    // node are skipped.
                    Array searchResult = (Array) XmlProcessor.search(tempServiceConfig, headerXPathPrefix +headerKey );
                    if(!searchResult.isEmpty()) {
                        Node headerNode = ((XmlNodeList) searchResult.get(0)).getFirstNode();
                        headerNode.setTextContent((String)headerValue);
                    }
                });
            }
        });
        writeServiceConfigFile(tempFile, tempServiceConfig.toString());
    }
}
