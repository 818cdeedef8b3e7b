package coldfusion.monitor.alert;

import coldfusion.runtime.Struct;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * One raised or recovered alert as it is kept live in CustomAlertManager and sent to the datastore:
 * which alert fired (name, type, criterion, value), when, for which instance, and what its actions did.
 */
public class Notification implements Serializable {

    /**
     * A fixed version id keeps serialized notifications readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private UUID alertId;
    /**
     * Stays 0 until setTimeStamp is called.
     */
    private long timeStamp;
    private String displayName;
    private String criterion;
    private String name;
    private String type;
    private String value;
    /**
     * The boolean and int fields start as false and 0 when never set, so an unset flag reads as
     * off.
     */
    private boolean read;
    private String message;
    private String clusterId;
    private String instanceId;
    private String groupId;
    private String groupName;
    private UUID recoveredAlertId;
    /**
     * Serializing a notification also serializes these structs, so an element that is not
     * Serializable makes writeObject fail.
     */
    private List<Struct> actions;
    private String threadDumpId;
    private String heapDumpFile;
    private String mailBody;
    private String mailSubject;
    private boolean sendMail;
    private boolean slack;
    private String alertState;
    private String instanceName;
    private int siteBusy;
    private String siteName;

    public UUID getAlertId() {
        return alertId;
    }

    public void setAlertId(UUID alertId) {
        this.alertId = alertId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCriterion(String criterion) {
        this.criterion = criterion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setRecoveredAlertId(UUID recoveredAlertId) {
        this.recoveredAlertId = recoveredAlertId;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show in this
     * notification.
     */
    public void setActions(List<Struct> actions) {
        this.actions = actions;
    }

    public void setThreadDumpId(String threadDumpId) {
        this.threadDumpId = threadDumpId;
    }

    public void setHeapDumpFile(String heapDumpFile) {
        this.heapDumpFile = heapDumpFile;
    }

    public void setMailBody(String mailBody) {
        this.mailBody = mailBody;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    public void setSendMail(boolean sendMail) {
        this.sendMail = sendMail;
    }

    public void setSlack(boolean slack) {
        this.slack = slack;
    }

    public void setAlertState(String alertState) {
        this.alertState = alertState;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public void setSiteBusy(int siteBusy) {
        this.siteBusy = siteBusy;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}
