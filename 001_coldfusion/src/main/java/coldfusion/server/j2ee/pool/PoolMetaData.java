package coldfusion.server.j2ee.pool;

/**
 * This class holds the settings of an object pool.
 */
public class PoolMetaData {

    private String poolname = "Pool";

    private transient int initialObjects = 1;

    /**
     * Final at 0 with no setter, so cleanUp may close every idle object that has timed out.
     */
    private final int minimumSize = 0;

    /**
     * The default leaves the limit effectively unbounded; it matters only with a hard maximum.
     */
    private int maximumSize = Integer.MAX_VALUE;

    /**
     * timeout for connections in idle pool (in seconds)
     */
     
    private transient int objectTimeout = 1200;

    /**
     * how often skimmer checks pool and expires connections (in seconds)
     */
    private int skimmerFrequency = 420;

    /**
     * how many connections to close each time for shrinking
     */
    private final int shrinkBy = 5;

    /**
     * Soft by default: checkOut never waits and creates objects past maximumSize when no idle one
     * is valid.
     */
    private boolean maximumSoft = true;

    /**
     * When true, init creates no initial objects, no skimmer starts, and checked-in objects are
     * expired rather than kept.
     */
    private boolean disablePooling = false;

    /**
     * The name by which this pool is identified (uniquely). This will be the
     * value after lookup.
     * 
     * @return String object pool identifier
     */
    public String getName() {
        return poolname;
    }

    public void setName(final String name) {
        poolname = name;
    }

    /**
     * Returns initial object number in the pool to start with.
     * 
     * @return int
     */
    public int getInitialObjects() {
        return initialObjects;
    }

    public void setInitialObjects(int n) {
        initialObjects = n;
    }

    /**
     * Minimum number of objects for the pool
     * 
     * @return int minimum number of objects the pool should hold
     */
    public int getMinimumSize() {
        return minimumSize;
    }

    /**
     * Maximum number of objects for the pool
     * 
     * @return int maximum number of objects
     */
    public int getMaximumSize() {
        return maximumSize;
    }

    public void setMaximumSize(int n) {
        maximumSize = n;
    }

    /**
     * Object timeout in seconds.
     * 
     * @return int object timeout
     */
    public int getObjectTimeout() {
        // Defaults to 1200 seconds (20 minutes). Zero or less starts no skimmer, so idle objects
        // never time out.
        return objectTimeout;
    }

    public void setObjectTimeout(final int n) {
        objectTimeout = n;
    }

    /**
     * How often should the pool timer task run?
     * 
     * @return int how many seconds between clean-ups
     */
    public int getSkimmerFrequency() {
        // Defaults to 420 seconds, a 420,000 ms wait between skimmer passes. Zero or less starts
        // no skimmer.
        return skimmerFrequency;
    }

    public void setSkimmerFrequency(final int n) {
        skimmerFrequency = n;
    }

    /**
     * How much should we shrink the pool by on each shrink
     * 
     * @return int Number of objects
     */
    public int getShrinkBy() {
        // Always 5, since the field is final with no setter.
        return shrinkBy;
    }

    /**
     * Is the maximum soft? (ie. can be breached if no objects exist in the
     * pool?)
     * 
     * @return boolean true/false
     */
    public boolean isMaximumSoft() {
        return this.maximumSoft;
    }

    public void setMaximumSoft(final boolean b) {
        this.maximumSoft = b;
    }

    /**
     * Should object pooling be disabled
     * 
     * @return boolean true if pooling is disabled
     */
    public boolean isDisablePooling() {
        return disablePooling;
    }

    public void setDisablePooling(final boolean disablePooling) {
        this.disablePooling = disablePooling;
    }

}
