/*
 * Maps an edition name, ignoring case, to a new ServerEdition instance.
 */
package coldfusion.featurerouter.edition;

public class ServerEditionFactory {

    public static final String enterpriseEditionName = "enterprise";
    public static final String standardEditionName = "standard";
    public static final String developerEditionName = "developer";

    /**
     * Developer gets an EnterpriseServerEdition carrying the developer name; any other name
     * throws, and a null name fails with NullPointerException.
     */
    public static ServerEdition createServerEdition(String editionName) {
        if (editionName.equalsIgnoreCase(enterpriseEditionName)) {
            return new EnterpriseServerEdition(enterpriseEditionName);
        }
        else if (editionName.equalsIgnoreCase(standardEditionName)) {
            return new StandardServerEdition(standardEditionName);
        } else if (editionName.equalsIgnoreCase(developerEditionName)) {
            return new EnterpriseServerEdition(developerEditionName);
        } else {
            throw new RuntimeException("This edition of CF is not supported.");
        }
    }

}
