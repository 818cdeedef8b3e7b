package coldfusion.Acme.Crypto;

/**
 * Stand-in for the DES cipher of the ACME Labs crypto package, which no registry serves. The
 * template reader uses it only to read encrypted templates; this stand-in decrypts nothing, so
 * such a template fails to load with the reader's IOException.
 */
public class DesCipher extends Cipher
{
    public DesCipher(byte[] key)
    {
        super(8);
        setKey(key);
    }

    /**
     * The key is ignored and decrypt always throws, unlike the ACME Labs DesCipher, which decrypts
     * DES blocks.
     */
    public void setKey(byte[] key)
    {
    }

    public void decrypt(byte[] in, int inOffset, byte[] out, int outOffset)
    {
        throw new UnsupportedOperationException("encrypted templates are not supported");
    }
}
