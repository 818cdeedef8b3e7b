/*
 * Keeps the server-wide cloud credentials: each one is a struct keyed by its alias in a ConfigMap
 * that is loaded from and serialized to one file, with the fields in fieldsToBeEncrypted stored
 * encrypted. Add, modify and delete run transform to check the input, encrypt it, update the map
 * and then call store with the key, the new value and the old value. Reads copy the stored struct
 * and decrypt it with the current PasswordUtils seed. The service watches PasswordUtils, and when
 * the seed changes it re-encrypts every stored entry. Callers can also resolve a credential from
 * an inline struct or from the application's CLOUDCREDENTIALS settings list, which falls back to
 * the stored map.
 */
package coldfusion.cloud;

import coldfusion.cloud.aws.AWSCredential;
import coldfusion.cloud.azure.AzureCredential;
import coldfusion.cloud.azure.ServiceBusKeyBasedCredential;
import coldfusion.cloud.azure.ServiceBusTokenBasedCredential;
import coldfusion.cloud.consumer.AWSCredentialConsumer;
import coldfusion.cloud.consumer.AzureCredentialConsumer;
import coldfusion.cloud.consumer.GCPCredentialConsumer;
import coldfusion.cloud.consumer.ServiceBusKeyBasedCredentialConsumer;
import coldfusion.cloud.consumer.ServiceBusTokenBasedCredentialConsumer;
import coldfusion.cloud.exception.ValidationException;
import coldfusion.cloud.gcp.GCPCredential;
import coldfusion.cloud.util.FieldTypecastUtil;
import coldfusion.cloud.util.ValidatorFiller;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.Struct;
import coldfusion.server.ConfigMap;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.util.PasswordUtils;
import coldfusion.util.RB;
import coldfusion.util.StructUtil;
import coldfusion.util.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.SetUtils;

public class VendorCredentialService extends ServiceBase implements Observer, StructUtil {
    private Logger logger = CFLogs.SERVER_LOG;
    /**
     * Fills a vendor-specific credential object from a struct in transform, using a consumer
     * chosen for each vendor.
     */
    ValidatorFiller filler = ValidatorFiller.INSTANCE;
    private File vendorCredentialFile;
    /**
     * Maps each alias to its stored struct, whose fieldsToBeEncrypted values are kept encrypted;
     * load sets it, so load must run before any other method uses it.
     */
    private ConfigMap credentialSetting;
    /**
     * The last non-empty seed value that PasswordUtils sent to update; it stays null until the
     * first notification.
     */
    private String seed;
    private static final String CLOUD_CREDENTIALS_LIST_KEY = "CLOUDCREDENTIALS";
    private static final String ALIAS_KEY = "ALIAS";
    /**
     * Mask that getCredentialDataForCFAdmin shows in place of an AWS secretAccessKey;
     * modifyCredentialsData treats this value coming back as meaning keep the old key.
     */
    private static final String staticpassword = "***************";
    public static final String OLDSEEDVAL = "OLD_SEED_PLACEHOLDER";
    /**
     * Only these fields are encrypted at rest; every other field is stored as given.
     */
    private static final Set<String> fieldsToBeEncrypted = SetUtils.unmodifiableSet(new HashSet<>(Arrays.asList("secretAccessKey", "accessKeyId", "connectionString")));

    public VendorCredentialService(File vendorCredentialFile){
        this.vendorCredentialFile= vendorCredentialFile;
    }

    // consume a ConfigMap and register it as a VendorCredential
    public void addCredentialsData(Object o){
        // The ConfigMap's entries are copied into a new Struct so that they go through the same
        // validation and storing path as a struct input.
        ConfigMap c = (ConfigMap)o;
        Struct s = new Struct();
        s.putAll(c);
        addCredentialsData(s);
    }

    public void addCredentialsData(Struct struct){

        if(Objects.isNull(struct)){
            throw new ValidationException("null input");
        }
        // we need to make a copy of the struct since it is passed by reference
        Struct structCopy = null;
        try {
            // The copy is what gets encrypted and stored, so the caller's struct keeps its plain
            // values.
            structCopy = (Struct) struct.duplicate();
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to make a copy of Struct!");
        }

        // Passing true makes a missing alias fail validation, so every new entry has an alias to
        // be keyed by.
        VendorCredential credential = transform(structCopy, true);

        encryptField(structCopy);

        // Encryption happens before this check, but nothing is stored when the alias is already
        // taken, so a duplicate changes no state.
        if(credentialSetting.containsKey(credential.getAlias())){
            throw new ValidationException(String.format("%s alias already exists.", credential.getAlias()));
        }

        credentialSetting.put(credential.getAlias(), structCopy);

        try {
            // The key comes from the caller's struct, while the value is the encrypted copy; any
            // failure here surfaces as a RuntimeException, even though the map entry has already
            // been put.
            store(struct.get("alias"), structCopy, null);
        } catch (Exception e) {
            throw new RuntimeException("Unable to update!");
        }
    }

    private void encryptField(Struct struct) {

        fieldsToBeEncrypted.forEach(fieldName -> {
            if(struct.containsKey(fieldName)) {
                // Each field is encrypted with the seed that PasswordUtils holds now, not with the
                // seed field, so this also serves as the second half of re-encryption.
                struct.put(fieldName, PasswordUtils.encryptPassword((String) struct.get(fieldName), PasswordUtils.getInstance().getSeedValue()));
            }
        });

    }

    private void decryptField(Struct struct, String seed) {

        fieldsToBeEncrypted.forEach(fieldName -> {

            if(struct.containsKey(fieldName)) {
                // The caller chooses the seed, which lets reEncryptPasswords decrypt with the seed
                // that was in use before the change.
                struct.put(fieldName, PasswordUtils.decryptPassword((String) struct.get(fieldName), seed));
            }
        });

    }

    // Copy each stored credential into a Struct with decrypted fields
    public List<Struct> getAllCredentialsData(){
        // Each stored map is copied into a new Struct before it is decrypted, so the stored values
        // stay encrypted.
        Collection<Map> credentials = credentialSetting.values();

        return credentials.stream().map(cred -> {
            Struct struct = new Struct();
            struct.putAll(cred);
            decryptField(struct, PasswordUtils.getInstance().getSeedValue());
            return struct;
        }).collect(Collectors.toList());
    }

    public void deleteCredentialsData(String alias) throws ServiceException{

        if(alias == null || alias.equals("")){
            throw new ValidationException(RB.getString(VendorCredentialService.class, "deleteCredEmptyAlias"));
        }

        if(!credentialSetting.containsKey(alias)){
            throw new CredentialDoesNotExistException(alias);
        }

        // The removed entry is kept so that store receives it as the old value, with null as the
        // new value.
        Object copy = credentialSetting.get(alias);

        credentialSetting.remove(alias);
        store(alias, null, copy);
    }

    public Struct getCredentialDataForCFAdmin(String alias){
        Struct cred = getCredentialData(alias);
        // The returned struct is already a decrypted copy, so masking it does not touch the stored
        // key.
        removeSecretKey(cred);
        return cred;
     }

    public Struct getCredentialData(String alias){

        if(alias == null || alias.equals("")){
            throw new ValidationException(RB.getString(VendorCredentialService.class, "getCredEmptyAlias"));
        }

        // A missing alias raises CredentialDoesNotExistException rather than returning null;
        // getCredential checks the key first to get null instead.
        Map credMap = (Map)credentialSetting.get(alias);

        if (credMap != null) {
            Struct vendorCred = new Struct();
            vendorCred.putAll(credMap);
            decryptField(vendorCred, PasswordUtils.getInstance().getSeedValue());
            return vendorCred;
        }
        else{
            throw new CredentialDoesNotExistException(alias);
        }
    }

    // masks the secret key if vendor is AWS
    private void removeSecretKey(Struct struct){
        String vendorName = (String)struct.get("vendorName");

        // Only AWS entries are masked; a missing vendorName would fail here.
        if(vendorName.toUpperCase().equals(CloudVendorName.AWS.toString())){
            struct.put("secretAccessKey", staticpassword);
        }
    }

    // for internal code to get vendor struct
    public VendorCredential getCredential(String alias){

        if(credentialSetting.containsKey(alias)){
            Struct struct = getCredentialData(alias);
            // The decrypted struct is validated and turned into its vendor type without the strict
            // alias check.
            return transform(struct);
        }

        return null;
    }

    /*
    Updates an existing credential; the alias must already be present and cannot be changed
     */
    public void modifyCredentialsData(String oldAlias, Struct  struct){

        if(Objects.isNull(oldAlias)){
            throw new ValidationException("oldAlias is null.");
        } else if(oldAlias.equals("")){
            throw new ValidationException(RB.getString(VendorCredentialService.class, "aliasKeyEmpty"));
        }

        if(Objects.isNull(struct)){
            throw new ValidationException("config struct is null");
        }

        if(!credentialSetting.containsKey(oldAlias)){
            throw new ValidationException("oldAlias : "+oldAlias+" is not present.");
        }

        // oldStruct is a decrypted copy that gets merged and changed, while oldStructCopy keeps
        // the state before the edit to pass to store as the old value.
        Struct oldStruct = getCredentialData(oldAlias);
        Struct oldStructCopy = new Struct();
        oldStructCopy.putAll(oldStruct);

        String oldSecretAccessKey = null;
        String newSecretAccessKey = null;

        // if the user did not provide a vendorname, use the existing
        if(!struct.containsKey("vendorname")){
            // A missing vendor name in the input defaults to the stored one, so the vendor
            // comparisons below see the same value and take the merge path.
            struct.put("vendorname", oldStruct.get("vendorname"));
        }

        // Both the old and the new key are captured only when the vendor stays AWS, because only
        // then can the masked placeholder come back.
        if(oldStruct.get("vendorname").toString().trim().equalsIgnoreCase("AWS") && struct.get("vendorname").toString().trim().equalsIgnoreCase("AWS")) {
            oldSecretAccessKey = (String) oldStruct.get("secretaccesskey");
            newSecretAccessKey = (String) struct.get("secretaccesskey");
        }


        if(oldStruct.get("vendorname").equals(struct.get("vendorname")))
        {
            // When the vendor is the same, the input's fields override the stored ones, and fields
            // the input leaves out keep their stored values.
            oldStruct.putAll(struct);
        }


        // If the admin form sent back the mask, for example the unchanged output of
        // getCredentialDataForCFAdmin, the real stored key is restored rather than saving the
        // asterisks.
        if(oldSecretAccessKey != null && newSecretAccessKey != null && newSecretAccessKey.equals(staticpassword)){
            oldStruct.put("secretaccesskey", oldSecretAccessKey);
        }

        // This check runs after the merge but before anything is stored, so a rejected input
        // leaves the map unchanged.
        if(struct.containsKey("alias")){
            throw new ValidationException("Alias cannot be modified once created. Please create credentials with a new alias");
        }

        //If we are changing vendor, create new struct from user input
        if(!oldStruct.get("vendorname").equals(struct.get("vendorname")))
        {
            // When the vendor changes, nothing is merged: only the input's fields, plus the old
            // alias, make up the new entry.
            oldStruct = struct;
            oldStruct.put("alias", oldAlias);
        }

        // Validation runs on the plain values before encryption; it throws on bad input before the
        // map is touched.
        VendorCredential vendorCredential = transform(oldStruct);
        vendorCredential.setAlias(oldAlias);

        encryptField(oldStruct);

        credentialSetting.put(oldAlias, oldStruct);

        try {
            // store receives the caller's input as the new value and the pre-edit copy as the old
            // one, while the map holds the full encrypted entry.
            store(oldAlias, struct, oldStructCopy);
        } catch (ServiceBase.CCSEnabledButNotAvailableException e) {
            throw new RuntimeException("CCS is enabled but not running");
        } catch (Exception e) {
            throw new RuntimeException("Unable to update!");
        }
    }

    @Override
    public void start() throws ServiceException {
        super.start();
        // The observer is registered only on the first load, so repeated starts do not register
        // this service with PasswordUtils more than once.
        if (isFirstLoad()) {
            PasswordUtils.getInstance().addObserver(this);
        }
    }

    @Override
    public void load() throws ServiceException {
        try {
            vendorCredentialFile = Utils.getCanonicalFile(vendorCredentialFile);
            // An empty or missing file yields null, and a new empty ConfigMap named cloudConfig is
            // then used, which matches the keys in getResourceBundle.
            credentialSetting = (ConfigMap) deserialize(vendorCredentialFile);
            if (credentialSetting == null) {
                credentialSetting = new ConfigMap(this, "cloudConfig");
            }
        } catch (Exception e) {
            logger.error("Error while starting vendor credential service " + e.getMessage(), e);
            throw new ServiceException(e);
        }
    }

    @Override
    public void store() {
        serialize(credentialSetting, vendorCredentialFile);
    }

    @Override
    public void store(Object key, Object value, Object oldValue) throws ServiceException {
        // Unlike store(), this overload also passes the changed key with its new and old values to
        // serialize.
        serialize(credentialSetting, vendorCredentialFile, true, key, value, oldValue);
    }

    @Override
    public Map getResourceBundle() {
        // The bundle is built lazily once and reused; it registers a map formatter for the
        // cloudConfig settings.
        if (rb == null) {
            rb = new HashMap();
            rb.put("cloudConfig.formats", "coldfusion.server.MapFormatter");
            rb.put("cloudConfig.value", "");
        }
        return rb;
    }

    @Override
    public void update(Observable o, Object arg) {
        String oldSeed = seed;
        if ((o instanceof PasswordUtils) && (arg != null) && (arg instanceof String)) {
            String seedVal = (String) arg;
            // The first notification only records the seed, because nothing can have been
            // encrypted under an earlier seed known to this service; later ones re-encrypt with
            // the previous seed.
            if ((seedVal != null) && (seedVal.length() > 0)) {
                seed = seedVal;
                if (oldSeed == null)
                    return;
                synchronized (seedVal) {
                    reEncryptPasswords(oldSeed);
                }
            }
        }
    }

    private void reEncryptPasswords(String oldSeed){

        // Each entry is decrypted with the old seed and encrypted again with PasswordUtils'
        // current seed, then the whole map is written back to the file.
        credentialSetting.forEach((k,v) -> {
            decryptField((Struct)v, oldSeed);
            encryptField((Struct)v);
        });

        store();
    }

    public String reEncryptPasswordsForMigration(String passwords, String seed, String oldAlgoValue, int majorVersion, int minorVersion) {
        SecurityService sec = ServiceFactory.getSecurityService();
        // An admin must be authenticated before any re-encryption work starts.
        sec.authenticateAdmin();

        if(!PasswordUtils.isAESS(majorVersion, minorVersion))
        {
            // For versions where PasswordUtils.isAESS is false, the seed the caller passed is
            // replaced with OLDSEEDVAL.
            seed = OLDSEEDVAL;
        }

        if (passwords != null) {
            synchronized (credentialSetting) {
                try {
                    // The values are re-encrypted from the given seed to this service's current
                    // seed; if that fails, the error is logged and the input string is returned
                    // unchanged.
                    passwords = PasswordUtils.reEncryptWithNewSeed(passwords, seed, this.seed, oldAlgoValue, majorVersion, minorVersion);
                }
                catch (Exception ce) {
                    CFLogs.SERVER_LOG.error(ce);
                }
            }
        }
        return passwords;
    }

    public String getSeed(){
        return seed;
    }

    /**
     * Returns VendorCredential from cloudCredentialsList.
     * @param alias unique alias for VendorCredentialService
     * @param vendorName CloudVendorName
     * @return the matching credential, or null if none is found
     */
    public VendorCredential fromApplicationScope(String alias, CloudVendorName vendorName) {
        // The alias is trimmed first, so an alias made only of blanks counts as empty and is
        // rejected.
        alias = alias.trim();
        if (alias.isEmpty()) throw new ValidationException(RB.getString(VendorCredentialService.class, "emptyCredentialAlias"));
        Struct struct = null;
        ApplicationScope appScope = (ApplicationScope) FusionContext.getApplicationScope();
        if (appScope == null) return null;
        // The application's CLOUDCREDENTIALS setting is a list of structs, and the one whose ALIAS
        // matches is picked.
        List cloudCredentials = (List) appScope.getApplicationSettingsMap().get(CLOUD_CREDENTIALS_LIST_KEY);
        struct = getStructFromList(cloudCredentials, ALIAS_KEY, alias);
        if (struct != null) {
            // The caller's vendor name fills in only when the struct does not name one itself.
            struct.putIfAbsent("vendorName", vendorName);
            return transform(struct);
        }
        return null;
    }


    public VendorCredential getVendorCredential(Object vendorCredential, CloudVendorName vendorName){

        if(vendorCredential == null){
            // With no credential given, AWS gets an empty AWSCredential, while any other vendor
            // gets null.
            return vendorName == CloudVendorName.AWS ? new AWSCredential() : null;
        }

        VendorCredential credential;

        if(vendorCredential instanceof Struct){

            if(((Struct)vendorCredential).get("alias") ==  null ){
                ((Struct)vendorCredential).put("alias", "alias".concat(String.valueOf(System.currentTimeMillis())));
            }
            ((Struct)vendorCredential).putIfAbsent("vendorName", vendorName);
            credential = this.transform((Struct)vendorCredential);

        } else {
            // Any value that is not a struct is treated as an alias: the application's settings
            // are searched first, then the server-stored map.
            credential = fromApplicationScope(FieldTypecastUtil.INSTANCE.getStringProperty(vendorCredential), vendorName);
            if(credential == null){
                credential = getCredential (FieldTypecastUtil.INSTANCE.getStringProperty(vendorCredential));
            }
        }

        return credential;
    }

    public VendorCredential transform(Struct struct) {
        return transform(struct, false);
    }
    public VendorCredential transform(Struct struct, boolean checkAlias){

        if(struct.isEmpty()){
            throw new ValidationException(RB.getString(VendorCredentialService.class, "emptyCloudCredentialStruct"));
        } else if ((checkAlias && struct.get("alias") == null) || struct.get("alias").equals("")) {
            throw new ValidationException(RB.getString(VendorCredentialService.class, "cloudAliasNotFound"));
        } else if(struct.get("vendorName") == null){
            throw new ValidationException(RB.getString(VendorCredentialService.class, "cloudVendorNameNotFound"));
        } else if(struct.get("vendorName").equals("")){
            throw new ValidationException(RB.getString(VendorCredentialService.class, "cloudVendorNameEmpty"));
        }

        CloudVendorName vendorName;
        try {

            String vendor = FieldTypecastUtil.INSTANCE.getStringProperty(struct.get("vendorName"));
            vendor = vendor != null ? vendor.trim().toUpperCase() : vendor;
            // The name is trimmed and upper-cased before matching, so " aws " resolves to AWS,
            // while an unknown name surfaces as a ValidationException.
            vendorName = CloudVendorName.valueOf(vendor);

        } catch (IllegalArgumentException e){
            throw new ValidationException(RB.getString(VendorCredentialService.class, "invalidCloudVendorName"));
        }

        // everything is in order -> break down to appropriate vendor credential transformation.
        switch (vendorName){
            case AWS :
                // If awsAccessKeyId or awsSecretAccessKey are non-null, then the other can't be null
                if(struct.get("accessKeyId") != null && !struct.get("accessKeyId").equals("")) {

                    // no AWSSecretAccessKey
                    if(struct.get("secretAccessKey") == null || struct.get("secretAccessKey").equals("")){
                        throw new ValidationException(RB.getString(VendorCredentialService.class, "AWSSecretAccessKeyNotFound"));
                    }

                } else if (struct.get("secretAccessKey") != null && !struct.get("secretAccessKey").equals("")){ // no AWSAccessKeyId

                    throw new ValidationException(RB.getString(VendorCredentialService.class, "AWSAccessKeyIdNotFound"));

                }

                AWSCredential awsCredential = new AWSCredential();
                filler.fillObject(awsCredential, struct, new AWSCredentialConsumer());
                return awsCredential;

            case GCP:
                GCPCredential gcpCredential = new GCPCredential();
                filler.fillObject(gcpCredential, struct, new GCPCredentialConsumer());
                return gcpCredential;

            case AZURE:
                // The Azure subtype is chosen by the number of keys in the struct: for example,
                // alias, vendorName and three other fields make 5 keys and give a token-based
                // Service Bus credential, 6 keys give a key-based one, and any other count gives a
                // general Azure credential.
                int fieldCount = struct.keySet().size();
                switch (fieldCount){

                    case 5: // azure service bus tokenBased credential

                        ServiceBusTokenBasedCredential tokenBasedCredential = new ServiceBusTokenBasedCredential();
                        filler.fillObject(tokenBasedCredential, struct, new ServiceBusTokenBasedCredentialConsumer());
                        return tokenBasedCredential;

                    case 6: // azure service bus key Based Credential
                        ServiceBusKeyBasedCredential keyBasedCredential = new ServiceBusKeyBasedCredential();
                        filler.fillObject(keyBasedCredential, struct, new ServiceBusKeyBasedCredentialConsumer());
                        return keyBasedCredential;

                    default: // general azure credential
                        AzureCredential azureCredential = new AzureCredential();
                        filler.fillObject(azureCredential, struct, new AzureCredentialConsumer());
                        return azureCredential;
                }


            default: throw new ValidationException(vendorName.name() + " : is not configured with VendorCredentialService");
        }
    }


    /**
     * Thrown when an alias is not in the stored map; it keeps the alias it was asked for in
     * credentialAlias.
     */
    public class CredentialDoesNotExistException extends ApplicationException {
        public String credentialAlias;
        public CredentialDoesNotExistException(String credAlias){
            credentialAlias = credAlias;
        }
    }
}
