/*
 * Captures a dump of every thread in the running JVM, turns each thread into a ThreadDumpData
 * record, and passes all records as one newline-delimited payload to Client.get().call with the
 * thread_dumps path and _bulk. It also returns per-state and per-group counts and the dump id. The
 * primary path attaches to its own process and parses the jstack-style text of a remote data dump
 * line by line, then groups threads by similar names. If that path throws or yields nothing, a
 * fallback walks Thread.getAllStackTraces and builds each record from the live Thread. Both paths
 * fill one shared overview map keyed by the THREAD_* constants, and every record in a dump gets
 * the same timestamp-based id. Separate routines fold text stack traces into a StackTraceNode call
 * tree, merging matching frames and turning cumulative timings into per-node values.
 */
package coldfusion.monitor.threaddump;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.beans.StackTraceNode;
import coldfusion.monitor.beans.ThreadDumpData;
import coldfusion.monitor.datastore.Client;
import coldfusion.monitor.datastore.JSONConverter;

import com.sun.tools.attach.AttachNotSupportedException;
import com.sun.tools.attach.VirtualMachine;

import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import sun.tools.attach.HotSpotVirtualMachine;

/**
 * This class provides util functions to take thread dump in the system, prepare the dump and
 * publish it to ES index
 */
public class ThreadDumpUtil {

    private Logger logger = CFLogs.SERVER_LOG;
    private static ThreadDumpUtil instance = null;

    private ThreadDumpUtil() {
    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static ThreadDumpUtil getInstance() {
        if (instance == null)
            instance = new ThreadDumpUtil();
        return instance;
    }

    /**
     * Fetched once in the static block below and shared by the static CPU-sampling helpers;
     * threadBean also resolves thread ids to names.
     */
    private static final ThreadMXBean threadBean;
    private static final RuntimeMXBean runtimeBean;
    private static final OperatingSystemMXBean osBean;

    static {
        threadBean = ManagementFactory.getThreadMXBean();
        runtimeBean = ManagementFactory.getRuntimeMXBean();
        osBean = ManagementFactory.getOperatingSystemMXBean();
    }

    /**
     * This method takes the thread dump and pushes the thread dump data to elasticsearch. It
     * returns a map containing count of thread states and thread groups discovered while taking
     * dump.
     * 
     * @param alertId - optional param. Alert ID of the alert that triggered this thread dump
     * @return Map<String, Map> - {"thread_dump":{"thread_dump_id":"admin:1541662295095"},
     *         "thread_states":{"WAITING":2,"BLOCKED":1,"RUNNABLE":4,"TIMED_WAITING":3},
     *         "thread_groups":{"hashmap thread-group16":1,"hashmap thread-group17":1,"hashmap
     *         thread-group14":1,"hashmap thread-group15":1,"hashmap thread-group10":1,"hashmap
     *         thread-group18":1,"hashmap thread-group19":1,"hashmap thread-group11":1,"hashmap
     *         thread-group12":1,"hashmap thread-group13":1,"hashmap name":1,"hashmap min":1}}
     * 
     */

    private final static String THREAD_STATES = "thread_states";
    /**
     * Keys of the map returned by takeThreadDumpAndPushToES: THREAD_STATES and THREAD_GROUPS map
     * to Long counts, and THREAD_DUMP maps to the dump id under THREAD_DUMP_ID.
     */
    private final static String THREAD_DUMP = "thread_dump";
    private final static String THREAD_DUMP_ID = "thread_dump_id";
    private final static String THREAD_GROUPS = "thread_groups";

    /**
     * The three inner maps are created up front so both dump paths can call get(...) on them
     * without null checks. The returned map is the caller's only handle to the dump id, which
     * takeThreadDumpFromAlert reads from it.
     */
    public Map<String, Map<String, Object>> takeThreadDumpAndPushToES(String username, UUID alertId) {
        Map<String, Map<String, Object>> threadDumpOverview = new HashMap<>();
        threadDumpOverview.put(THREAD_STATES, new HashMap<>());
        threadDumpOverview.put(THREAD_GROUPS, new HashMap<>());
        threadDumpOverview.put(THREAD_DUMP, new HashMap<>());

        String json = "";
        /**
         * jstack is the primary dump vector and its result is flushed to ES in a single call. If
         * it fails or yields nothing, the dump is taken through the MBean instead.
         */
        try {
            // Catching Throwable rather than only the declared exceptions also sends runtime
            // parsing errors, such as a NumberFormatException from a malformed header, to the
            // fallback.
            json = getJstackThreadDump(username, alertId, threadDumpOverview);
        } catch (Throwable e) {
            logger.error("Jstack Thread Dump could not be taken successfully. Triggering MBean Thread Dump... ", e);
        }
        // An empty string covers both a failed jstack attempt, where json keeps its initial value,
        // and a dump in which no thread header was parsed.
        if (json == null || json.isEmpty()) {
            json = getMbeanThreadDump(username, alertId, threadDumpOverview);
        }
        // Each thread contributes an action line followed by its JSON document, the line-pair
        // layout of an Elasticsearch _bulk request, so one call carries the whole dump.
        Client.get().call(json, "/thread_dumps", "_bulk");
        return threadDumpOverview;
    }

    /**
     * Fallback path: builds one record per live thread, counts states and group names into the
     * overview map and returns the bulk payload. The dump id is stored even when no thread is
     * found.
     */
    private String getMbeanThreadDump(String username, UUID alertId,
            Map<String, Map<String, Object>> threadDumpOverview) {
        String json = "";
        String indexJson = "{ \"index\":{} }";
        // Only the key set is used; prepareDumpForThread calls getStackTrace again on each thread,
        // so a record reflects that later moment rather than this map's snapshot.
        Map<Thread, StackTraceElement[]> m = Thread.getAllStackTraces();
        Iterator<Thread> itr = m.keySet().iterator();
        Thread t = null;
        // Create a unique timestamp
        Long timeStamp = System.currentTimeMillis();
        // Every record of one dump shares this millisecond value; combined with the user name it
        // forms ids such as alert:1541662295095.
        String threadDumpId = Long.toString(timeStamp);
        while (itr.hasNext()) {
            t = itr.next();
            ThreadDumpData threadData = prepareDumpForThread(t, alertId);
            threadData.setTimeStamp(timeStamp);
            threadData.setThreadDumpId(username + ":" + threadDumpId);
            // Start Counting by STATE
            Long threadCount = (Long) threadDumpOverview.get(THREAD_STATES).get(threadData.getState());
            // A state seen for the first time gets 1 and later ones increment, so three RUNNABLE
            // threads leave RUNNABLE mapped to 3. The Long cast above holds because only Long
            // values are put into these maps.
            if (null == threadCount) {
                threadCount = 1l;
            } else {
                threadCount++;
            }
            threadDumpOverview.get(THREAD_STATES).put(threadData.getState(), threadCount);
            // Start Counting by THREAD GROUPS
            threadCount = (Long) threadDumpOverview.get(THREAD_GROUPS).get(threadData.getThreadGroupName());
            // Keyed by group name; on this path that is the JVM ThreadGroup name, such as main or
            // system, not the name-similarity group produced by the jstack path.
            if (null == threadCount) {
                threadCount = 1l;
            } else {
                threadCount++;
            }
            threadDumpOverview.get(THREAD_GROUPS).put(threadData.getThreadGroupName(), threadCount);
            // Every record adds the bare index action line and then its document, each ending in a
            // newline, so the payload also ends with a newline.
            json += indexJson + "\n";
            json += JSONConverter.toJson(threadData);
            json += "\n";
        }
        // Set after the loop and regardless of how many threads were found, which lets
        // takeThreadDumpFromAlert read an id after this path.
        threadDumpOverview.get(THREAD_DUMP).put(THREAD_DUMP_ID, username + ":" + threadDumpId);
        return json;
    }

    /**
     * Primary path: parses the self-attach dump into records, stamps each with instance, group and
     * alert ids and the shared timestamp, counts states and group names, and returns the bulk
     * payload. Attach and I/O failures propagate to the caller, which then falls back to the MBean
     * path.
     */
    private String getJstackThreadDump(String username, UUID alertId,
            Map<String, Map<String, Object>> threadDumpOverview)
            throws AttachNotSupportedException, IOException {
        // Create a unique timestamp
        Long timeStamp = System.currentTimeMillis();
        String threadDumpId = Long.toString(timeStamp);
        String json = "";
        String indexJson = "{ \"index\":{} }";
        // Records come back in the order their headers appear in the dump text, with group names
        // already assigned by formGroup.
        List<ThreadDumpData> threadList = createThreadDump();

        // With no parsed threads this returns an empty string and stores no dump id, which is what
        // triggers the fallback in takeThreadDumpAndPushToES.
        if (threadList != null && !threadList.isEmpty()) {
            Iterator<ThreadDumpData> itr = threadList.iterator();

            while (itr.hasNext()) {
                ThreadDumpData threadData = itr.next();
                threadData.setInstanceId(Configuration.INSTANCE.getInstanceId());
                threadData.setGroupId(Configuration.INSTANCE.getGroupId());
                threadData.setRelatedAlertId(alertId);
                threadData.setTimeStamp(timeStamp);
                threadData.setThreadDumpId(username + ":" + threadDumpId);

                // Start Counting by STATE
                Long threadCount = (Long) threadDumpOverview.get(THREAD_STATES).get(threadData.getState());
                // State keys here come from the Thread.State line of the dump, upper-cased with
                // any qualifier kept, so a parked thread is counted under WAITING (PARKING) rather
                // than WAITING.
                if (null == threadCount) {
                    threadCount = 1l;
                } else {
                    threadCount++;
                }
                threadDumpOverview.get(THREAD_STATES).put(threadData.getState(), threadCount);
                // Start Counting by THREAD GROUPS
                threadCount = (Long) threadDumpOverview.get(THREAD_GROUPS).get(threadData.getThreadGroupName());
                // Group keys are the labels chosen by formGroup, e.g. http-nio-8884-exec for a set
                // of request threads, or the thread's own name when it paired with no other.
                if (null == threadCount) {
                    threadCount = 1l;
                } else {
                    threadCount++;
                }
                threadDumpOverview.get(THREAD_GROUPS).put(threadData.getThreadGroupName(), threadCount);
                json += indexJson + "\n";
                json += JSONConverter.toJson(threadData);
                json += "\n";
            }
            threadDumpOverview.get(THREAD_DUMP).put(THREAD_DUMP_ID, username + ":" + threadDumpId);
        }

        return json;
    }

    /**
     * This method takes the thread dump and pushes the thread dump data to elasticsearch, tagging
     * it with the associated alertId.
     * 
     * @param alertId - alert ID of the alert that triggered this thread dump
     * 
     **/
    public String takeThreadDumpFromAlert(UUID alertId) {
        // Dump initiated by alert

        Map<String, Map<String, Object>> threadDumpOverview = takeThreadDumpAndPushToES("alert",
                alertId);
        // The id is present after either path: the jstack path stores it whenever it returns a
        // payload, and the fallback stores it unconditionally. Alert-driven dumps all use the user
        // name alert.
        return threadDumpOverview.get(THREAD_DUMP).get(THREAD_DUMP_ID).toString();
    }

    /**
     * Splits the lines into blocks separated by entries that are exactly "\n" and folds each block
     * into the tree under the given node. Lines are pushed in block order, so a block's last line
     * sits on top of the stack and becomes the child directly under the given node, with earlier
     * lines nested below it; blocks that share leading frames share nodes.
     */
    public void mergeStackTrace(String[] stes, StackTraceNode coldfusionCallStackInPage) {
        for (int i = 0; i < stes.length; i++) {

            String line = stes[i];
            if (line.equals("\n")) {
                continue;
            }
            Stack<String> tempCallStack = new Stack<>();
            tempCallStack.push(line);
            // Consumes the rest of the block and stops on a separator or the array end; the outer
            // i++ then steps past the separator, so consecutive separators only cause skipped
            // iterations.
            for (++i;; i++) {
                if (i == stes.length || (line = stes[i]).equals("\n")) {
                    break;
                }
                tempCallStack.push(line);
            }
            pushTempCallStackIntoCallTree(coldfusionCallStackInPage, tempCallStack, 0);
        }
        // Runs once, after every block is merged, because it rewrites ids with line and time
        // suffixes, and later merges could no longer match frames against those ids.
        calculateTimeTaken(coldfusionCallStackInPage);
    }

    /**
     * Converts the times read from the input into per-node values and appends line and time to
     * each id, working top-down. Among one node's children, consecutive siblings with the same id
     * are read as cumulative readings: each keeps only its increase over the previous one, and a
     * change of id restarts from zero.
     */
    private void calculateTimeTaken(StackTraceNode root) {
        if (root == null)
            return;
        long timeTaken = 0l;
        String tempId = null;
        // Leaf Node, nothing to do here
        if (root.getChildren() == null)
            return;

        // With a single child tempId stays null, no reset happens and that child keeps its full
        // time.
        if (root.getChildren().size() > 1) {
            tempId = root.getChildren().get(0).getId();
        }

        for (StackTraceNode node : root.getChildren()) {
            if (tempId != null && !tempId.equals(node.getId())) {
                tempId = node.getId();
                timeTaken = 0;
            }
            long ownTime = node.getTimeTaken() - timeTaken;
            timeTaken = node.getTimeTaken();
            node.setTimeTaken(ownTime);
        }

        long slowestChildTime = 0l;

        // Children are recursed only after the loop above, because the recursion renames their
        // ids; comparing siblings after that would see the suffixes and never find a run of equal
        // ids.
        for (StackTraceNode node : root.getChildren()) {
            calculateTimeTaken(node);
            slowestChildTime = Math.max(slowestChildTime, node.getTimeTaken());
        }

        // Root doesnt have time taken, for root, get only 1 child, count its time taken, dont
        // subtract from siblings
        if (root.getTimeTaken() < 0) {
            // A negative time gets the largest time among the children rather than their sum, e.g.
            // children of 30 and 70 give 70.
            root.setTimeTaken(slowestChildTime);
        }
        root.setId(root.getId() + ":" + root.getLineNumber() + ":" + root.getTimeTaken());
    }

    /**
     * Pushes frames from the last to the first, so stes[0], the most recent call, ends on top and
     * becomes the first node under the root, with its callers nested below it. StackTraceElement
     * text such as pkg.Cls.run(Cls.java:10) contains a colon but normally no ": ", so such frames
     * are stored with line -1 and time 0.
     */
    private void transformStackTraceOfThread(StackTraceElement[] stes,
            StackTraceNode coldfusionCallStackInPage) {
        Stack<String> tempCallStack = new Stack<>();
        for (int i = stes.length - 1; i >= 0; i--) {
            StackTraceElement ste = stes[i];
            String stackTraceElement = ste.toString();
            tempCallStack.push(stackTraceElement);
        }
        pushTempCallStackIntoCallTree(coldfusionCallStackInPage, tempCallStack, 0);
    }

    /**
     * Merges under a fresh node named root and returns its first child, the node built from the
     * last line of the first non-empty block, already renamed by calculateTimeTaken. When the root
     * has no children list, the root itself is returned.
     */
    public StackTraceNode mergeStackTrace(List<String> list) {
        String[] stes = list.toArray(new String[list.size()]);
        StackTraceNode root = new StackTraceNode("root");
        mergeStackTrace(stes, root);
        if (root.getChildren() == null) {
            return root;
        }
        return root.getChildren().get(0);
    }

    /**
     * This method prepares the bean ThreadDumpData which contains the snapshot of the thread
     * 
     * @param t
     * @param anAlertId
     * @return the bean ThreadDumpData
     */

    private ThreadDumpData prepareDumpForThread(Thread t, UUID anAlertId) {
        StackTraceElement[] stes = null;
        ThreadDumpData threadData = new ThreadDumpData();

        Configuration settings = Configuration.INSTANCE;
        threadData.setInstanceId(settings.getInstanceId());
        threadData.setRelatedAlertId(anAlertId);

        // Both the id and the name fields get Thread.getName(), so two threads with the same name
        // share an id.
        threadData.setThreadId(t.getName());
        threadData.setThreadName(t.getName());

        // An empty array, as returned for a thread that is no longer alive, leaves both
        // stack-trace fields unset.
        stes = t.getStackTrace();
        threadData.setThreadGroupName(t.getThreadGroup().getName());

        if (stes.length != 0) {
            StackTraceNode cfCallStackInThread = new StackTraceNode("root");

            transformStackTraceOfThread(stes, cfCallStackInThread);

            // Both buffers are passed through the whole recursive walk, so every node appends to
            // the same text.
            StringBuffer cfFullCallStack = new StringBuffer();
            StringBuffer coldfusionCallStackKeyword = new StringBuffer("");

            List<String> coldfusionTemplatesList = new ArrayList<>();

            parseCallStackTree(cfCallStackInThread, coldfusionCallStackKeyword, cfFullCallStack,
                    coldfusionTemplatesList);
            // Without any BootstrapFilter frame the keyword text falls back to the full indented
            // trace, so it is not empty for a thread that has frames.
            if (coldfusionCallStackKeyword.length() == 0) {
                coldfusionCallStackKeyword = cfFullCallStack;
            }
            // Templates come from runPage( and runFunction( frames; with none found the flag keeps
            // its default.
            if (coldfusionTemplatesList != null && coldfusionTemplatesList.size() > 0) {
                threadData.setExecutesColdfusionTemplate(true);
                threadData.setColfusionTemplatesList(coldfusionTemplatesList);
            }
            threadData.setThreadStackTrace(coldfusionCallStackKeyword.toString());
            threadData.setThreadFullStackTrace(cfFullCallStack);
        }
        /** Set Thread Priority and State */
        threadData.setPriority(t.getPriority());
        // The state is the Thread.State constant name, such as RUNNABLE or TIMED_WAITING, without
        // the qualifiers the jstack path keeps.
        threadData.setState(t.getState().toString());
        threadData.setDaemon(t.isDaemon());
        return threadData;
    }

    /**
     * Encapsulates the code to handle any deadlocks found during a thread dump
     *
     */
    private class DeadlockHandlerInThreadDump implements DeadlockHandler {
        /**
         * Keeps only the reported ThreadInfo entries whose thread id still belongs to a live
         * thread, then submits them with the dump id as one JSON document. A thread that ended
         * between detection and this call is dropped.
         */
        public void handleDeadlock(ThreadInfo[] deadlockedThreadsDetected, String threadDumpId) {
            /**
             * Only keep the deadlocked threads that are still present in the current list of
             * live threads
             */

            Map<Thread, StackTraceElement[]> stackTraceMap = Thread.getAllStackTraces();
            Iterator it = stackTraceMap.keySet().iterator();
            List<Long> threadIds = new ArrayList<>();
            List<ThreadInfo> deadlockedThreads = new ArrayList<>();
            while (it.hasNext()) {
                Thread t = (Thread) it.next();
                threadIds.add(t.getId());
            }

            for (ThreadInfo threadInfo : deadlockedThreadsDetected) {
                if (threadIds.contains(threadInfo.getThreadId()))
                    deadlockedThreads.add(threadInfo);
            }
            String deadLockInfo = JSONConverter
                    .toJson(new DeadlockedThreadList(threadDumpId, deadlockedThreads));
            // When none of the detected threads is still alive the list is empty, but a document
            // is still submitted.
            Client.get().submit(deadLockInfo, null);
        }
    }

    /**
     * Carrier handed to JSONConverter so the dump id and the deadlocked ThreadInfo list are
     * serialized together; its fields are set only by the constructor.
     */
    private class DeadlockedThreadList {
        private String threadDumpId = null;
        private List<ThreadInfo> deadlockedThreads;

        public DeadlockedThreadList(String threadDumpId, List<ThreadInfo> deadlockedThreads) {
            this.threadDumpId = threadDumpId;
            this.deadlockedThreads = deadlockedThreads;
        }
    }

    /**
     * Starts a deadlock detector that reports any deadlocks found for the given thread dump.
     */
    private void detectAnyDeadLocks(String threadDumpId) {
        // Pairs a new handler with the dump id so any deadlock the detector reports is filed under
        // that dump, then starts the detector right away.
        DeadlockDetector deadlockDetector = new DeadlockDetector(new DeadlockHandlerInThreadDump(),
                threadDumpId);
        deadlockDetector.start();
    }

    /**
     * The call stack of a thread is represented as a tree. Example R -> A,B B -> C Representation
     * R A C B @Param rootNode STack trace nodes represented as a tree. where every node can have
     * one or more children
     * @Param tempCallStack Stack trace of a single thread
     */
    private void pushTempCallStackIntoCallTree(StackTraceNode rootNode,
            Stack<String> tempCallStack, int currentDepth) {

        // Caps nesting at 500 levels. Returning here leaves the remaining frames on the stack, and
        // the caller's while loop keeps attaching them as further children of its own node.
        if (currentDepth == 500) {
            return;
        }
        /**
         * Pick an element from the current stack(tail first)
         */
        while (!tempCallStack.isEmpty()) {
            // Each pass handles the top frame and then recurses into the chosen child, which
            // consumes the frames below it; the loop only repeats when a deeper call returned with
            // frames left over, as at the depth cap.
            String element = tempCallStack.peek();
            String[] tokenizedCallString = element.split(": ");
            int lineNum = -1;
            long timeTaken = 0;
            if (tokenizedCallString.length <= 1) {
                lineNum = -1;
            } else {
                timeTaken = Integer.parseInt(tokenizedCallString[2].trim());
                lineNum = Integer.parseInt(tokenizedCallString[1].trim());
            }
            element = tokenizedCallString[0];
            // A leading "at ", as printed in stack trace text, is dropped so these lines match
            // frames given without it.
            if (element.startsWith("at ")) {
                element = element.substring(3);
            }
            String stackElement = element.trim();
            boolean isElementPresent = false;
            StackTraceNode s;
            StackTraceNode child = null;
            if (rootNode.getChildren() != null) {
                for (StackTraceNode s2 : rootNode.getChildren()) {
                    /**
                     * if the element matches any of the existing node, point to it
                     */
                    s = s2;
                    // A child with the same text and the same line number is reused, so identical
                    // frames from different traces merge into one node; the same text with another
                    // line number leads to a new sibling unless the case below applies.
                    if (stackElement.equals(s.getId().trim())) {
                        /**
                         * if the last element doesnt have any linenumber, always pick the first occurence as main leaf
                         */
                        if (lineNum == s.getLineNumber()) {
                            isElementPresent = true;
                            child = s;
                            break;
                        } else {
                            // When this is the trace's last frame, its line number is 0 and an
                            // existing sibling has the same text with another line number, the
                            // frame is discarded instead of added.
                            if (tempCallStack.size() == 1 && lineNum == 0) {
                                tempCallStack.pop();
                                return;
                            }
                        }
                    }
                }
            }

            if (rootNode.getChildren() != null && isElementPresent) {
                // Finds the matched child again and keeps the larger of its stored time and the
                // incoming time, so merging never lowers a node's time.
                for (StackTraceNode s3 : rootNode.getChildren()) {
                    /**
                     * if the element matches any of the existing node, point to it
                     */

                    s = s3;
                    if (stackElement.equals(s.getId().trim())) {
                        if (lineNum == s.getLineNumber()) {
                            child = s;

                            child.setTimeTaken(Math.max(child.getTimeTaken(), timeTaken));
                            break;
                        }
                    }
                }
                /**
                 * Merge temp nodes into available nodes
                 */
                if (child.getLineNumber() == -1 && (lineNum != -1)) {
                    child.setLineNumber(lineNum);
                }
                tempCallStack.pop();
                pushTempCallStackIntoCallTree(child, tempCallStack, currentDepth + 1);

            } else {
                // A new node records the current depth, the parsed line and time, and starts with
                // an empty children list.
                StackTraceNode newNode = new StackTraceNode(element, currentDepth);
                newNode.setLineNumber(lineNum);
                newNode.setTimeTaken(timeTaken);
                newNode.setChildren(new ArrayList<>());
                // The parent's list is created on first use and new nodes are appended, so
                // siblings keep the order in which their frames were first seen, which
                // calculateTimeTaken relies on when comparing neighbours.
                List<StackTraceNode> rootNodeChildren = rootNode.getChildren();
                if (rootNodeChildren == null) {
                    rootNodeChildren = new ArrayList<>();
                }
                rootNodeChildren.add(newNode);
                rootNode.setChildren(rootNodeChildren);
                tempCallStack.pop();
                // Recurses only while frames remain; the new node becomes the parent of the next
                // frame.
                if (!tempCallStack.isEmpty()) {
                    pushTempCallStackIntoCallTree(newNode, tempCallStack, currentDepth + 1);

                }
            }
        }
    }

    /**
     * Walk the tree and concatenate the individual stack trace to form a full stack trace
     * @param coldfusionCallStackInThread : Root of the Tree Created
     * @param coldfusionCallStackKeyword : Concatenates the SuggestionKeyword for String search
     * @param sb : Concatenates the full STackTrace. maintains a tab as Depth of the Tree.
     * @param coldfusionTemplatesList: list of cf templates executed by the thread.
     */
    private static void parseCallStackTree(StackTraceNode coldfusionCallStackInThread,
            StringBuffer coldfusionCallStackKeyword, StringBuffer sb,
            List<String> coldfusionTemplatesList) {
        // Depth-first, pre-order walk: a node's line is written before its children's, and
        // children follow list order.
        if (coldfusionCallStackInThread == null) {
            return;
        }
        // One tab is written for each visited node with a non-negative depth, directly before its
        // text, rather than one tab per level of depth.
        if (coldfusionCallStackInThread.getDepth() >= 0) {
            sb = sb.append("\t");
        }
        // The node named root contributes no text; every other node adds its id followed by a
        // newline.
        if (!coldfusionCallStackInThread.getId().equals("root")) {
            String currentLine = coldfusionCallStackInThread.getId();
            sb.append(coldfusionCallStackInThread.getId());
            sb.append('\n');
            // Each BootstrapFilter frame appends everything written to the full trace so far to
            // the keyword text; for a single thread's trace that is the chain from the most recent
            // call down to that frame, and a second such frame appends the grown text again.
            if (currentLine.contains("coldfusion.bootstrap.BootstrapFilter")) {
                coldfusionCallStackKeyword.append(sb.toString());
            }
            // The template is the text between the first "(" and the first ")" of the line, e.g.
            // x.runPage(a.cfm:12) yields a.cfm:12.
            if (currentLine.contains("runFunction(") || currentLine.contains("runPage(")) {
                String template = currentLine.substring(currentLine.indexOf("(") + 1,
                        currentLine.indexOf(")"));
                coldfusionTemplatesList.add(template);
            }

        }
        List<StackTraceNode> children = coldfusionCallStackInThread.getChildren();
        for (StackTraceNode child : children) {
            parseCallStackTree(child, coldfusionCallStackKeyword, sb, coldfusionTemplatesList);
        }
    }

    /**
     * Measures the CPU usage of each thread over a short interval.
     *
     * @param threadIds
     * @return map of thread name to CPU usage between 0 and 0.99
     */
    private static Map<String, Float> getCPUUsagePerThread(long[] threadIds) {
        Map<String, Float> cpuUsagePerThread = new HashMap<>();
        // Takes two samples of uptime and per-thread CPU time 500 ms apart and reports each
        // thread's share of all processors over that window.
        long prevUpTime = runtimeBean.getUptime();
        List<Long> prevThreadCpuTime = getThreadCpuTime(threadIds);

        try {
            // The calling thread blocks for half a second; an interrupt ends the sleep early,
            // prints the trace and leaves a shorter window.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        long upTime = runtimeBean.getUptime();
        List<Long> threadCpuTime = getThreadCpuTime(threadIds);
        int nCPUs = osBean.getAvailableProcessors();
        // Produces no entries when uptime did not advance, which avoids a zero divisor; uptime is
        // in milliseconds and CPU time in nanoseconds, hence the 1000000F factor.
        if (prevUpTime > 0L && upTime > prevUpTime) {
            long elapsedTime = upTime - prevUpTime;

            for (int i = 0; i < threadIds.length; i++) {
                long elapsedCpu = threadCpuTime.get(i) - prevThreadCpuTime.get(i);
                // Example: 200 ms of CPU (200000000 ns) in a 500 ms window on 4 processors gives
                // 200000000 / (500 * 1000000 * 4) = 0.1, and results are capped at 0.99. Entries
                // are keyed by thread name, so threads sharing a name overwrite each other.
                float cpuUsage = Math.min(.99f, elapsedCpu / (elapsedTime * 1000000F * nCPUs));
                cpuUsagePerThread.put(threadBean.getThreadInfo(threadIds[i]).getThreadName(),
                        cpuUsage);
            }
        }
        return cpuUsagePerThread;
    }

    /**
     * Returns CPU times in the same order as the ids, with 0 for an id of -1; ThreadMXBean returns
     * -1 for a thread that is not alive or when CPU time measurement is disabled, and that value
     * is kept as is.
     */
    private static List<Long> getThreadCpuTime(long[] threadIds) {
        List<Long> threadCpuTime = new ArrayList<>();
        for (int i = 0; i < threadIds.length; i++) {
            long threadId = threadIds[i];
            if (threadId != -1) {
                threadCpuTime.add(threadBean.getThreadCpuTime(threadId));
            } else {
                threadCpuTime.add(0L);
            }
        }
        return threadCpuTime;
    }

    /**
     * Attaches to this same JVM through the attach API, reads the HotSpot data dump line by line,
     * and builds one record per thread block with header fields, state and full text before
     * assigning group names.
     */
    private List<ThreadDumpData> createThreadDump()
            throws AttachNotSupportedException, IOException {
        String selfName = ManagementFactory.getRuntimeMXBean().getName();
        // The runtime name is expected in pid@host form, and the part before '@' is the process id
        // passed to attach.
        String selfPid = selfName.substring(0, selfName.indexOf('@'));
        String re1 = ".*?"; // Non-greedy match on filler
        String re2 = "(tid=)"; // Variable Name 1
        String re3 = ".*?"; // Non-greedy match on filler
        String re4 = "(nid=)"; // Variable Name 2
        // Matches lines where tid= appears somewhere before nid=, which marks a thread header.
        Pattern pattern = Pattern.compile(re1 + re2 + re3 + re4,
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

        VirtualMachine vm = VirtualMachine.attach(selfPid);
        HotSpotVirtualMachine hotSpotVm = (HotSpotVirtualMachine) vm;

        // The final object that will hold all the threads
        List<ThreadDumpData> threadDumpDataList = new LinkedList<>();

        // With an empty argument array the call returns the dump text as a stream;
        // try-with-resources closes the scanner and the stream.
        try (InputStream inputStream = hotSpotVm.remoteDataDump(new Object[0]);
                Scanner scanner = new Scanner(inputStream)) {

            while (scanner.hasNextLine()) {
                String nextLine = scanner.nextLine();

                // Header detection runs before the two calls below, so a header line is appended
                // to the record it just created.
                if (nextLine.contains("tid=") || nextLine.contains("nid=")) {
                    Matcher m = pattern.matcher(nextLine);
                    ThreadDumpData threadDumpData = null;
                    // Every header starts a new record, and all following lines belong to it until
                    // the next header.
                    if (m.find()) {
                        // Make object for this thread
                        threadDumpData = extractThreadMetaInfo(nextLine);
                        threadDumpDataList.add(threadDumpData);
                    }

                }
                // set entire line
                printline(threadDumpDataList, nextLine);
                // check for thread state
                setThreadStateParsingNextLine(threadDumpDataList, nextLine);
            }

        }
        // Grouping compares names across all threads, so it runs once, after the whole dump has
        // been read.
        formGroup(threadDumpDataList);
        vm.detach();
        return threadDumpDataList;

    }

    /**
     * Appends the given line to the full stack trace of the last thread parsed.
     * @param threadDumpDataList
     * @param aLine
     */
    private void printline(List<ThreadDumpData> threadDumpDataList, String aLine) {

        // Lines before the first header are dropped because no record exists yet; afterwards each
        // line, header included, is appended to the most recent record with the platform line
        // separator.
        if (threadDumpDataList.size() > 0) {
            ThreadDumpData threadDumpData = threadDumpDataList.get(threadDumpDataList.size() - 1);
            threadDumpData.getThreadFullStackTrace().append(aLine + System.lineSeparator());
        }
    }

    /**
     *
     * @param aLine
     *            "http-nio-8884-exec-12" #59 daemon prio=5 os_prio=0 tid=0x00007fa44483a800
     *            nid=0x4ade runnable [0x00007fa430140000] java.lang.Thread.State: RUNNABLE
     * @return the thread data parsed from the header line
     */
    private ThreadDumpData extractThreadMetaInfo(String aLine) {
        // The name is the text between the first and last double quote, so quotes inside it stay;
        // it is also the initial group name, which formGroup may replace. The header above gives
        // name http-nio-8884-exec-12, daemon true, tid 0x00007fa44483a800, nid 0x4ade, prio 5 and
        // os_prio 0.
        ThreadDumpData threadDumpData = new ThreadDumpData();
        int quote = aLine.indexOf("\"");
        String threadName = aLine.substring(quote + 1, aLine.lastIndexOf("\""));
        threadDumpData.setThreadName(threadName);
        threadDumpData.setThreadGroupName(threadName);
        // Set when the word appears anywhere in the line, including inside the thread name.
        threadDumpData.setDaemon(aLine.contains("daemon"));
        String[] datapoints = aLine.split(" ");
        for (String datapoint : datapoints) {
            boolean equals = datapoint.contains("=");
            if (equals) {
                String[] split = datapoint.split("=");
                String name = split[0];
                String value = split[1];
                switch (name) {
                    case "tid":
                        threadDumpData.setThreadId(value);
                        threadDumpData.setTid(value);
                        break;
                    case "nid":
                        threadDumpData.setNid(value);
                        // setThreadState reads the nid, so it must run after setNid; the state
                        // found here is replaced when a java.lang.Thread.State line follows in the
                        // block.
                        setThreadState(threadDumpData, aLine);
                        break;
                    case "prio":
                        threadDumpData.setPriority(Integer.valueOf(value));
                        break;
                    case "os_prio":
                        threadDumpData.setOsPriority(Integer.valueOf(value));
                        break;
                    default:
                        break;
                }
            }
        }
        return threadDumpData;
    }

    private void setThreadState(ThreadDumpData threadDumpData, String aLine) {
        // Reads the first word after the last occurrence of the nid value plus one space: runnable
        // maps to RUNNABLE and any other word, such as in from "in Object.wait()", maps to
        // WAITING.
        String nid = threadDumpData.getNid();
        // nid=0x7662 runnable line = "http-nio-8882-exec-21" #57 daemon
        // prio=5 os_prio=0 tid=0x00007f6ce83d4000 nid=0x7662 runnable
        // [0x00007f6c600f5000] java.lang.Thread.State: RUNNABLE
        String stateLine = aLine.substring(aLine.lastIndexOf(nid) + nid.length() + 1);
        // runnable [0x00007f6c600f5000] java.lang.Thread.State: RUNNABLE
        // in Object.wait() [0x0000000081ed6000]
        String[] split = stateLine.split(" ");
        String state = split[0];
        switch (state) {
            case "runnable":
                threadDumpData.setState("RUNNABLE");
                break;
            case "in":
                threadDumpData.setState("WAITING");
                break;
            default:
                threadDumpData.setState("WAITING");
        }
    }

    private void setThreadStateParsingNextLine(List<ThreadDumpData> threadDumpDataList,
            String aLine) {

        // Overrides the state of the most recent record when a java.lang.Thread.State line
        // appears; split on ':' then trim and upper-case turns "java.lang.Thread.State: WAITING
        // (parking)" into "WAITING (PARKING)". A block with no such line keeps the state read from
        // its header.
        int size = threadDumpDataList.size();
        if (size > 0 && aLine.contains("java.lang.Thread.State:")) {
            String[] split = aLine.split(":");
            // {"java.lang.Thread.State":" WAITING (parking)"},
            String state = split[1];
            state = state.trim().toUpperCase();
            // get last threadDumpData
            ThreadDumpData threadDumpData = threadDumpDataList.get(size - 1);
            threadDumpData.setState(state);
        }

    }

    /**
     * Groups threads with similar names, using the levenshtein distance and known name patterns,
     * and sets the group name on each thread.
     * @param threadDumpDataList
     */
    private Map<String, Set<String>> formGroup(List<ThreadDumpData> threadDumpDataList) {

        // Maps each group label to the set of thread names placed in it; the thread records are
        // updated in place as pairs are found.
        Map<String, Set<String>> threadGroups = new HashMap<>();
        int listSize = threadDumpDataList.size() - 1;
        int i, j;

        // Each name is compared with itself and the names after it; equal names, ignoring case,
        // are skipped, and a thread that pairs with nothing keeps its own name as group.
        for (i = 0; i < listSize; i++) {
            String threadName1 = threadDumpDataList.get(i).getThreadName();
            for (j = i; j < listSize; j++) {
                String threadName2 = threadDumpDataList.get(j).getThreadName();

                if (!threadName1.equalsIgnoreCase(threadName2)) {
                    int levenshteinDistance = StringUtils.getLevenshteinDistance(threadName1,
                            threadName2);
                    // Two names pair up when their Levenshtein distance is at most 2, e.g.
                    // http-nio-8884-exec-12 and http-nio-8884-exec-3 at distance 2, or when both
                    // fit one of the listed patterns, e.g. two names starting with pool-.
                    if ((levenshteinDistance <= 2) ||
                    // skim threads
                            (threadName1.contains("obj-skimmer") && threadName2
                                    .contains("obj-skimmer"))
                            || (threadName1.contains("Statistics Thread")
                                    && threadName2.contains("Statistics Thread"))
                            || (threadName1.startsWith("Thread")
                                    && threadName2.startsWith("Thread"))
                            || (threadName1.startsWith("elasticsearch[high-level-client]")
                                    && threadName2.startsWith(
                                            "elasticsearch[high-level-client]"))
                            || (threadName1.startsWith("MyClusteredScheduler")
                                    && threadName2.startsWith("MyClusteredScheduler"))
                            || (threadName1.startsWith("QuartzScheduler")
                                    && threadName2.startsWith("QuartzScheduler"))
                            || (threadName1.startsWith("pool-")
                                    && threadName2.startsWith("pool-"))
                            || (threadName1.endsWith(".data") && threadName2.endsWith(".data"))
                            || (threadName1.startsWith("New I/O server")
                                    && threadName2.startsWith("New I/O server"))) { // Found a
                                                                                   // group
                        // Name of group is same
                        String commonPrefix = StringUtils
                                .getCommonPrefix(new String[] { threadName1, threadName2 });
                        // The label starts as the longest common prefix; two .data names get
                        // .data, which checkMiscThread below turns into miscellaneous.
                        if (threadName1.endsWith(".data") && threadName2.endsWith(".data")) {
                            commonPrefix = ".data";
                        }
                        // For http-nio-8884-exec-12 and http-nio-8884-exec-3 the prefix
                        // http-nio-8884-exec- is cut to http-nio-8884-exec; a known pattern then
                        // swaps in a fixed label, e.g. pool-1-thread-1 and pool-2-thread-4 give
                        // prefix pool- and label pool.
                        String checkHttporAjpNio = checkHttporAjpNio(commonPrefix);
                        if (checkHttporAjpNio != null) {
                            commonPrefix = checkHttporAjpNio;
                        }
                        String checkMiscThread = checkMiscThread(commonPrefix);
                        if (checkMiscThread != null) {
                            commonPrefix = checkMiscThread;
                        }

                        // Drops a trailing - or # left by cut-off numbering, e.g. worker-1 and
                        // worker-2 give prefix worker- and label worker.
                        if (commonPrefix.endsWith("-")) {
                            commonPrefix = StringUtils.removeEnd(commonPrefix, "-").trim();
                        }
                        if (commonPrefix.endsWith("#")) {
                            commonPrefix = StringUtils.removeEnd(commonPrefix, "#").trim();
                        }

                        // Add threadName1 and threadName2 to this group
                        commonPrefix = commonPrefix.trim();

                        // Labels of two characters or fewer are discarded, so ab-1 and cd-1, whose
                        // common prefix is empty, stay ungrouped. A thread that pairs several
                        // times ends with the label of the last qualifying pair.
                        if (commonPrefix.length() > 2) {
                            Set<String> list = threadGroups.get(commonPrefix);
                            if (list != null && !list.isEmpty()) {
                                list.addAll(Arrays.asList(new String[] { threadName1, threadName2 }));
                                threadGroups.put(commonPrefix, list);
                                threadDumpDataList.get(i).setThreadGroupName(commonPrefix);
                                threadDumpDataList.get(j).setThreadGroupName(commonPrefix);
                            } else {
                                list = new HashSet<>();
                                list.addAll(Arrays.asList(new String[] { threadName1, threadName2 }));
                                threadGroups.put(commonPrefix, list);
                                threadDumpDataList.get(i).setThreadGroupName(commonPrefix);
                                threadDumpDataList.get(j).setThreadGroupName(commonPrefix);
                            }
                        }
                    }
                }
            }
            /* Group those threads separately which are executing on VM */
            if (threadName1.startsWith("New I/O server")) {
                // Applied after the pair loop, so such a thread gets this label even if a pair
                // gave it another one.
                threadDumpDataList.get(i).setThreadGroupName("New I/O server");
            }
        }

        return threadGroups;
    }

    /* Function to capture the thread groups as http, ajp, nio */
    private String checkHttporAjpNio(String groupname) {
        // Keeps the connector part of a request-thread prefix: http or ajp, -nio, a signed number,
        // then -exec, rebuilt from the six groups, so http-nio-8884-exec- yields
        // http-nio-8884-exec. Returns null when the prefix does not start with http-nio or
        // ajp-nio, or stops before exec.
        if (groupname.startsWith("http-nio") || groupname.startsWith("ajp-nio")) {
            String re1 = "(http|ajp)"; // Word 1
            String re2 = "(-)"; // Any Single Character 1
            String re3 = "(nio)"; // Word 2
            String re4 = "([-+]\\d+)"; // Integer Number 1
            String re5 = "(-)"; // Any Single Character 2
            String re6 = "(exec)"; // Word 3

            Pattern p = Pattern.compile(re1 + re2 + re3 + re4 + re5 + re6,
                    Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            Matcher m = p.matcher(groupname);
            if (m.find()) {
                String word1 = m.group(1);
                String c1 = m.group(2);
                String word3 = m.group(3);
                String signed_int1 = m.group(4);
                String c2 = m.group(5);
                String word2 = m.group(6);

                return word1.toString() + c1.toString() + word3.toString()
                        + signed_int1.toString() + c2.toString() + word2.toString();
            }
        }
        return null;
    }

    /**
     * Tests known name parts in order and returns the first hit; the first five are returned
     * through extractGroupName as the matched text, the rest as literals, and null means no known
     * pattern. Order matters, e.g. a prefix that contains obj-skimmer and starts with Thread
     * yields obj-skimmer.
     */
    private String checkMiscThread(String groupname) {
        String re1 = null;
        if (groupname.contains("DefaultQuartzScheduler_Worker")) {
            re1 = "(DefaultQuartzScheduler_Worker)";
        } else if (groupname.contains("AsynchExecutorThreadFactory")) {
            re1 = "(AsynchExecutorThreadFactory)";
        } else if (groupname.contains("obj-skimmer")) {
            re1 = "(obj-skimmer)";
        } else if (groupname.contains("New I/O worker")) {
            re1 = "(New I/O worker)";
        } else if (groupname.contains("I/O dispatcher")) {
            re1 = "(I/O dispatcher)";
        } else if (groupname.contains("Statistics Thread")) {
            return "Statistics Thread";
        } else if (groupname.startsWith("Thread")) {
            return "Thread";
        } else if (groupname.startsWith("elasticsearch[high-level-client]")) {
            return "elasticsearch[high-level-client]";
        } else if (groupname.startsWith("MyClusteredScheduler")) {
            return "MyClusteredScheduler";
        } else if (groupname.startsWith("QuartzScheduler")) {
            return "QuartzScheduler";
        } else if (groupname.startsWith("pool")) {
            // Matches any prefix starting with pool, not only pool-.
            return "pool";
        } else if (groupname.endsWith(".data")) {
            return "miscellaneous";
        } else if (groupname.startsWith("New I/O server")) {
            return "New I/O server";
        } else {
            return null;
        }
        return extractGroupName(groupname, re1);
    }

    private String extractGroupName(String groupname, String re1) {
        // The pattern holds one capture group and matches regardless of case, so the returned text
        // keeps the case found in groupname; callers reach this only after a case-sensitive
        // contains check on the same text, so those calls find a match.
        Pattern p = Pattern.compile(re1, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher m = p.matcher(groupname);
        if (m.find()) {
            String word1 = m.group(1);
            return word1.toString();
        }
        return null;
    }

}
