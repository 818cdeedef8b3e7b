/*
 * Static registry of JVMDebugThread objects keyed by thread name, plus a separate map from thread
 * name to client session id. A lookup by ThreadReference creates and registers an entry the first
 * time, while a lookup by name returns null for unknown threads, so the name-based setters do
 * nothing for unregistered names. Entries stay registered; per-request state is reset by
 * JVMDebugThread.onCFRequestEnd instead. It also offers VM-wide helpers that list, print or resume
 * all threads and turn JDI status codes into labels.
 */
package coldfusion.debugger;

import com.sun.jdi.Location;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class JVMDebugThreadManager {

    /**
     * Threads that share a name share one entry.
     */
    private static Hashtable jvmThreadMap = new Hashtable();
    /**
     * Written through setSessionIdForThread by JVMDebugThread.setSession and onCFRequestEnd.
     */
    private static Hashtable threadSessionMap = new Hashtable();

    public static JVMDebugThread getThread(String name) {
        if (name == null) {
            return null;
        }
        Object obj = jvmThreadMap.get(name);
		return obj == null ? null : (JVMDebugThread)obj;
    }

    /**
     * thr must be non-null, since its name is read first.
     */
    public static JVMDebugThread getThread(ThreadReference thr) {
        JVMDebugThread th = getThread(thr.name());
        if (th != null) {
            return th;
        }
        return setThread(thr);
    }

    /**
     * When the name is already registered, the existing entry is returned and the passed
     * ThreadReference is not stored.
     */
    public static JVMDebugThread setThread(ThreadReference th) {		
        if ( !jvmThreadMap.containsKey(th.name()) ) {
            JVMDebugThread thr = new JVMDebugThread(th);
            jvmThreadMap.put(th.name(), thr);
            return thr;
        }
        else {
            return (JVMDebugThread)jvmThreadMap.get(th.name());
        }
    }

    public static Location getLastLocation(String threadName) {
        JVMDebugThread th = getThread(threadName);
        return th == null ? null : th.getLastLocation();
    }

    public static void setLastLocation(String threadName, Location loc) {
        JVMDebugThread th = getThread(threadName);
        if (th != null) { 
            th.setLastLocation(loc);
        } 
    }

    public static int getLastStepRequest(String threadName) {
        JVMDebugThread th = getThread(threadName);
        // -1 matches JVMDebugThread's initial value, meaning no step was recorded.
        return th == null ? -1 : th.getLastStepRequest();
    }

    public static void setLastStepRequest(String threadName, int stepRequest) {
        JVMDebugThread th = getThread(threadName);
        if (th != null) { 
            th.setLastStepRequest(stepRequest);
        }
    }

    /**
     * Compares with each thread's session id read live from the target VM, not with
     * threadSessionMap. sessionId must be non-null, and an error from any one thread aborts the
     * whole call.
     */
    public static ArrayList getThreads(String sessionId) throws Throwable {
        ArrayList threads = new ArrayList();
        JVMDebugThread thr;
        Iterator it = jvmThreadMap.values().iterator();
        while(it.hasNext()) {
            thr = (JVMDebugThread)it.next();
            if (sessionId.equals(thr.getSessionId())) {
                threads.add(thr);
            }
        } 
        return threads;
    }

    public static String getThreadStatus(int status) {
        switch (status) {
            case ThreadReference.THREAD_STATUS_UNKNOWN:
                return "Unknown";
            case ThreadReference.THREAD_STATUS_ZOMBIE:
                return "Zombie";
            case ThreadReference.THREAD_STATUS_RUNNING:
                return "Running";
            case ThreadReference.THREAD_STATUS_SLEEPING:
                return "Sleeping";
            case ThreadReference.THREAD_STATUS_MONITOR:
                return "Monitor";
			case ThreadReference.THREAD_STATUS_WAIT:
                return "Wait";
            case ThreadReference.THREAD_STATUS_NOT_STARTED:
                return "Not Started";
        }
        // Any code not listed above gets this label.
        return "Not Sure";
    }

    public static void dumpThreadInfo(VirtualMachine vm) {
        try {
            List ths = vm.allThreads();
            // Output goes to standard output, while errors go to the debugger log.
            System.out.println("\n\nDumping threads ...\n\n");
            Iterator it = ths.iterator();
            while(it.hasNext()) {
                ThreadReference thr = (ThreadReference)it.next();
                System.out.print("Thread name - " + thr.name());
                System.out.print(" : Status - " + getThreadStatus(thr.status()));
                System.out.println("");
            }
        } catch(Throwable e) { 
            CFDebuggerLogger.log(e);
        }
    }

    public static boolean resumeWaitingThreads(VirtualMachine vm) {
        boolean threadResumed = false;
        try {
            List ths = vm.allThreads();
            Iterator it = ths.iterator();
            while(it.hasNext()) {
                ThreadReference thr = (ThreadReference)it.next();
                // Each resume() lowers the JDI suspend count by one, so a thread suspended more
                // than once can stay suspended even though true is returned.
                if (thr.isSuspended() || thr.isAtBreakpoint()) {
                    thr.resume();
                    threadResumed = true;
                }
            }
        } catch(Throwable e) { 
            CFDebuggerLogger.log(e);
        }
        return threadResumed;
    }

    public static ArrayList getVMThreads(VirtualMachine vm) throws Throwable {
        if (vm == null) {
            return null;
        }
        List threads = vm.allThreads();
        Object[ ] threadsArray = threads.toArray();
        // Returns [name, status label] pairs in the order defined by ThreadRefComparator, and null
        // when there is no VM.
        Arrays.sort(threadsArray, new ThreadRefComparator());
        ArrayList threadsVec = new ArrayList();
        for(int i = 0; i < threadsArray.length; i ++ ) {
            ThreadReference thr = (ThreadReference)threadsArray[i];
            // Get thread name
            String name = thr.name();
            // Get thread status
            String status = getThreadStatus(thr.status());
            Object[ ] threadInfo = new Object[ ] {name, status};
            threadsVec.add(threadInfo);
        }
        return threadsVec;
    }

    public static String getSessionIdForThread(String threadName) {
        Object tmpObj = threadSessionMap.get(threadName);
        if (tmpObj == null) {
            return null;
        }
        return (String)tmpObj;
    }

    public static void setSessionIdForThread(String threadName, String sessionId) {
        // A null id removes the mapping instead of storing null, which Hashtable does not accept.
        if (sessionId == null) {
            threadSessionMap.remove(threadName);
        }
        else {
            threadSessionMap.put(threadName, sessionId);
        }
    }

}
