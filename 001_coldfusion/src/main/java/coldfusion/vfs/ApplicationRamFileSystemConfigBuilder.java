/*
 * Stores and reads two settings for the Commons VFS RAM file system in a FileSystemOptions object:
 * a size cap in bytes and the owning application's name. One shared instance is reached through
 * getInstance.
 */
package coldfusion.vfs;

import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.ram.RamFileSystem;

public class ApplicationRamFileSystemConfigBuilder extends FileSystemConfigBuilder {
    private static final String MAX_SIZE_KEY = "maxsize";
    private static final String APPLICATION_KEY = "application";
    private static ApplicationRamFileSystemConfigBuilder singleton = new ApplicationRamFileSystemConfigBuilder();

    private ApplicationRamFileSystemConfigBuilder() {
    }

    public static ApplicationRamFileSystemConfigBuilder getInstance() {
        return singleton;
    }

    /**
     * Ties these parameters to the RAM file system's configuration class.
     */
    protected Class getConfigClass() {
        return RamFileSystem.class;
    }

    public int getMaxSize(FileSystemOptions opts) {
        // setMaxSize stores the cap as a Long, which this cast relies on. When no cap is set,
        // Integer.MAX_VALUE is returned.
        Long size = (Long) this.getParam(opts, MAX_SIZE_KEY);
        if (size != null) {
            return size.intValue();
        } else {
            return Integer.MAX_VALUE;
        }
}

    public void setMaxSize(FileSystemOptions opts, int sizeInBytes) {
        this.setParam(opts, MAX_SIZE_KEY, (long) sizeInBytes);
    }

    public void setApplication(FileSystemOptions opts, String appName) {
        this.setParam(opts, APPLICATION_KEY, appName);
    }

    public String getApplication(FileSystemOptions opts) {
        return (String) this.getParam(opts, APPLICATION_KEY);
    }
}
