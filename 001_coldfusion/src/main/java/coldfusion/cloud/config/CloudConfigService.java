/*
 * Keeps cloud service configurations in a ConfigMap keyed by alias, which is read from a file and
 * serialized back to it. load must run first, because it creates configSetting and every other
 * method reads that map. Add and modify first validate the struct by turning it into a typed
 * AbstractCloudConfig through transformToCloudConfig. Add, modify and delete then change the map
 * and call store with the alias, the new value and the old value, so serialize can record and
 * broadcast the change.
 */
package coldfusion.cloud.config;

import coldfusion.cloud.CloudServiceName;
import coldfusion.cloud.VendorCredentialService;
import coldfusion.cloud.exception.ValidationException;
import coldfusion.cloud.util.FieldTypecastUtil;
import coldfusion.cloud.util.ValidatorFiller;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.Struct;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;
import coldfusion.util.StructUtil;
import coldfusion.util.Utils;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.stream.Collectors;

public class CloudConfigService extends ServiceBase implements Observer, StructUtil {

    ValidatorFiller filler = ValidatorFiller.INSTANCE;
    private File cloudConfigFile;
    /**
     * Maps each alias to its stored config map; it stays null until load runs.
     */
    private ConfigMap configSetting;
    /**
     * Key of the config list in the application settings map; ALIAS_KEY is the field matched
     * inside each struct in that list.
     */
    private static final String CLOUD_SERVICE_CONFIG_LIST_KEY = "CLOUDSERVICECONFIG";
    private static final String ALIAS_KEY = "ALIAS";

    public CloudConfigService(File cloudConfigFile) {
        this.cloudConfigFile = cloudConfigFile;
    }

    /**
     * Accepts a ConfigMap passed as Object and copies its entries into a Struct for the Struct
     * overload; any other type makes the cast throw ClassCastException.
     */
    public void addConfigData(Object config) {
        ConfigMap configMap = (ConfigMap) config;
        Struct struct = new Struct();
        struct.putAll(configMap);
        addConfigData(struct);
    }

    public void addConfigData(Struct config) {
        if (!config.containsKey("serviceName")) {
            throw new RuntimeException("serviceName field not present");
        }

        Struct structCopy = null;
        try {
            // The duplicate is what gets validated, normalized and stored, rather than the
            // caller's struct.
            structCopy = (Struct) config.duplicate();
        }
        catch(IllegalAccessException ae) {
            throw new RuntimeException("Unable to make a copy of Struct!");
        }
        // Validation runs before the alias check, so an invalid struct throws before configSetting
        // changes; the key comes from the parsed config.
        AbstractCloudConfig cloudConfigService = transformToCloudConfig(structCopy);
        if (configSetting.containsKey(cloudConfigService.getConfigAlias())) {
            throw new ValidationException(cloudConfigService.getConfigAlias() + " alias already exists.");
        }
        configSetting.put(cloudConfigService.getConfigAlias(), structCopy);

        try {
            // A null old value marks this as an addition; a failed serialize is only printed, and
            // the in-memory entry stays in place.
            store(cloudConfigService.getConfigAlias(), structCopy, null);
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each non-null stored map is copied entry by entry into a new Struct; an empty store gives an
     * empty list.
     */
    public List<Struct> getAllConfigData() {
        Collection<Map> cloudConfigs = configSetting.values();
        return cloudConfigs.stream().filter(Objects::nonNull).map(map -> {
            Struct struct = new Struct();
            struct.putAll(map);
            return struct;
        }).collect(Collectors.toList());
    }

    /**
     * The removed value is kept so that store receives it as the old value, with null as the new
     * one.
     */
    public void deleteConfigData(String alias) throws ServiceException {
        if (!configSetting.containsKey(alias)) {
            throw new ConfigDoesNotExistException(alias);
        }

        Object copy = configSetting.get(alias);
        configSetting.remove(alias);
        store(alias, null, copy);
    }

    public Struct getConfigData(String alias) {
        Map map = (Map) configSetting.get(alias);
        if (map == null) {
            throw new ConfigDoesNotExistException(alias);
        }
        Struct struct = new Struct();
        struct.putAll(map);
        return struct;
    }

    public AbstractCloudConfig getConfig(String configAlias) {
        // The existence check comes first, so a null or unknown alias gives a ValidationException
        // here instead of a ConfigDoesNotExistException.
        if(Objects.nonNull(configAlias) && configSetting.containsKey(configAlias)) {
            return transformToCloudConfig(getConfigData(configAlias));
        }
        throw new ValidationException("Invalid Cloud Config Alias (null/Not found)");
    }

    public void modifyConfigData(String oldAlias, Struct newConfig) throws ServiceException {
        if(Objects.isNull(oldAlias))
            throw new ValidationException("oldAlias is null.");

        if(Objects.isNull(newConfig))
            throw new ValidationException("config struct is null");

        if(!configSetting.containsKey(oldAlias))
            throw new ConfigDoesNotExistException(oldAlias);

        // newConfig carries only the fields being changed; the alias is the map key and cannot be
        // renamed this way.
        if(newConfig.containsKey("alias"))
            throw new ValidationException("Alias cannot be modified once created. Please create configuration with a new alias");


        // oldConfigStruct becomes the merge target, while copyOfOld keeps the previous values
        // untouched so they can be passed to store as the old value.
        Struct oldConfigStruct = (Struct) getConfigData(oldAlias).deepClone(true);
        Struct copyOfOld = new Struct();
        copyOfOld.putAll((Struct) oldConfigStruct.deepClone(true));
        replaceOldValues(oldConfigStruct, newConfig);

        // The merged struct is validated here, so a bad change throws before configSetting is
        // updated.
        AbstractCloudConfig abstractCloudConfig = transformToCloudConfig(oldConfigStruct);
        abstractCloudConfig.setConfigAlias(oldAlias);
        // Stored as a plain map over caseHandledKeySet under oldAlias; only the changed fields go
        // to store as the new value.
        configSetting.put(abstractCloudConfig.getConfigAlias(), oldConfigStruct.caseHandledKeySet().stream().collect(Collectors.toMap(key -> key, key -> oldConfigStruct.get(key))));
        store(abstractCloudConfig.getConfigAlias(), newConfig, copyOfOld);
    }

    @Override
    public void load() throws ServiceException {
        try {
            cloudConfigFile = Utils.getCanonicalFile(cloudConfigFile);
            this.configSetting = (ConfigMap)deserialize(cloudConfigFile);
            if (configSetting == null)
                configSetting = new ConfigMap(this, "cloudConfig");
        }
        catch(Exception e) {
            throw new ServiceException(e);
        }
    }

    @Override
    public Map getResourceBundle() {
        // Built once, lazily, in the inherited rb field; its keys use the same cloudConfig prefix
        // that load gives the ConfigMap.
        if (rb == null) {
            rb = new HashMap<>();
            rb.put("cloudConfig.formats", "coldfusion.server.MapFormatter");
            rb.put("cloudConfig.value", "");
        }
        return rb;
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    public void store(boolean broadcast) throws ServiceException {
        store(null, null, null, broadcast);
    }

    public void store(Object key, Object value, Object oldval) throws ServiceException {
        store(key, value, oldval, true);
    }

    /**
     * The other overloads feed this one, store(boolean) with null change details and the
     * three-argument form with broadcast true; store() calls the two-argument serialize instead.
     */
    public void store(Object key, Object value, Object oldval, boolean b) throws ServiceException {
        serialize(configSetting, cloudConfigFile, b, key, value, oldval);
    }

    public void store() {
        serialize(configSetting, cloudConfigFile);
    }

    /**
     * A blank alias throws ValidationException, and a missing application scope, or no struct
     * matching the alias in the CLOUDSERVICECONFIG list, returns null.
     */
    public AbstractCloudConfig fromApplicationScope(String alias) {
        if(alias.trim().isEmpty())
            throw new ValidationException(RB.getString(VendorCredentialService.class, "emptyServiceConfigAlias"));

        Struct struct = null;
        ApplicationScope appScope = (ApplicationScope) FusionContext.getApplicationScope();
        if(appScope == null)
            return null;
        List cloudServiceConfig = (List) appScope.getApplicationSettingsMap().get(CLOUD_SERVICE_CONFIG_LIST_KEY);

        struct = getStructFromList(cloudServiceConfig, ALIAS_KEY, alias);

        if(struct != null)
            return transformToCloudConfig(struct);
        return null;
    }

    /**
     * Writes the upper-cased serviceName back into the caller's struct before dispatching. For
     * example, "sqs" becomes "SQS", selects case SQS and is parsed by the SQS service. An empty
     * struct, a missing name or an unknown name each throw a ValidationException, and the last
     * quotes the name.
     */
    public AbstractCloudConfig transformToCloudConfig(Struct struct){
        if (struct.isEmpty())
            throw new ValidationException(RB.getString(CloudConfigService.class, "emptyCloudConfigStruct"));
        String serName = (String) struct.get("serviceName");
        if(serName == null)
            throw new ValidationException(RB.getString(CloudConfigService.class, "serviceNameAbsentInStruct"));
        serName = serName.toUpperCase();
        struct.put("serviceName", serName);

        CloudServiceName serviceName;
        try{
            serviceName = CloudServiceName.valueOf(FieldTypecastUtil.INSTANCE.getStringProperty(serName).toUpperCase());
        }catch(IllegalArgumentException ex){
            throw new ValidationException(RB.getString(CloudConfigService.class, "invalidServiceName", (serName != null && serName.length() > 0) ? serName : "empty"));
        }
        try{
            // A constant that has no case here falls to default and throws.
            switch (serviceName) {
                case S3:
                    return ServiceFactory.getS3Service().getServiceConfig(struct);
                case SNS:
                    return ServiceFactory.getSnsService().getSNSServiceConfig(struct);
                case SQS:
                    return ServiceFactory.getSqsService().getSQSServiceConfig(struct);
                case DYNAMODB:
                    return ServiceFactory.getDynamoDBService().getDynamoDBConfig(struct);
                case LAMBDA:
                    return ServiceFactory.getLambdaService(true).getLambdaServiceConfig(struct);
                case SERVICE_BUS:
                    return ServiceFactory.getServiceBusService().getServiceBusConfig(struct);
                case AZURE_BLOB:
                    return ServiceFactory.getAzureBlobService().getServiceConfig(struct);
                case PUBSUB:
                    return ServiceFactory.getPubSubService(true).getPubSubConfig(struct);
                case STORAGE:
                    return ServiceFactory.getStorageService(true).getStorageConfig(struct);
                case FIRESTORE:
                    return ServiceFactory.getFirestoreService().getFirestoreConfig(struct);
                default:
                    throw new ValidationException(serviceName.name() + " : is not configured with CloudConfigService");
            }
        }catch(IllegalArgumentException ex){
            String expMsg = ex.getMessage();
            if (expMsg.contains("maxNumberOfRetries")) {
                expMsg = expMsg.replace("maxNumberOfRetries", "numRetries");
            }
            throw new ValidationException(expMsg);
        }
    }

    /**
     * Merges newMap into oldMap in place, recursing where the old value is a Map; the new value is
     * then cast to Map. Example: old {a:1, b:{c:2}} with new {b:{c:5,d:3}, e:4} gives {a:1,
     * b:{c:5,d:3}, e:4}.
     */
    public void replaceOldValues(Map oldMap, Map newMap){
        Iterator<Map.Entry<String, Object>> itr = newMap.entrySet().iterator();
        while(itr.hasNext()){
            Map.Entry<String, Object> entry = itr.next();
            String newKey = entry.getKey();
            if(oldMap.containsKey(newKey)){
                Object oldVal = oldMap.get(newKey);
                if(!(oldVal instanceof Map)){
                    oldMap.replace(newKey, entry.getValue());
                }else{
                    replaceOldValues((Map) oldVal, (Map) entry.getValue());
                }
            }else{
                oldMap.put(newKey, entry.getValue());
            }
        }
    }

    /**
     * This is an inner class, so each instance belongs to an enclosing CloudConfigService; it
     * records the missing alias in configAlias.
     */
    public class ConfigDoesNotExistException extends ApplicationException {
        public String configAlias;

        public ConfigDoesNotExistException(String configAlias) {
            this.configAlias = configAlias;
        }
    }

}
