/*
 * Local scope backed by a concurrent map, where allowNull chooses between
 * CaseInsensitiveMap.CFConcurrentHashMap and a plain ConcurrentHashMap. Every constructor ends in
 * setTable, optionally after sizing from another scope and copying its entries, which makes it
 * suitable for shared scopes.
 */
package coldfusion.runtime;

import coldfusion.util.CaseInsensitiveMap;

/**
 *  A LocalScope class which can be used for shared scopes like 
 *  "application". Uses ConcurrentHashMap to make it thread safe
 */
public class SynchronizedLocalScope extends coldfusion.runtime.LocalScope {

    /**
     * The int argument is the initial capacity handed to the chosen map.
     */
    public SynchronizedLocalScope(int initialValue) {
      this(initialValue, false);
    }
    
    public SynchronizedLocalScope() {
      this(defaultInitialValue, false);
    }
    
    public SynchronizedLocalScope(LocalScope backup) {
      this(backup, false);
    }
    
    public SynchronizedLocalScope(int initialValue, boolean allowNull) {
      setTable(initialValue, allowNull);
    }
    
    public SynchronizedLocalScope(boolean allowNull) {
      setTable(defaultInitialValue, allowNull);
    }
    
    /**
     * A null backup gives an empty default-sized table. Otherwise the table is sized to
     * backup.size() and filled with a one-time copy, so later changes to backup are not seen.
     * ConcurrentHashMap refuses null values, so copying null entries needs allowNull.
     */
    public SynchronizedLocalScope(LocalScope backup, boolean allowNull){
        if (backup == null) {
          setTable(defaultInitialValue, allowNull);
        } else {
          setTable(backup.size(), allowNull);
          backup.table.forEach(table::put);
        }
    }
	
  /**
   * This replaces the inherited table field; with allowNull false, putting a null value throws
   * NullPointerException.
   */
  private void setTable(int initialValue, boolean allowNull) {
      if (allowNull) {
        this.table = new CaseInsensitiveMap.CFConcurrentHashMap(initialValue);
      } else {
        this.table = new java.util.concurrent.ConcurrentHashMap(initialValue);
      }
    }
}
