// Stand-in for jrunx.scheduler.Scheduler, the scheduler service of the maker's app server (looked
// up in JNDI), served by no registry. Only the members the program calls.
package jrunx.scheduler;

public interface Scheduler {

    void schedule(Runnable task, long time);

    void cancel(Runnable task);
}
