package coldfusion.server;

import coldfusion.tagext.lang.RegistryException;

import java.util.Map;

/**
 * The file based registry: entries under branches, read and written by type, flushed back to
 * the registry file.
 */
public abstract interface RegistryService
  extends Service
{
  public abstract boolean isCrossPlatform();

  /**
   * Values are written and read with a type; get takes the same type string as set.
   */
  public abstract void set(String branch, String entry, String value, String type);

  public abstract Object get(String branch, String entry, String type);

  public abstract Map getAll(String branch, String type);

  /**
   * Only delete declares RegistryException.
   */
  public abstract void delete(String branch, String entry) throws RegistryException;

  public abstract Map dump();

  /**
   * Writes the entries back to the registry file; clearDirtyBit only resets the changed flag
   * without writing.
   */
  public abstract void flush();

  public abstract void clearDirtyBit();
}
