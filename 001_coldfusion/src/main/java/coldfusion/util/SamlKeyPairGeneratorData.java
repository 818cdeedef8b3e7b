/*
 * A mutable holder of the settings for generating a SAML key pair. It defaults to RSA with a
 * 2048-bit key and SHA256WithRSAEncryption signing; subjectDN has no default and stays null until
 * set.
 */
package coldfusion.util;

public class SamlKeyPairGeneratorData {

    private String algorithm = "RSA";
    private String signatureAlgorithm = "SHA256WithRSAEncryption";
    private int keySize = 2048;
    private String subjectDN;
    /**
     * Default validity period, used unless setValidityPeriod is called.
     */
    private int validityPeriod = 730;

    public String getAlgorithm() {
        return algorithm;
    }

    public int getKeySize() {
        return keySize;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    /**
     * Setters store values as given, with no null or range checks.
     */
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    public int getValidityPeriod() {
        return validityPeriod;
    }

    public void setValidityPeriod(int validityPeriod) {
        this.validityPeriod = validityPeriod;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }


}
