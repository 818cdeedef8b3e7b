package coldfusion.Acme.Crypto;

/**
 * Stand-in for the utility base class of the ACME Labs crypto package that Cipher extends; that
 * package is served by no registry. Cipher uses nothing of it.
 */
public class CryptoUtils
{
}
