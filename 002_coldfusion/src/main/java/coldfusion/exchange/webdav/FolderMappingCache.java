package coldfusion.exchange.webdav;

import coldfusion.util.SoftCache;

import java.util.Map;

/** Caches folder mappings per connection.
 */
public class FolderMappingCache extends SoftCache {

    /**
     * A single shared instance; entries are SoftCache values and may be dropped, after which get
     * returns null.
     */
    private static FolderMappingCache theCache = new FolderMappingCache();
    private static final char sep = ',';

    /** The singleton FolderMappingCache instance */
    public static FolderMappingCache getInstance() {
        return theCache;
    }

    /** Fetches a cached object into the cache.
     * Nothing is fetched on a cache miss.
     * @param name the key
     */
    protected Object fetch(Object name) {
        // A miss never loads anything, so callers must handle null and store the mapping
        // themselves.
        return null;
    }

    /** Gets a single Folder Mapping, or null if never loaded before.
     * @param conn Connection, we use host, port, mail id, mailbox
     */
    public Map getFolderMapping(WebDAVConnection conn) {
        String key = generateKey(conn);
        Object ret = super.get(key);
        if (ret == null)
            return null;
        return (Map) ret;
    }

    /** Saves a folder mapping in the cache.
     * @param conn Connection, we use host, port, mail id, mailbox
     * @param folderMap the mapping
     */
    public void putFolderMapping(WebDAVConnection conn, Map folderMap) {
        String key = generateKey(conn);
        super.put(key, folderMap);
    }

    /** Constructs a key for the hashtable from Connection
     * @param con Connection to generate key for
     */
    private String generateKey(WebDAVConnection con) {
        WebDAVLoginInfo loginInfo = (WebDAVLoginInfo) con.getLoginInfo();
        // Key is host,port,mailId,mailbox joined by commas; a comma inside any part could make two
        // different connections share a key.
        return loginInfo.getExchangeHost() + sep
            + loginInfo.getPort() + sep
            + loginInfo.getMailId() + sep
            + loginInfo.getMailBoxName();
    }
}
