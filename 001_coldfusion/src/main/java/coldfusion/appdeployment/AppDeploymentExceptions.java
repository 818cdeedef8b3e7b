/*
 * Groups the application deployment errors as inner subclasses of AppDeploymentException, each
 * paired with a static helper that throws a new instance. Because the classes are inner rather
 * than static, every instance needs an enclosing object, and the helpers supply the one shared
 * instance held in appDepExceptions. Errors that carry details expose them as public fields set by
 * their constructor; the others have only the default constructor.
 */
package coldfusion.appdeployment;

public class AppDeploymentExceptions {

    /**
     * Enclosing instance for every exception built by the throw helpers; it holds no state, so one
     * shared object serves all of them.
     */
    private static AppDeploymentExceptions appDepExceptions = new AppDeploymentExceptions();

    public class ZipFileCreateException extends AppDeploymentException {
        public String folderPath;

        public ZipFileCreateException(String folderPath) {
            this.folderPath = folderPath;
        }
    }

    /**
     * Never returns normally: every call ends by throwing, so code after a call to it is not
     * reached.
     */
    public static void throwZipFileCreateException(String folderPath) throws ZipFileCreateException {
        throw appDepExceptions.new ZipFileCreateException(folderPath);
    }

    public class MappingNotFoundException extends AppDeploymentException {
        public String mappingName;

        public MappingNotFoundException(String mappingName) {
            this.mappingName = mappingName;
        }
    }

    /**
     * The argument is stored in the mappingName field of the thrown exception.
     */
    public static void throwMappingNotFoundException(String folderPath) throws MappingNotFoundException {
        throw appDepExceptions.new MappingNotFoundException(folderPath);
    }

    public class CFIDEMappingException extends AppDeploymentException {
    }

    /**
     * Takes no details, so the thrown exception has no fields beyond those of its base type.
     */
    public static void throwCFIDEMappingExceptionException() throws CFIDEMappingException {
        throw appDepExceptions.new CFIDEMappingException();
    }


    public class CFIDERemoveMappingException extends AppDeploymentException {
    }

    public static void throwCFIDERemoveMappingException() throws CFIDERemoveMappingException {
        throw appDepExceptions.new CFIDERemoveMappingException();
    }

    public class InstallTypeNotFoundException extends AppDeploymentException {
        public String typeName;

        public InstallTypeNotFoundException(String typeName) {
            this.typeName = typeName;
        }
    }

    /**
     * Records typeName on the thrown exception so a catcher can read which install type was asked
     * for.
     */
    public static void throwInstallTypeNotFoundException(String typeName) throws InstallTypeNotFoundException {
        throw appDepExceptions.new InstallTypeNotFoundException(typeName);
    }

    public class DataSourceNotFoundException extends AppDeploymentException {
        public String dsName;

        public DataSourceNotFoundException(String dsName) {
            this.dsName = dsName;
        }
    }

    /**
     * Records dsName on the thrown exception so a catcher can read which data source was asked
     * for.
     */
    public static void throwDataSourceNotFoundException(String dsName) throws DataSourceNotFoundException {
        throw appDepExceptions.new DataSourceNotFoundException(dsName);
    }

    public class PropertyNotFoundException extends AppDeploymentException {
        public String propName;

        public PropertyNotFoundException(String propName) {
            this.propName = propName;
        }
    }

    /**
     * Records propName on the thrown exception so a catcher can read which property was asked for.
     */
    public static void throwPropertyNotFoundException(String propName) throws PropertyNotFoundException {
        throw appDepExceptions.new PropertyNotFoundException(propName);
    }

    public class MissingInfoReqLibException extends AppDeploymentException {
    }

    public static void throwMissingInfoReqLibException() throws MissingInfoReqLibException {
        throw appDepExceptions.new MissingInfoReqLibException();
    }

    public class MissingInfoInstallTypeException extends AppDeploymentException {
    }

    public static void throwMissingInfoInstallTypeException() throws MissingInfoInstallTypeException {
        throw appDepExceptions.new MissingInfoInstallTypeException();
    }

    public class MissingInfoFileCopyException extends AppDeploymentException {
    }

    public static void throwMissingInfoFileCopyException() throws MissingInfoFileCopyException {
        throw appDepExceptions.new MissingInfoFileCopyException();
    }

    public class UninstallerInfoMissingException extends AppDeploymentException {
        public String appName;

        public UninstallerInfoMissingException(String appName) {
            this.appName = appName;
        }
    }

    /**
     * Records appName on the thrown exception; the helper takes no other details.
     */
    public static void throwUninstallerInfoMissingException(String appName) throws UninstallerInfoMissingException {
        throw appDepExceptions.new UninstallerInfoMissingException(appName);
    }

    public class InstallationCompleteException extends AppDeploymentException {
    }

    public static void throwInstallationCompleteException() throws InstallationCompleteException {
        throw appDepExceptions.new InstallationCompleteException();
    }

    /**
     * Carries two details, both set by the constructor in the order appName, then targetFolder.
     */
    public class ApplicationExistsException extends AppDeploymentException {
        public String appName;
        public String targetFolder;

        public ApplicationExistsException(String appName, String targetFolder) {
            this.appName = appName;
            this.targetFolder = targetFolder;
        }
    }

    /**
     * Arguments are passed to the constructor in the same order, appName first.
     */
    public static void throwApplicationExistsException(String appName, String targetFolder) throws ApplicationExistsException {
        throw appDepExceptions.new ApplicationExistsException(appName, targetFolder);
    }

    public class MultipleDefaultInstallTypesException extends AppDeploymentException {
    }

    /**
     * Takes no details; a catcher can tell this case apart only by its type.
     */
    public static void throwMultipleDefaultInstallTypesException() throws MultipleDefaultInstallTypesException {
        throw appDepExceptions.new MultipleDefaultInstallTypesException();
    }

    public class ConfigFileNotFoundException extends AppDeploymentException {
    }

    /**
     * Takes no details; as with the other helpers, every call ends by throwing.
     */
    public static void throwConfigFileNotFoundException() throws ConfigFileNotFoundException {
        throw appDepExceptions.new ConfigFileNotFoundException();
    }
}
