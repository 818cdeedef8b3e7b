/*
 * Fixed string keys and values for reporting a cfthread's state: the names of its scope fields,
 * priority labels with their java.lang.Thread priority numbers, and status labels.
 */
package coldfusion.thread;

/**
 * Interface to represent thread specific constant values.
 */
public interface ThreadConstants {
    public static final String PRIORITY = "PRIORITY";
    public static final String ELAPSED_TIME = "ELAPSEDTIME";
    public static final String START_TIME = "STARTTIME";
    public static final String OUTPUT = "OUTPUT";
    public static final String ERROR = "ERROR";
    public static final String STATUS = "STATUS";
    public static final String NAME = "NAME";

    //Thread priority
    public static final String HIGH_PRIORITY_STR = "HIGH";
    public static final String NORMAL_PRIORITY_STR = "NORMAL";
    public static final String LOW_PRIORITY_STR = "LOW";

    /**
     * Thread.MAX_PRIORITY is 10, so HIGH is 7; NORMAL is 5, and LOW is Thread.MIN_PRIORITY 1 plus
     * 2, giving 3.
     */
    public static final int HIGH_PRIORITY = Thread.MAX_PRIORITY - 3;
    public static final int NORMAL_PRIORITY = Thread.NORM_PRIORITY;
    public static final int LOW_PRIORITY = Thread.MIN_PRIORITY + 2;

    public static final String NOT_STARTED = "NOT_STARTED";
    public static final String RUNNING = "RUNNING";
    public static final String WAITING = "WAITING";
    public static final String TERMINATED = "TERMINATED";
    /**
     * Two labels differ from their constant names: a forced abort reads KILLED_FORCEFULLY and a
     * finished thread reads COMPLETED.
     */
    public static final String FORCE_ABORTED = "KILLED_FORCEFULLY";
    public static final String FINISHED = "COMPLETED";
}
