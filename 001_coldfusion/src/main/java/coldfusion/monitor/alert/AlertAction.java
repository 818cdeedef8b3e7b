/*
 * Carries out the actions configured for one alert and records how each went on the alert's
 * Notification. execute runs the enabled steps in a fixed order: Slack, thread dump, heap dump,
 * thread kill, CFC, request rejection, garbage collection, then mail. Each step fills one result
 * Struct with name, success and message or value keys, and the list is stored with
 * notification.setActions. recoverActions is the counterpart for a recovered alert: it repeats the
 * Slack and mail steps and lets new requests in again. Steps also add lines to a shared mail
 * buffer through appendMailMessage, which is why the mail step runs last.
 */
package coldfusion.monitor.alert;

import coldfusion.filter.CFCInvokeContext;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.active.ActiveRequestMonitor;
import coldfusion.monitor.scheduler.HeapDump;
import coldfusion.monitor.threaddump.ThreadDumpUtil;
import coldfusion.monitor.util.ThreadDictionary;
import coldfusion.runtime.Struct;
import coldfusion.server.MonitoringService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;
import coldfusion.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AlertAction {
    protected static Logger logger = CFLogs.MONITOR_LOG;
    /**
     * Alert definition that supplies the name, message and Actions flags used by every step.
     */
    AlertConfig config;
    /**
     * Template paths of requests that killThreads aborted; null until killThreads runs, and
     * invokeCFC hands it to the CFC arguments only when set, so thread kills come before the CFC
     * step in execute.
     */
    private List<String> killedThreadsList = null;
    /**
     * Identifier returned by the thread dump step; createCFCArgs passes it as the snapshot file
     * name, or an empty string when no dump was taken.
     */
    String threadDumpOverview = null;
    String heapDumpFile = "";
    /**
     * Rebuilt by createCFCArgs each time invokeCFC gets past its file check.
     */
    private CFCAlertStruct cfcAlertArgs;
    private AlertConfig.Actions actions;
    /**
     * Output of this class: it receives the per-action results, the dump identifiers and the mail
     * subject and body.
     */
    private Notification notification;
    /**
     * May be null; the garbage collection step and the abort check in killThreads then do nothing.
     */
    private MonitoringService ms;
    /**
     * Created lazily by appendMailMessage and only when mail is enabled, so it stays null when
     * sendMail is off or no step has reported; constructBody then adds no action lines.
     */
    private StringBuilder mailMsg;

    /**
     * The Actions object and the monitoring service are fetched once here and shared by every
     * method below.
     */
    public AlertAction(AlertConfig config, Notification notification) {
        this.config = config;
        this.actions = config.getActions();
        this.notification = notification;
        ms = ServiceFactory.getMonitoringService();
    }

    /**
     * Used when an alert clears: Slack and mail are reported as in execute, and acceptNewRequests
     * reverses the rejection step when that flag is set.
     */
    public void recoverActions() {
    	List<Struct> actionList = new ArrayList<Struct>();
    	if(actions.isSlack()) {
    		Struct action = new Struct();
    		sendAlertOnSlack(action);
        	actionList.add(action);
    	}
    	
    	// No result Struct is added for this step, so the recovery action list holds only Slack
    	// and mail entries.
    	if(config.getActions().isRejectNewRequests()) {
    		ActiveRequestMonitor.INSTANCE.acceptNewRequests();
    	}
    	
    	if(actions.isSendMail()) {
    		Struct temp = new Struct();
    		sendNotification(temp);
    		actionList.add(temp);
    	}
    	// Replaces any action list already on the notification.
    	notification.setActions(actionList);
    }
    
    /**
     * Thread dump, heap dump, garbage collection and mail catch their own failures and record
     * success false, so later steps still run after one of them fails.
     */
    public void execute() {
        List<Struct> actionList = new ArrayList<Struct>();

        if (actions.isSlack()) {
        	Struct action = new Struct();
            sendAlertOnSlack(action);
            actionList.add(action);
        }
        
        if (actions.isTriggerThreadDump()) {
        	Struct action = new Struct();
        	action.put(AlertConstant.NAME_KEY, "threaddump");
            try {
                // The returned identifier is also shown as the step's value and later becomes the
                // snapshot name given to the CFC.
                threadDumpOverview = ThreadDumpUtil.getInstance().takeThreadDumpFromAlert(notification.getAlertId());                    
                notification.setThreadDumpId(threadDumpOverview);                
                action.put(AlertConstant.SUCCESS, AlertConstant.TRUE_STRING);
                action.put("value", threadDumpOverview);
                appendMailMessage(RB.getString(AlertAction.class, "THREAD_DUMP_SUCCESS.message", threadDumpOverview));
            } catch (Throwable th) {
            	action.put(AlertConstant.SUCCESS, AlertConstant.FALSE_STRING);
                action.put(AlertConstant.MESSAGE_KEY, RB.getString(AlertAction.class, "THREAD_DUMP_ERROR.message", th.getMessage()));
                appendMailMessage(RB.getString(AlertAction.class, "THREAD_DUMP_ERROR.message", th.getMessage()));
            }
            actionList.add(action);
        }
        
        if (actions.isTriggerHeapDump()) {
        	Struct action = new Struct();
        	action.put(AlertConstant.NAME_KEY, "Heap Dump");
            // dumpHeap fills the result Struct itself and returns the target path even when the
            // dump failed, so the notification gets a file name either way.
            String heapDumpFile = dumpHeap(action);
            notification.setHeapDumpFile(heapDumpFile);
            actionList.add(action);
        }
        
        if (actions.isKillThreads()) {
        	Struct action = new Struct();
            killThreads(action);
            actionList.add(action);
        }
        
        if (actions.isInvokeCFC()) {
        	Struct action = new Struct();
        	action.put(AlertConstant.NAME_KEY, "invoke-cfc");
            invokeCFC(action);
            actionList.add(action);
        }
        
        if (actions.isRejectNewRequests()) {
        	Struct action = new Struct();
        	action.put(AlertConstant.NAME_KEY, "reject-new-request");
        	action.put(AlertConstant.SUCCESS, AlertConstant.TRUE_STRING);
            rejectNewRequests();
            actionList.add(action);
        }
        
        if (actions.isInvokeGarbageCollection()) {
        	Struct action = new Struct();
            // Without a monitoring service no garbage collection entry is added, so the action
            // list leaves this step out.
            if (ms != null) {
            	try {
	            	action.put(AlertConstant.NAME_KEY, "GarbageCollection");
	                ms.callGC();
	                action.put(AlertConstant.SUCCESS, AlertConstant.TRUE_STRING);
            	}
            	catch (Exception ex) {
                	action.put(AlertConstant.SUCCESS, AlertConstant.FALSE_STRING);
                    action.put(AlertConstant.MESSAGE_KEY, RB.getString(AlertAction.class, "GC_ERROR.message", ex.getMessage()));
                }
            	actionList.add(action);
            }
        }

        // Runs after every other step so constructBody can include each line they appended to
        // mailMsg.
        if (actions.isSendMail()) {
        	Struct temp = new Struct();
            sendNotification(temp);
            actionList.add(temp);
        }

        notification.setActions(actionList);
    }

    private void rejectNewRequests() {
        ActiveRequestMonitor.INSTANCE.rejectNewRequests();
    }

    /**
     * Builds the Slack text and sets the notification's Slack flag; when no webhook URL is
     * configured it records a failure with the not-configured message and returns before any
     * formatting.
     */
    protected void sendAlertOnSlack(Struct action) {
    	action.put(AlertConstant.NAME_KEY, "SlackNotification");
        String notifyalertslackwebhookurl = CustomAlertManager.getSlackWebHookUrl();
        SlackClient.getSlackClient();
        if (notifyalertslackwebhookurl == null) {
            notification.setSlack(false);
            setSlackMessageOnCompletion(action, AlertConstant.FALSE_STRING, Messages.getString("SLACK_NOT_CONFIGURED.message"));
            return;
        }

        try {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
            String activeAtDisplay = dateFormatter.format(notification.getTimeStamp());
            String instanceId = activeAtDisplay + " "+ RB.getString(AlertAction.class,"INSTANCE.message") + Configuration.INSTANCE.getInstanceId() + " ";
            String emoji = "";
            if(notification.getType().equals(AlertConstant.RECOVERY)) {
            	
            	emoji = " :thumbsup:\" }";
            }
            else {
            	emoji = " :fire:\" }";
            }
            String message = "{\"text\":\" " + notification.getMessage() + instanceId + emoji;
            // The Slack flag becomes true only after the text is built; an exception while
            // formatting leaves it unset and records the error message instead.
            notification.setSlack(true);
            setSlackMessageOnCompletion(action, AlertConstant.TRUE_STRING, Messages.getString("SLACK_SUCCESS.message"));
        } catch (Exception ex) {
            setSlackMessageOnCompletion(action, AlertConstant.FALSE_STRING, Messages.getString("SLACK_ERROR.message") + " " + ex.getMessage());
            logger.error("Alert: " + notification.getName() + ": Failed to send slack notification.", ex);
        }
    }

    /**
     * Records a step result and copies its message into the mail buffer, so Slack outcomes also
     * appear in the email body.
     */
    private void setSlackMessageOnCompletion(Struct action, String success, String message) {
        action.put(AlertConstant.SUCCESS, success);
        action.put(AlertConstant.MESSAGE_KEY, message);
        appendMailMessage(message);
    }

    /**
     * Prepares the email rather than sending it: subject, body and sendMail=true are stored on the
     * notification. Any Throwable while building them sets sendMail false and records the failure
     * with the alert name.
     */
    private void sendNotification(Struct action) {
        try {
        	action.put(AlertConstant.NAME_KEY, "sendmail");
            //create an email notification structure
            String subject = constructSubject();

            String mailBody = constructBody();

            notification.setMailBody(mailBody);
            notification.setMailSubject(subject);
            notification.setSendMail(true);
            action.put(AlertConstant.SUCCESS, AlertConstant.TRUE_STRING);
            action.put(AlertConstant.MESSAGE_KEY, RB.getString(AlertAction.class, "MAIL_SENT.message"));
            logger.debug("Alert: " + config.getName() + ": Email notification to be sent.");
        } catch (Throwable t) {
            action.put(AlertConstant.SUCCESS, AlertConstant.FALSE_STRING);
            String errorMsg = t.getMessage();
            notification.setSendMail(false);
            action.put(AlertConstant.MESSAGE_KEY, RB.getString(AlertAction.class, "MAIL_FAILURE.message", config.getName(), errorMsg));
            logger.error("Failed to send email notification.", t);
        }
    }
    
    /**
     * Chooses the recovered or active subject resource by comparing the notification type with
     * RECOVERY, and fills in the alert name and the timestamp formatted as day name, day, month,
     * year and 24-hour time.
     */
    private String constructSubject() {
    	SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
    	String activeAtDisplay = dateFormatter.format(notification.getTimeStamp());
    	 String subject = "";
    	 if (AlertConstant.RECOVERY.equals(notification.getType())) {
     		subject = RB.getString(this, "recoveredmailsubject", config.getName() , activeAtDisplay);
     	 } else {
     		subject =  RB.getString(this, "activemailsubject", config.getName() , activeAtDisplay);
     	 }
    	 return subject;
    }

    /**
     * Layout is the notification message, the instance ID, optional Cluster and Group lines when
     * those ids are non-null, then the collected action lines. The Group line is guarded by
     * getGroupId but prints getGroupName.
     */
    private String constructBody() {
    	
    	StringBuilder message = new StringBuilder(notification.getMessage());
    	message.append(System.lineSeparator());
    	message.append("Instance ID: " + Configuration.INSTANCE.getInstanceId());
    	if (Configuration.INSTANCE.getClusterId() != null) {
    		message.append(System.lineSeparator());
    		message.append("Cluster: " + Configuration.INSTANCE.getClusterId());
    	}
    	if (Configuration.INSTANCE.getGroupId() != null) {
    		message.append(System.lineSeparator());
    		message.append("Group: " + Configuration.INSTANCE.getGroupName());
    	}
		message.append(System.lineSeparator());
		if(mailMsg != null) {
			message.append(mailMsg.toString());
		}
		
    	return message.toString();
    }


    /**
     * Fills the struct given to the CFC's onAlertStart with the alert name and configured message,
     * the activation time and active=true; a missing snapshot name or CFC path becomes an empty
     * string.
     */
    private void createCFCArgs() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
        String activeAtDisplay = dateFormatter.format(notification.getTimeStamp());
        cfcAlertArgs = new CFCAlertStruct();
        cfcAlertArgs.setAlertName(config.getName());

        cfcAlertArgs.setAlertDetailMessage(config.getMessage());
        cfcAlertArgs.setActiveAt(activeAtDisplay);
        cfcAlertArgs.setIsActive(true);
        if (threadDumpOverview != null) {
            cfcAlertArgs.setSnapshotFileName(threadDumpOverview);
        } else {
            cfcAlertArgs.setSnapshotFileName("");
        }
        if (actions.getCfcFqn() != null) {
            cfcAlertArgs.setAlertProcessingCFC(actions.getCfcFqn());
        } else {
            cfcAlertArgs.setAlertProcessingCFC("");
        }
    }
    
    /**
     * The dump target is <root>/bin/HeapDump-<alertId>.hprof, so repeated dumps for the same alert
     * id use the same file name. On success the path is recorded and the dump is pushed tagged
     * alert-triggered; on any Throwable a warning is logged and the generic heap dump error is
     * recorded.
     */
    public String dumpHeap(Struct action) {
    	String fileName = ServiceFactory.getRuntimeService().getRootDir() + File.separator + "bin" + File.separator + "HeapDump-" + notification.getAlertId().toString() + ".hprof";
        try {
            HeapDump.dumpHeap(fileName, true);
            action.put(AlertConstant.SUCCESS, AlertConstant.TRUE_STRING);
            action.put(AlertConstant.MESSAGE_KEY, RB.getString(AlertAction.class, "HEAP_DUMP_FILE_NAME.message", fileName));
            HeapDump.pushHeapDumpInfoToDataSource(notification.getAlertId().toString(), "alert-triggered");
            appendMailMessage(RB.getString(AlertAction.class, "HEAP_DUMP_FILE_NAME.message", fileName));
        } catch (Throwable th) {
            logger.warn("Exception while taking Heap Dump for Alert Id: " + notification.getAlertId().toString());
            action.put(AlertConstant.SUCCESS, AlertConstant.FALSE_STRING);
            action.put(AlertConstant.MESSAGE_KEY, RB.getString(AlertAction.class, "HEAP_DUMP_ERROR.message"));
            appendMailMessage(RB.getString(AlertAction.class, "HEAP_DUMP_ERROR.message"));
        }
        return fileName;
    }

    /**
     * The configured CFC value is trimmed and treated as a file path; when no file exists there, a
     * not-found failure is recorded and the method returns before any context is built.
     */
    private void invokeCFC(Struct action) {
        File cfcFile = new File(config.getActions().getCfcFqn().trim());
        if (!cfcFile.exists()) {
            logger.warn("Cfc not invoked for " + notification.getName() + "as CFC does not exist.");
            action.put(AlertConstant.SUCCESS, AlertConstant.FALSE_STRING);
            action.put(AlertConstant.MESSAGE_KEY, RB.getString(AlertAction.class, "CFC_NOT_FOUND.message", notification.getName()));
            return;
        }
        // Monitoring and remote access are off for this call, mappings are on, and the canonical
        // path serves as both CFC and alias with path resolution skipped.
        CFCInvokeContext cfcContext = new CFCInvokeContext();
        cfcContext.enableMonitoring = false;
        cfcContext.useMappings = true;
        cfcContext.remoteAccess = false;
        cfcContext.cfc = Utils.getCanonicalPath(cfcFile);
        cfcContext.cfcAlias = cfcContext.cfc;
        cfcContext.doNotResolvePath = true;
        createCFCArgs();
        if (killedThreadsList != null) {
            cfcAlertArgs.setKilledThreadsList(killedThreadsList);
        }
        // onAlertStart gets a single argument, the struct from getCFCArgs, after the killed
        // template paths were set on it when killThreads ran first.
        Object[] args = { cfcAlertArgs.getCFCArgs() };
        cfcContext.setMethod("onAlertStart", args);
        try {
        	action.put(AlertConstant.SUCCESS, AlertConstant.TRUE_STRING);
        	action.put(AlertConstant.MESSAGE_KEY, RB.getString(AlertAction.class, "CFC_INVOKE_SUCCESS.message", config.getName(), actions.getCfcFqn()));
        	appendMailMessage(RB.getString(AlertAction.class, "CFC_INVOKE_SUCCESS.message", config.getName(), actions.getCfcFqn()));
            logger.debug("Alert: " + config.getName() + ": Invoked user-defined CFC: " + actions.getCfcFqn());
        } catch (Throwable t){

        	action.put(AlertConstant.SUCCESS, AlertConstant.FALSE_STRING);
        	action.put(AlertConstant.MESSAGE_KEY, RB.getString(AlertAction.class, "CFC_INVOKE_ERROR.message", config.getName(), actions.getCfcFqn(), t.getLocalizedMessage()));
        	appendMailMessage(RB.getString(AlertAction.class, "CFC_INVOKE_ERROR.message", config.getName(), actions.getCfcFqn(), t.getLocalizedMessage()));
            logger.debug("Alert: " + config.getName() + ": Error invoking CFC " + actions.getCfcFqn() + " " + t.getLocalizedMessage());
        }
        // Clears the thread's current FusionContext on both the success and the error path; the
        // not-found early return skips this.
        FusionContext.setCurrent(null);
    }

    /**
     * Aborts monitored requests that have run longer than the threshold, given in seconds: with a
     * threshold of 30 and a request started 45000 ms ago, 45000 > 30000, so it is aborted. Each
     * entry is read under its own lock, and only aborts that report success add their template
     * path to killedThreadsList.
     */
    public void killThreads(Struct action) {
    	action.put(AlertConstant.NAME_KEY, "kill-threads");
        long currentTime = System.currentTimeMillis();
        // Get the current list of threads being executed for monitored requests
        ThreadDictionary.FusionContextExtraInfo[] info = ThreadDictionary.getInstance().getCurrentValues();
        
        killedThreadsList = new ArrayList<String>();
        for (int i = 0; i < info.length; i++) {
			synchronized (info[i]) {
				// Only requests with a URI are candidates, and none is aborted without a
				// monitoring service; the run time is currentTime minus this start time.
				long startedAt = info[i].getMonitorData().getRequestStartTime();
				// Interrupt those threads whose time spent exceeds the specified threadKillThreshhold
				if (ms != null && info[i].getMonitorData().getUri() != null
						&& currentTime - startedAt > (actions.getThreadKillThreshhold() * 1000)) {
					logger.debug("thread killed for alert ? " + info[i].getMonitorData().getUri());
					boolean success = ActiveRequestMonitor.INSTANCE.abortRequest(info[i].getThreadName());

					if (killedThreadsList != null && success) {
						killedThreadsList.add(info[i].getMonitorData().getTemplatePath());
					}
				}
				logger.debug("thread URI and time spent ? " + info[i].getMonitorData().getUri() + " time spent " + (currentTime - startedAt));
			}
		}
        logger.debug("killed thread size is " + killedThreadsList.size());
        // Both branches report success true; they differ only in the message, which gives the kill
        // count or the no-thread-killed text.
        if (killedThreadsList != null && killedThreadsList.size() > 0) {
        	action.put(AlertConstant.SUCCESS, AlertConstant.TRUE_STRING);
        	action.put("value", RB.getString(AlertAction.class, "THREAD_KILLED.message", killedThreadsList.size()));
        	action.put(AlertConstant.MESSAGE_KEY, RB.getString(AlertAction.class, "THREAD_KILLED.message", killedThreadsList.size()));
        	appendMailMessage(RB.getString(AlertAction.class, "THREAD_KILLED.message", killedThreadsList.size()));
        } else {
        	action.put(AlertConstant.SUCCESS, AlertConstant.TRUE_STRING);
        	action.put(AlertConstant.MESSAGE_KEY, RB.getString(AlertAction.class, "THREAD_KILLED_ERROR.message"));
        	appendMailMessage(RB.getString(AlertAction.class, "THREAD_KILLED_ERROR.message"));
        }
    }
    
    /**
     * Collects action lines only when mail is enabled; the first call starts the buffer with the
     * action-taken heading, and each message follows on a new line. Returns the buffer, or null
     * when mail is off.
     */
    private StringBuilder appendMailMessage(String msg) {
    	if(!actions.isSendMail()) {
    		return null;
    	}
    	if(mailMsg == null) {
    		mailMsg = new StringBuilder();
    		mailMsg.append(Messages.getString("ACTION_TAKEN.message"));
    	}
    	mailMsg.append(System.lineSeparator());
    	mailMsg.append(msg);
    	return mailMsg;
    }
}
