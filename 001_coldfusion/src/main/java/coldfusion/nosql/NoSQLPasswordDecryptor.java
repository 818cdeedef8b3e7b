/*
 * Callback that turns a stored password string into its decrypted form.
 */
package coldfusion.nosql;

public abstract interface NoSQLPasswordDecryptor
{
  public abstract String decryptPassword(String paramString);
}
