package coldfusion.Acme.Crypto;

/**
 * Base class for block or stream ciphers.  Block ciphers take byte arrays,
 * and return byte arrays.  In addition the key set-up is abstracted out,
 * so you don't need to know the format of the keys, and there is a
 * convenience method to make keys from a string.
 *
 * @see CryptoUtils
 */
public abstract class Cipher extends CryptoUtils
{
    /**
     * Preferred key length in bytes; zero means makeKey sizes the key from the string length.
     */
    public int keySize;


    /**
     * Constructor.
     * @param keySize The preferred key size in bytes, zero for unhinted.
     */
    public Cipher( int keySize )
	{
	this.keySize = keySize;
	}


    /**
     * Return the preferred key size.
     */
    public int keySize( )
	{
	return this.keySize;
	}


    /**
     * Set up the cipher to use a given key.
     * @param key The key to use.
     */
    public abstract void setKey( byte[] key );


    /**
     * Set up the cipher to use a given key.
     * @param keyStr The string to use to form the key.
     */
    public void setKey( String keyStr )
	{
	setKey( makeKey( keyStr ) );
	}


    // Turn a string into a key.  This is just a crude utility;
    // the method is not very secure.

    /**
     * Make a key from a string.
     * @param keyStr The string to use to form the key.
     * @return a byte array containing the key
     */
    public byte[] makeKey( String keyStr )
	{
	byte[] key;
	if ( this.keySize == 0 )
	    key = new byte[keyStr.length()];
	else
	    key = new byte[this.keySize];

	// The array is zeroed explicitly before the characters are folded in.
	int i, j;
	for ( j = 0; j < key.length; ++j )
	    key[j] = (byte) 0;

	// Characters are XORed into the key, wrapping around its length; with keySize 4 and "abcdef",
	// key[0] gets 'a'^'e' and key[1] gets 'b'^'f'. Each char is cast to a byte, so its high byte
	// is dropped. With keySize zero and an empty string the key is empty and the loop never runs.
	for ( i = j = 0; i < keyStr.length(); ++i, j = ( j + 1 ) % key.length )
	    key[j] ^= keyStr.charAt( i );

    	return key;
	}

    }
