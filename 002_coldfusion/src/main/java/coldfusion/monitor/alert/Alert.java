/*
 * Abstract base for monitor alerts: subclasses supply the alert name, message parameters, the
 * periodic task and alert-specific settings, and this class runs the shared lifecycle. load reads
 * common settings and schedules or cancels the subclass task. setActive opens an episode, and the
 * protected actions (dumpSnapshot, invokeCFC, killThreads, rejectNewRequests,
 * sendActiveNotification) each act at most once per episode through their flags. setRecovered or
 * setInvalidated closes the episode, clears those flags, writes history and re-accepts requests if
 * this alert rejected them.
 */
package coldfusion.monitor.alert;

import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.flash.filter.CFCInvokeContext;
import coldfusion.flash.filter.CFCInvokeFilter;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.mail.MailImpl;
import coldfusion.monitor.MonitoringService;
import coldfusion.monitor.Settings;
import coldfusion.monitor.util.ThreadDictionary;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Struct;
import coldfusion.server.ConfigMap;
import coldfusion.server.MailSpoolService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.net.MailTag;
import coldfusion.util.RB;
import coldfusion.util.UUIDUtils;
import coldfusion.util.Utils;

import flex.messaging.MessageBroker;
import flex.messaging.messages.AsyncMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.mail.internet.InternetAddress;

public abstract class Alert {

    /**
     * Values for statusFlag: OK, warning and active.
     */
    protected static final int ALERT_OK_STATUS = 0;

    protected static final int ALERT_WARNING_STATUS = 1;

    protected static final int ALERT_ACTIVE_STATUS = 2;

    /**
     * Time gap between Alert task execution
     */
    private static final long DEFAULT_TASK_INTERVAL = 60 * 1000; // 1 minute

    /**
     * Alert enabled status
     */
    private boolean enabled;

    // FQDN of user-written alert processing CFC
    private String cfcFQN;

    /**
     * Alert status
     */
    private boolean isActive = false;

    /**
     * Configured switch for snapshots; snapshotDumped separately records whether the current
     * episode already wrote one.
     */
    private boolean dumpsnapshot = true;

    /**
     * Time when this alert became active
     */
    private Date activeAt = null;

    /**
     * Recovered time
     */
    private Date recoveredAt = null;

    /**
     * Invalidated time
     */
    private Date invalidatedAt;

    /**
     * List of killed threads
     */
    private List killedThreadsList = null;

    /**
     * Replaced with a fresh instance on each setActive and filled by createCFCArgs just before a
     * CFC call.
     */
    protected CFCAlertStruct cfcAlertArgs;

    /**
     * Snapshot file name
     */
    private String snapshotFileName;

    /**
     * Keeps track of CFC invocation
     */
    private boolean cfcInvoked = false;

    /**
     * Keeps track of snapshot dump
     */
    private boolean snapshotDumped = false;

    /**
     * Read from the monitor-wide settings, not the per-alert map; a blank value turns email
     * notification off.
     */
    private String notifyEmailId;

    private String notifyFromEmailId;

    /**
     * Set from notifyonalert in load and forced false when there is no recipient address.
     */
    private boolean doNotify = false;

    private String mailServerUserId;

    private String mailServerPassword;

    /**
     * Guards sendActiveNotification so the active email goes out once per episode; cleared on
     * recovery or invalidation.
     */
    private boolean notificationSent = false;

    private boolean killThreads = false;

    /**
     * Milliseconds a request may run before killThreads aborts it.
     */
    private long killThreadThreshold;

    /**
     * True once this alert has told the monitoring service to reject requests; recoverOrInvalidate
     * uses it to decide whether to re-accept them.
     */
    private boolean rejectRequestProcessed = false;

    private boolean rejectRequests = false;

    /**
     * Keeps track of alert status to decide whether to reject requests or kill
     * threads.<br>
     */
    private int statusFlag = ALERT_OK_STATUS;

    /**
     * 60000 ms, i.e. requests older than 60 seconds are eligible to be killed.
     */
    public static final int DEFAULT_KILLTHREADTHRESHOLD = 60000;

    /**
     * Configured switch for pushing notifications to connected clients; notifiedClient limits the
     * active push to one per episode.
     */
    private boolean notifyClient = false;

    private boolean notifiedClient = false;

    /**
     * Setting keys common to every alert, matching those read in load and translated in
     * translateSettings.
     */
    protected static final Set baseAllowedConfigKeys = new TreeSet();
    static {
        baseAllowedConfigKeys.add("enabled");
        baseAllowedConfigKeys.add("alert_processing_cfc");
        baseAllowedConfigKeys.add("notifyonalert");
        baseAllowedConfigKeys.add("notifyclientonalert");
        baseAllowedConfigKeys.add("killthreadsenabled");
        baseAllowedConfigKeys.add("killthreadthreshold");
        baseAllowedConfigKeys.add("rejectrequestsenabled");
        baseAllowedConfigKeys.add("dumpsnapshot");
    }

    /**
     * Logging
     */
    protected static Logger logger = CFLogs.MONITOR_LOG;

    /**
     * Suffix for alert display key
     */
    private static final String SUFFIX_DISPLAY = ".display";

    /**
     * Suffix for alert message key
     */
    private static final String SUFFIX_MESSAGE = ".message";

    /**
     * CFC method to invoke on alert start
     */
    public static final String FUNCTION_ONALERTSTART = "onAlertStart";

    /**
     * CFC method to invoke on alert end
     */
    public static final String FUNCTION_ONALERTEND = "onAlertEnd";

    /**
     * Empty String
     */
    private static final String EMPTY_STRING = "";

    /**
     * Used as the prefix of every resource-bundle key this class looks up, such as the name
     * followed by ".display".
     */
    public abstract String getAlertName(); // return alert name ; for display
                                            // purpose

                                            // eg. Template

    public String getAlertDisplayName() // return alert display name; for
                                        // display purpose
    {
        return RB.getString(this, getAlertName() + SUFFIX_DISPLAY);

    }

    public void setStatusFlag(int flag) {
        statusFlag = flag;
    }

    /**
     * Reading the flag has a side effect: a disabled alert resets it to OK before returning.
     */
    public int getStatusFlag() {
        if (!enabled) {
            statusFlag = ALERT_OK_STATUS;
        }
        return statusFlag;
    }

    public Date getInvalidatedAt() {
        return invalidatedAt;
    }

    public List getKilledThreadsList() {
        return killedThreadsList;
    }

    public boolean isRejectRequestProcessed() {
        return rejectRequestProcessed;
    }

    private String getDetailMessage() // detail message

    // eg. Template cache exceeded 3.0 MB
    {
        return getDetailMessage("ACTIVE");
    }

    /**
     * Resource key is the alert name, the lowercased state and ".message"; for state "ACTIVE" that
     * is the name followed by "active.message", filled with the subclass's parameters for that
     * state.
     */
    private String getDetailMessage(String state) // detail message

    // eg. Template cache exceeded 3.0 MB
    {
        return RB.getString(this, getAlertName() + state.toLowerCase() + SUFFIX_MESSAGE, getMessageParameters(state));
    }

    protected abstract Object[] getMessageParameters(String state);

    public abstract Set allowedConfigurationKeys();

    /**
     * Converts the common entries to boolean or double values through Settings helpers, then lets
     * the subclass convert its own keys.
     */
    public void translateSettings(Map settings) {
        Settings.translateBoolean(settings, "enabled");
        Settings.translateBoolean(settings, "notifyonalert");
        Settings.translateBoolean(settings, "killthreadsenabled");
        Settings.translateDouble(settings, "killthreadthreshold");
        Settings.translateBoolean(settings, "rejectrequestsenabled");
        Settings.translateBoolean(settings, "dumpsnapshot");
        Settings.translateBoolean(settings, "notifyclientonalert");
        translateAlertSettings(settings); // translate alert specific settings

    }

    protected abstract void translateAlertSettings(Map settings); // translate alert specific settings

    protected abstract Runnable getAlertTask(); // returns alert task

    protected abstract boolean loadAlert(Map settings, MonitoringService ms); // alert specific settings load

    /**
     * 60 * 1000 = 60000 ms between task runs unless a subclass overrides this.
     */
    protected long getAlertTaskInterval() {
        return DEFAULT_TASK_INTERVAL;
    } // time gap between Alert task execution

    // every 1 minute; override for different

    // interval

    public boolean isInvalidated() {
        return (invalidatedAt != null); // Alert is invalidated if it is in
        // unsupported or unable-to-run state
    }

    public void load(Map settings, MonitoringService ms) {
        // The alert counts as enabled only if both its own setting and monitoring as a whole are
        // on.
        boolean newEnabled = Settings.toBooleanValue(settings, "enabled", false) && ms.isMonitoringEnabled();
        // A change in enabled state forces the task to be rescheduled or cancelled below.
        boolean taskConfigChanged = (enabled != newEnabled);
        enabled = newEnabled;
        cfcFQN = Settings.toStringValue(settings, "alert_processing_cfc", null);
        doNotify = Settings.toBooleanValue(settings, "notifyonalert", false);
        notifyEmailId = Settings.toStringValue(ms.getMonitorSettingsInternal(), "notifyalertemailid", null);
        notifyFromEmailId = Settings.toStringValue(ms.getMonitorSettingsInternal(), "notifyalertfromemailid", null);
        killThreadThreshold = Settings.toLongValue(settings, "killthreadthreshold", DEFAULT_KILLTHREADTHRESHOLD);
        killThreads = Settings.toBooleanValue(settings, "killthreadsenabled", false);
        dumpsnapshot = Settings.toBooleanValue(settings, "dumpsnapshot", true);
        rejectRequests = Settings.toBooleanValue(settings, "rejectrequestsenabled", false);
        notifyClient = Settings.toBooleanValue(settings, "notifyclientonalert", false);

        // Without a recipient address email notification is impossible, so the flag is cleared
        // whatever notifyonalert says.
        if (notifyEmailId == null || notifyEmailId.trim().length() == 0) {
            doNotify = false;
        }

        mailServerUserId = Settings.toStringValue(ms.getMonitorSettingsInternal(), "mailserveruserid", null);
        mailServerPassword = Settings.toStringValue(ms.getMonitorSettingsInternal(), "mailserverpassword", null);

        // loadAlert is evaluated first so it always runs; putting taskConfigChanged first would
        // skip it whenever that was already true.
        taskConfigChanged = loadAlert(settings, ms) || taskConfigChanged;
        if (taskConfigChanged) {

            // schedule if task is enabled and can run
            if (isEnabled() || isActive()) {

                ms.scheduleTask(getAlertTask(), getAlertTaskInterval());

            } else {

                // cancel future execution of task
                ms.cancelTask(getAlertTask());

            }

        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return isActive;
    }

    public Date getActiveAt() {
        return activeAt;
    }

    /**
     * Starts a new episode: clears the previous recovery or invalidation time, gives a new
     * killed-threads list and CFC argument struct, and allows the CFC to be called again. activeAt
     * is set before the history entry so the entry carries the new time.
     */
    protected void setActive() {
        isActive = true;
        activeAt = new Date();
        recoveredAt = null;
        invalidatedAt = null;
        killedThreadsList = new ArrayList();
        cfcAlertArgs = new CFCAlertStruct();

        statusFlag = Alert.ALERT_ACTIVE_STATUS;

        cfcInvoked = false;
        ServiceFactory.getMonitoringService().getAlertManager().addHistory(getCurrentLog("ACTIVE"));

    }

    public Date getRecoveredAt() {
        return recoveredAt;
    }

    /**
     * recoverOrInvalidate records the recovery time, ends the episode and clears its once-only
     * flags.
     */
    protected void setRecovered() {
        recoverOrInvalidate("RECOVERED");
    }

    protected void setInvalidated() {
        recoverOrInvalidate("INVALIDATED");
    }

    /**
     * snapshotFileName is cleared before the history entry is built, so that entry shows an empty
     * snapshot file. activeAt is kept, which lets the recovery email still show when the alert
     * started. Requests are re-accepted only if this alert had rejected them.
     */
    private void recoverOrInvalidate(String reason) {

        snapshotFileName = null;
        if (reason.equals("RECOVERED")) {
            recoveredAt = new Date();
            ServiceFactory.getMonitoringService().getAlertManager().addHistory(getCurrentLog("RECOVERED"));
        } else {
            invalidatedAt = new Date();
            ServiceFactory.getMonitoringService().getAlertManager().addHistory(getCurrentLog("INVALIDATED"));
        }

        isActive = false;
        cfcInvoked = false;
        snapshotDumped = false;
        notificationSent = false;
        notifiedClient = false;
        if (rejectRequestProcessed) {
            MonitoringService monitorService = ServiceFactory.getMonitoringService();
            monitorService.acceptNewRequests();
        }
        statusFlag = Alert.ALERT_OK_STATUS;
        rejectRequestProcessed = false;
    }

    /**
     * Fills the argument struct from the current state, using empty strings and false flags for
     * times that are not set, so the CFC always receives every key.
     */
    protected void createCFCArgs() // creates CFC argument to pass to CFC alert
    // processing
    {
        cfcAlertArgs.setAlertName(getAlertDisplayName());
        cfcAlertArgs.setAlertDetailMessage(getDetailMessage());

        if (activeAt != null) {
            cfcAlertArgs.setActiveAt(activeAt.toString());
            cfcAlertArgs.setIsActive(true);
        } else {
            cfcAlertArgs.setActiveAt(EMPTY_STRING);
            cfcAlertArgs.setIsActive(false);
        }

        if (invalidatedAt != null) {
            cfcAlertArgs.setInvalidatedAt(invalidatedAt.toString());
            cfcAlertArgs.setIsInvalidated(true);
        } else {
            cfcAlertArgs.setInvalidatedAt(EMPTY_STRING);
            cfcAlertArgs.setIsInvalidated(false);
        }

        if (recoveredAt != null) {
            cfcAlertArgs.setRecoveredAt(recoveredAt.toString());
            cfcAlertArgs.setIsRecovered(true);
        } else {
            cfcAlertArgs.setRecoveredAt(EMPTY_STRING);
            cfcAlertArgs.setIsRecovered(false);
        }

        if (snapshotFileName != null) {
            cfcAlertArgs.setSnapshotFileName(snapshotFileName);
        } else {
            cfcAlertArgs.setSnapshotFileName(EMPTY_STRING);
        }

        if (cfcFQN != null) {
            cfcAlertArgs.setAlertProcessingCFC(cfcFQN);
        } else {
            cfcAlertArgs.setAlertProcessingCFC(EMPTY_STRING);
        }

    }

    /**
     * Does nothing if the CFC already ran this episode or none is configured. An active alert
     * calls onAlertStart; after recovery or invalidation cfcInvoked is reset, so the next call
     * reaches onAlertEnd.
     */
    protected void invokeCFC() {
        if (cfcInvoked || (cfcFQN == null) || (cfcFQN.trim().equals(EMPTY_STRING))) {
            return;
        }

        CFCInvokeContext cfcContext = new CFCInvokeContext();
        cfcContext.enableMonitoring = false;
        cfcContext.useMappings = true;
        cfcContext.remoteAccess = false;
        // The configured value is treated as a file path and canonicalized; doNotResolvePath then
        // keeps it from being resolved again.
        cfcContext.cfc = Utils.getCanonicalPath(new File(cfcFQN.trim()));
        cfcContext.cfcAlias = cfcContext.cfc;
        cfcContext.doNotResolvePath = true;

        createCFCArgs(); // prepare CFC arguments
        // The killed-thread list is passed only on the ending call, once recovery or invalidation
        // has happened.
        if (killThreads && ((invalidatedAt != null) || (recoveredAt != null))) {
			cfcAlertArgs.setKilledThreadsList(killedThreadsList);
		}

        Object[] args = { cfcAlertArgs.getCFCArgs() };
        if (isActive()) {
            cfcContext.setMethod(Alert.FUNCTION_ONALERTSTART, args);
        } else {
            cfcContext.setMethod(Alert.FUNCTION_ONALERTEND, args);
        }

        try {
            FusionContext fContext = CFCInvokeFilter.initializeCFCFusionContext(cfcContext, null, null);
            FusionFilter filterChain = CFCInvokeFilter.getComponentFilterChain(cfcContext, false);
            filterChain.invoke(fContext);
            // Set only on success, so a failed call leaves cfcInvoked false and the next call
            // retries.
            cfcInvoked = true;
            logger.info("Alert: " + getAlertName() + ": Invoked user-defined CFC: " + cfcFQN);
        } catch (Throwable t) {
            logger.info("Alert: " + getAlertName() + ": Error invoking CFC " + cfcFQN + " " + t.getLocalizedMessage());
            cfcInvoked = false;
        }
        // Clears the thread's current FusionContext after the call, whether it succeeded or
        // failed.
        FusionContext.setCurrent(null);

    }

    /**
     * Aborts every running request older than killThreadThreshold. Example: threshold 60000,
     * request start 1000, now 62000 gives 61000 > 60000, so it is aborted; a request exactly 60000
     * ms old is kept.
     */
    public void killThreads() {
        if (!killThreads) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        ThreadDictionary.FusionContextExtraInfo[] info = ThreadDictionary.getInstance().getCurrentValues();
        MonitoringService monitorService = ServiceFactory.getMonitoringService();

        // Start a fresh list of killed threads while an alert processing CFC
        // is configured but not yet invoked.
        if (!cfcInvoked && (cfcFQN != null) && !(cfcFQN.trim().equals(EMPTY_STRING))) {
            killedThreadsList = new ArrayList();
        }

        for (int i = 0; i < info.length; i++) {
            // get lock
            synchronized (info[i]) // lock taken on FusionContext Extra Info
            {
                long startedAt = info[i].getMonitorData().getRequestStartTime();
                if (currentTime - startedAt > killThreadThreshold) {
                    boolean success = monitorService.abortRequest(info[i].getThreadName());
                    // The list is null if setActive was never called; only successful aborts are
                    // recorded, by template path.
                    if (killedThreadsList != null && success) {
                        killedThreadsList.add(info[i].getMonitorData().getTemplatePath());
                    }
                }
            }
        }

    }

    /**
     * Writes at most one snapshot per episode; a failure leaves snapshotDumped false so a later
     * call tries again.
     */
    protected void dumpSnapshot() {
        if (!dumpsnapshot || snapshotDumped) {
            return;
        }

        try {
            snapshotFileName = ServiceFactory.getMonitoringService().getSnapshotData()
                    .dumpSnapshot(getAlertDisplayName(), getDetailMessage());
            snapshotDumped = true;
            logger.info("Alert: " + getAlertName() + ": Dumped snapshot to file: " + snapshotFileName);
        } catch (Throwable t) {
            logger.info("Alert: " + getAlertName() + ": Failed to dump snapshot", t);
            snapshotDumped = false;
        }
    }

    /**
     * Each channel fires once per episode, guarded by notifiedClient and notificationSent, which
     * recoverOrInvalidate resets.
     */
    protected void sendActiveNotification() {
        if (notifyClient && !notifiedClient) {
            sendNotificationToClient(true);
            notifiedClient = true;
        }

        if (doNotify && !notificationSent) {
            sendNotification(true);
            notificationSent = true;
        }

    }

    /**
     * Not guarded by flags, so each call sends again.
     */
    protected void sendRecoveredNotification() {
        if (notifyClient) {
            sendNotificationToClient(false);
        }

        if (doNotify) {
            sendNotification(false);
        }

    }

    /**
     * Returns an empty buffer when nothing was killed; otherwise a newline, the header, then
     * numbered lines, e.g. two paths a and b give header, "1. a" and "2. b" on separate lines.
     */
    private StringBuffer getKillThreadsDetails() // returns String containing
    // details of killed threads
    {
        if (killedThreadsList == null || killedThreadsList.size() == 0) {
            return new StringBuffer();
        }

        StringBuffer details = new StringBuffer("\n");
        details.append(RB.getString(this, "killedthreadsheader"));

        Iterator it = killedThreadsList.iterator();
        int i = 1;
        while (it.hasNext()) {
            details.append('\n').append(i++).append(". ").append((String) it.next());
        }

        return details;
    }

    /**
     * Builds and spools one plain-text email; any failure, including an unparsable address, is
     * logged and not rethrown.
     */
    private void sendNotification(boolean active) // sends email notification
    {
        try {
            MailImpl mailImpl = new MailImpl();
            String charset = RuntimeServiceImpl.getDefaultMailCharset();

            mailImpl.setContentType("text/plain", charset);
            mailImpl.setHeader("X-Mailer", MailTag.DEFAULT_MAILER_ID);

            String subject = constructSubject(active);
            mailImpl.setSubject(subject);

            // With no configured sender, the address comes from a resource string built with the
            // server host name; only the first parsed address is used.
            if ((null == notifyFromEmailId) || (notifyFromEmailId.trim().length() == 0)) {
                String hostName = ServiceFactory.getMonitoringService().getServerHostName();
                String sender = RB.getString(this, "mailfrom", hostName);
                InternetAddress[] fromAddress = MailImpl.setInternetAddress(sender);
                mailImpl.setSender(fromAddress[0]);
            } else {
                InternetAddress[] fromAddress = MailImpl.setInternetAddress(notifyFromEmailId);
                mailImpl.setSender(fromAddress[0]);
            }

            InternetAddress[] recipient = MailImpl.setInternetAddress(notifyEmailId);
            if (recipient == null) {
				throw new Exception("Invalid notification email id");
			}
            mailImpl.setRecipient(recipient);

            mailImpl.addPart(constructBody(active), null, null, -1);

            // The snapshot is attached only to the active email and only if one was written this
            // episode.
            if (snapshotDumped && active) // send snapshot with attachment
            {
                File snapshotFile = new File(snapshotFileName);
                mailImpl.setAttachment(snapshotFile, Boolean.FALSE);
            }

            if (mailServerUserId != null) {
				mailImpl.setUsername(mailServerUserId);
			}
            if (mailServerPassword != null) {
				mailImpl.setPassword(mailServerPassword);
			}

            MailSpoolService mailSpoolService = ServiceFactory.getMailSpoolService();
            mailSpoolService.validate(mailImpl);
            mailSpoolService.deliver(mailImpl);

            logger.info("Alert: " + getAlertName() + ": Email notification sent.");

        } catch (Throwable t) {
            logger.error("Alert: " + getAlertName() + ": Failed to send email notification.", t);
        }
    }

    /**
     * Formats activeAt without a null check, so setActive must have run first. Invalidation is
     * checked before recovery when choosing the subject.
     */
    private String constructSubject(boolean active) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
        String activeAtDisplay = dateFormatter.format(activeAt);
        String recoveredAtDisplay = (recoveredAt == null) ? EMPTY_STRING : dateFormatter.format(recoveredAt);
        String invalidatedAtDisplay = (invalidatedAt == null) ? EMPTY_STRING : dateFormatter.format(invalidatedAt);

        String subject;
        if (active) {
            subject = RB.getString(this, "activemailsubject", getAlertDisplayName(), activeAtDisplay);
        } else {
            if (invalidatedAt != null) {
                subject = RB.getString(this, "invalidatedmailsubject", getAlertDisplayName(), invalidatedAtDisplay);
            } else {
                subject = RB.getString(this, "recoveredmailsubject", getAlertDisplayName(), recoveredAtDisplay);
            }
        }
        return subject;
    }

    /**
     * The active body is the detail message; ending bodies give the start and end times plus the
     * killed-thread list.
     */
    private String constructBody(boolean active) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
        String activeAtDisplay = dateFormatter.format(activeAt);
        String recoveredAtDisplay = (recoveredAt == null) ? EMPTY_STRING : dateFormatter.format(recoveredAt);
        String invalidatedAtDisplay = (invalidatedAt == null) ? EMPTY_STRING : dateFormatter.format(invalidatedAt);

        StringBuffer message;
        if (active) {
            message = new StringBuffer(getDetailMessage());
        } else {
            if (invalidatedAt != null) {
                message = new StringBuffer(
                        RB.getString(this, "invalidatedmailmessage", activeAtDisplay, invalidatedAtDisplay));
                message.append(getKillThreadsDetails());
            } else {
                message = new StringBuffer(
                        RB.getString(this, "recoveredmailmessage", activeAtDisplay, recoveredAtDisplay));
                message.append(getKillThreadsDetails());
            }
        }
        return message.toString();
    }

    /**
     * Sends subject and body together as one message to the clientNotifierGateway destination
     * through the Flex message broker; failures are logged only.
     */
    private void sendNotificationToClient(boolean active) // sends message
                                                            // notification to
    // client
    {
        AsyncMessage msg = new AsyncMessage();
        msg.setDestination("clientNotifierGateway");
        msg.setBody(" Subject: " + constructSubject(active) + " Body: " + constructBody(active));
        msg.setMessageId(UUIDUtils.createUUID(false));
        try {
            MessageBroker.getMessageBroker(null).routeMessageToService(msg, null);
        } catch (Throwable t) {
            logger.error("Alert: " + getAlertName() + ": Failed to send notification to client.", t);
        }

    }

    /**
     * Builds a history entry; any state other than INVALIDATED or ACTIVE, case-insensitively, is
     * logged as recovered.
     */
    public Map getCurrentLog(String state) // returns information about alert for
    // the alert history
    {
        Map status = new Struct();
        status.put("ALERTTYPE", getAlertName());

        if ("INVALIDATED".equalsIgnoreCase(state)) {
            status.put("ALERTSTATE", "INVALIDATED".toLowerCase());
            status.put("OCCUREDAT", invalidatedAt);

            status.put("ALERTMESSAGE", getDetailMessage("INVALIDATED"));
        } else if ("ACTIVE".equalsIgnoreCase(state)) {
            status.put("ALERTSTATE", "ACTIVE".toLowerCase());
            status.put("OCCUREDAT", activeAt);

            status.put("ALERTMESSAGE", getDetailMessage("ACTIVE"));
        } else {
            status.put("ALERTSTATE", "RECOVERED".toLowerCase());
            status.put("OCCUREDAT", recoveredAt);

            status.put("ALERTMESSAGE", getDetailMessage("RECOVERED"));
        }

        if (snapshotFileName != null) {
            status.put("ALERTSNAPSHOTFILE", snapshotFileName);
        } else {
            status.put("ALERTSNAPSHOTFILE", EMPTY_STRING);
        }
        return status;
    }

    /**
     * An invalidated alert always reports inactive and adds its disable time to the message.
     */
    public Map getStatus() // returns alert status for administrator
    {
        Map status = new Struct();
        status.put("ALERTTYPE", getAlertName());

        if (invalidatedAt == null) {
            status.put("ALERTISACTIVE", isActive());
            status.put("ALERTMESSAGE", getDetailMessage());
        } else {
            status.put("ALERTISACTIVE", Boolean.FALSE);
            status.put("ALERTMESSAGE", getDetailMessage() + "\nDisabled at " + invalidatedAt);
        }

        if (activeAt != null) {
            status.put("ALERTACTIVEAT", activeAt);
        } else {
            status.put("ALERTACTIVEAT", EMPTY_STRING);
        }

        if (recoveredAt != null) {
            status.put("ALERTRECOVEREDAT", recoveredAt);
        } else {
            status.put("ALERTRECOVEREDAT", EMPTY_STRING);
        }

        if (invalidatedAt != null) {
            status.put("ALERTINVALIDATEDAT", invalidatedAt);
        } else {
            status.put("ALERTINVALIDATEDAT", EMPTY_STRING);
        }


        // A recorded snapshot is reported only while its file still exists.
        if (snapshotFileName != null) {
            // Check the existence of the snapshot file as it may have been deleted
            File file = new File(snapshotFileName);
            if (file.exists()) {
            status.put("ALERTSNAPSHOTFILE", snapshotFileName);
        } else {
            status.put("ALERTSNAPSHOTFILE", EMPTY_STRING);
        }
        } else {
            status.put("ALERTSNAPSHOTFILE", EMPTY_STRING);
        }
        return status;
    }

    /**
     * Rejects new requests at most once per episode; recoverOrInvalidate undoes it through
     * acceptNewRequests.
     */
    protected void rejectNewRequests() {
        if (!rejectRequests || rejectRequestProcessed) {
            return;
        }

        MonitoringService monitorService = ServiceFactory.getMonitoringService();
        monitorService.rejectNewRequests();
        rejectRequestProcessed = true;

    }

    protected abstract ConfigMap defaultValues(); // default values for settings
}
