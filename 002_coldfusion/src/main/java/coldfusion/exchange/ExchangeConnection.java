package coldfusion.exchange;

import coldfusion.util.CFDumpable;

import java.util.ArrayList;

/**
 * This class provides the abstract methods for each type of Exchange connection.
 * 
 */
public abstract class ExchangeConnection implements CFDumpable 
{
    /**
     * This is read by subclasses when they log in. It may be replaced through setLoginInfo, which
     * only affects connections made after that call.
     */
    protected ExchangeLoginInfo loginInfo = null;

    /**
     * The login info is stored as given, with no check for null. Validation is left to the
     * concrete connection's login.
     */
    public ExchangeConnection(ExchangeLoginInfo loginInfo) 
	{
        this.loginInfo = loginInfo;
    }



    /**
     * Closes the connection to the MS Exchange server.
     */
    public abstract void closeConnection();

    /**
     * Login to the MS Exchange server.
     * @throws Throwable
     *            When an error occurs logging in.
     */
    public abstract void login() throws Throwable;

    /**
     * Logoff from the MS Exchange server.
     */
    public abstract void logoff();

    /**
     * Returns an ArrayList of {@link ExchangeAppointment} objects matching the
     * filter criteria.
     * 
     * @param filter
     *            The filter.
     * @return An ArrayList of {@link ExchangeAppointment} objects matching the
     *         filter criteria.
     * @throws Throwable
     *             When an error occurs getting the information.
     * @see ExchangeAppointment
     * @see AppointmentFilterInfo
     */
    public abstract ArrayList getAppointments(AppointmentFilterInfo filter) throws Throwable;

    /**
     * Creates a new Appointment in the MS Exchange server using the appointment
     * {@link ExchangeAppointment} settings.
     * 
     * @param appointment
     *            The object that contains the new appointment.
     * @param sendInvites
     *            Specifies if invitations should be sent for a meeting.
     * @throws Throwable
     *             When an error occurs creating the appointment.
     * @see ExchangeAppointment
     */
    public abstract void createAppointment(ExchangeAppointment appointment, boolean sendInvites)
        throws Throwable;

    /**
     * Removes all the specified appoitnment ids from the Exchange server.
     * 
     * @param appointmentIds
     *            The appointment ids to delete.
     * @param sendCancel
     *            Specifies if a cancellation notice should be sent for this
     *            appointment. See the cancelComment.
     * @param cancelComment
     *            If the sendCancel parameter is true then this comment will be
     *            included with the cancellation notice.
     * @throws Throwable
     *             When an error occurs removing the appointment.
     */
    public abstract void deleteAppointments(String[] appointmentIds, boolean sendCancel, String cancelComment)
        throws Throwable;

    /**
     * Modifies an appointment in the Exchange server using the object
     * information.
     * 
     * @param appointsFilter
     *            A filter specifying which appointments to modify.
     * @param appointment
     *            The ExchangeAppointment object that contains the information
     *            to write.
     * @param sendMeetingUpdates
     *            Specifies if updates should be sent if this is a meeting.
     * @throws Throwable
     *             When an error occurs saving the appointment.
     * @see ExchangeAppointment
     */
    public abstract void modifyAppointment(AppointmentFilterInfo appointsFilter, ExchangeAppointment appointment,
        boolean sendMeetingUpdates) throws Throwable;

    /**
     * Modifies multiple appoitnments per criteria on appointsFilter in the Exchange server using the object
     * information.
     * 
     * @param appointsFilterInfo to filter which appointments to modify
     * @param ids
     *            The appointment ids to set properties to. See fieldNames for
     *            amplification
     * @param appointment
     *            The ExchangeAppointment object that contains the information
     *            to write.
     * @param fieldNames
     *            If fieldNames is set then each of the listed properties in
     *            fieldNames will be set. For example, setting fieldNames to
     *            ('subject','body') will only set the subject and body values
     *            from the appointment object. If no fieldNames are set then only
     *            the update of the appointment will happen - no fields will be
     *            set.
     * @param fieldValues
     *            The values for the fields listed in fieldNames.
     * @param sendMeetingUpdates
     *            Specifies if updates should be sent if this is a meeting.
     * @throws Throwable
     *             When an error occurs saving the appointment.
     * @see AppointmentFilterInfo
     * @see ExchangeAppointment
     */
    public abstract void modifyAppointments(AppointmentFilterInfo appointsFilterInfo, String[] 
    	ids, ExchangeAppointment appointment, String[] fieldNames, Object[] fieldValues,
        boolean sendMeetingUpdates) throws Throwable;
    
    /**
     * Removes the appointment with the specified id from the Exchange server.
     * 
     * @param appointmentId
     *            The id of the appointment to delete.
     * @throws Throwable
     *             When an error occurs removing the appointment.
     */
    public abstract void deleteAppointment(String appointmentId) throws Throwable;

    /**
     * Creates a new Appointment in the MS Exchange server using the object
     * settings.
     * 
     * @param appointment
     *            The object that contains the new appointment.
     * @param fieldNames
     *            The names of other fields to write.
     * @param fieldValues
     *            The values for the fields listed in fieldNames.
     * @param sendInvites
     *            Specifies if invitations should be sent for a meeting.
     * @throws Throwable
     *             When an error occurs creating the appointment.
     */
    public abstract void createAppointment(ExchangeAppointment appointment, String[] fieldNames, Object[] fieldValues,
        boolean sendInvites) throws Throwable;

    /**
     * Modifies an appoitnment in the Exchange server using the object
     * information. Additional fields may be set if they are passed to the
     * methods.
     * 
     * @param idsFilter
     *            A filter specifying which appointments to set. See
     *            {@link AppointmentFilterInfo#setIds} for filter information to
     *            amplify.
     * @param appointment
     *            The ExchangeAppointment object that contains the information
     *            to write.
     * @param fieldNames
     *            If fieldNames is set then each of the listed properties in
     *            fieldNames will be set. For example, setting fieldNames to
     *            ('subject','body') will only set the subject and body values
     *            from the appointment object. If no fieldNames are set then only
     *            the update of the appointment will happen - no fields will be
     *            set.
     * @param fieldValues
     *            The values for the fields listed in fieldNames.
     * @param sendMeetingUpdates
     *            Specifies if updates should be sent if this is a meeting.
     * @throws Throwable
     *             When an error occurs saving the appointment.
     * @see ExchangeAppointment
     */
    public abstract void modifyAppointment(AppointmentFilterInfo idsFilter, ExchangeAppointment appointment,
        String[] fieldNames, Object[] fieldValues, boolean sendMeetingUpdates) throws Throwable;

    /**
     * Specifies if the connection to the MS Exchange server is still open.
     * 
     * @return Returns true if the connection to the MS Exchange server is still
     *         open. Otherwise false.
     */
    public abstract boolean isOpen();

    /**
     * Returns the attachemnts on the appointment.
     * 
     * @param appointId
     *            The appointment Id to get the attachments for.
     * @param includeContent
     *            Specifies if the contents of the attachment should also be
     *            included. This is typically used when you are interested in
     *            having the file content to work with and not just a description
     *            of the file attachment.
     * @return The attachments in ArrayList for the specified appointId.
     * @throws Throwable
     *             When an error occurs getting the meeting attachments.
     */
    public abstract ArrayList getAppointmentAttachments(String appointId, boolean includeContent) throws Throwable;

    /**
     * Removes the specified attachment from the specified appointment.
     * 
     * @param appointId
     *            The appointment Id to delete the specified attachments from.
     * @param xDAVAttachmentNames
     *            The stored attachement name that is stored on the Exchange
     *            server (not the actual name attached to the msg).
     * @throws Throwable
     *             When an error occurs removing the appointment attachments.
     */
    public abstract void deleteAppointmentAttachments(String appointId, String[] xDAVAttachmentNames) throws Throwable;

    /**
     * Returns an ArrayList of {@link ExchangeContact} objects matching the
     * filter criteria.
     * 
     * @param filter
     *            The filter.
     * @return An ArrayList of {@link ExchangeContact} objects matching the
     *         filter criteria.
     * @throws Throwable
     *             When an error occurs getting the information.
     * @see ExchangeContact
     * @see ContactFilterInfo
     */
    public abstract ArrayList getContacts(ContactFilterInfo filter) throws Throwable;

    /**
     * Creates a new contact in the MS Exchange server using the {@link ExchangeContact} object
     * settings.
     * 
     * @param contact
     *            The object that contains the new contact.
     * @throws Throwable
     *             When an error occurs creating the contact.
     * @see ExchangeContact
     */
    public abstract void createContact(ExchangeContact contact) throws Throwable;
    /**
     * @see ExchangeConnection#createContact(ExchangeContact)
     */
    public abstract void createContact(ExchangeContact contact, String[] names, Object[] values) throws Throwable;

    /**
     * Removes contacts from the Exchange server.
     * 
     * @param ids
     *            The contact ids to delete.
     * @throws Throwable
     *             When an error occurs removing contacts.
     */
    public abstract void deleteContacts(String[] ids) throws Throwable;

    /**
     * Modifies a contact in the Exchange server using the contact object passed
     * in as contact.
     * 
     * @param contact
     *            The contact object to modify.
     * @param names
     *            The names of other fields to set.
     * @param values
     *            The values for the fields listed in names.
     * @throws Throwable
     *             When an error occurs modifying a contact.
     * @see ExchangeContact
     */
    public abstract void modifyContact(ExchangeContact contact, String[] names, Object[] values) throws Throwable;
    /**
     * @see ExchangeConnection#modifyContact(ExchangeContact, String[], Object[])
     */
    public abstract void modifyContacts(String[] ids, ExchangeContact contact) throws Throwable;

    /**
     * Returns the {@link ExchangeLoginInfo} information.
     * 
     * @return The {@link ExchangeLoginInfo} object.
     */
    public ExchangeLoginInfo getLoginInfo() {
        // This returns the stored reference itself, so changes made by the caller are visible to
        // this connection.
        return this.loginInfo;
    }

    /**
     * Sets the {@link ExchangeLoginInfo} information for subsequent connections.
     * 
     * @param loginInfo
     *            The new login info for subsequent connections.
     */
    public void setLoginInfo(ExchangeLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * Responds to a meeting request for the specified appointment id.
     * 
     * @param id
     *            The meeting item id to respond to.
     * @param responseType
     *            The type of response to send.
     * @param sendResponse
     *            Specifies if the response should be sent back to the
     *            originator.
     * @param message
     *            Optional message to include.
     * @throws Throwable
     *             When an error occurs responding to the meeting request.
     */
    public abstract void responseToMeetingRequest(String id, int responseType, boolean sendResponse, String message)
        throws Throwable;

    /**
     * Adds the specified attachments to the specified contact id.
     * 
     * @param contactId
     *            The contact Id to add the specified attachments.
     * @param attachmentFiles
     *            Either a full path to a local file, or URL to a remote file.
     * @param attachmentNames
     *            The attachment name that gets stored on the Exchange server and
     *            shown to the user.
     * @throws Throwable
     *             When an error occurs adding the contact attachments.
     */
    public abstract void addContactAttachments(String contactId, String[] attachmentFiles, Object[] attachmentNames)
        throws Throwable;

    /**
     * Returns the attachemnts on the contact.
     * 
     * @param msgId
     *            The contact Id to get the attachments for.
     * @param includeContents
     *            Specifies if the contents of the attachment should also be
     *            included. This is typically used when you are interested in
     *            having the file content to work with and not just a description
     *            of the file attachment.
     * @return The attachments in ArrayList for the specified msgId.
     * @throws Throwable
     *             When an error occurs getting the contact attachments.
     */
    public abstract ArrayList getContactAttachments(String msgId, boolean includeContents) throws Throwable;

    /**
     * Removes the specified attachment from the specified contact.
     * 
     * @param msgId
     *            The contact Id to delete the specified attachments from.
     * @param xDAVAttachmentNames
     *            The stored attachement name that is stored on the Exchange
     *            server (not the actual name attached to the message).
     * @throws Throwable
     *             When an error occurs removing the contact attachments.
     */
    public abstract void deleteContactAttachments(String msgId, String[] xDAVAttachmentNames) throws Throwable;

    /**
     * Modifies a task in the MS Exchange server using the settings for the task
     * object passed in.
     * 
     * @param task
     *            The task object to modify.
     * @param fieldNames
     *            The name of the fields to set.
     * @param fieldValues
     *            The values for the fields listed in fieldNames.
     * @throws Throwable
     * @see ExchangeTask
     */
    public abstract void modifyTask(ExchangeTask task, String[] fieldNames, Object[] fieldValues) throws Throwable;
    /**
     * @see ExchangeConnection#modifyTask(ExchangeTask, String[], Object[])
     */
    public abstract void modifyTask(ExchangeTask task) throws Throwable;

    /**
     * Creates a new Task in the MS Exchange server using the object settings.
     * 
     * @param task
     *            The object that contains the new task.
     * @throws Throwable
     *             When an error occurs creating the task.
     * @see ExchangeTask
     */
    public abstract void createTask(ExchangeTask task) throws Throwable;
    /**
     * This has the same contract as createTask(ExchangeTask), plus extra named fields. fieldValues
     * is matched to fieldNames by position.
     */
    public abstract void createTask(ExchangeTask task, String[] fieldNames, Object[] fieldValues) throws Throwable;

    /**
     * Returns an ArrayList of tasks for the specified filter information.
     * 
     * @param tasksFilter
     *            The filter information for which Task objects to returns. See
     *            TaskFilterInfo for additional parameters in to filter tasks.
     * @return The tasks in ArrayList. Each item
     *         in the ArrayList is a {@link ExchangeTask} object.
     * @throws Throwable
     *             When an error occurs getting the task.
     */
    public abstract ArrayList getTasks(TaskFilterInfo tasksFilter) throws Throwable;

    /**
     * Deletes the tasks specified by the item ids.
     * 
     * @param taskIds
     *            The task ids to delete.
     * @throws Throwable
     *             When an error occurs removing the tasks.
     */
    public abstract void deleteTasks(String[] taskIds) throws Throwable;

    /**
     * Adds the specified attachments to the specified task id.
     * 
     * @param taskId
     *            The task Id to add the specified attachments.
     * @param attachmentFiles
     *            Either a full path to a local file, or URL to a remote file.
     * @param attachmentNames
     *            The attachment name that gets stored on the Exchange server and
     *            shown to the user.
     * @throws Throwable
     *             When an error occurs adding the task attachments.
     */
    public abstract void addTaskAttachments(String taskId, String[] attachmentFiles, Object[] attachmentNames)
        throws Throwable;

    /**
     * Returns the attachemnts on the task.
     * 
     * @param msgId
     *            The task Id to get the attachments for.
     * @param includeContents
     *            Specifies if the contents of the attachment should also be
     *            included. This is typically used when you are interested in
     *            having the file content to work with and not just a description
     *            of the file attachment.
     * @return The attachments in ArrayList for the specified msgId.
     * @throws Throwable
     *             When an error occurs getting the task attachments.
     */
    public abstract ArrayList getTaskAttachments(String msgId, boolean includeContents) throws Throwable;

    /**
     * Removes the specified attachment from the specified task.
     * 
     * @param msgId
     *            The task Id to delete the specified attachments from.
     * @param xDAVAttachmentNames
     *            The stored attachement name that is stored on the Exchange
     *            server (not the actual name attached to the message used to
     *            create the task).
     * @throws Throwable
     *             When an error occurs removing the task attachments.
     */
    public abstract void deleteTaskAttachments(String msgId, String[] xDAVAttachmentNames) throws Throwable;

    /**
     * Returns an ArrayList of {@link ExchangeMessage} objects matching the filter
     * criteria.
     * 
     * @param messageFilter
     *            The filter.
     * @return An ArrayList of {@link ExchangeMessage} objects matching the filter
     *         criteria.
     * @throws Throwable
     *             When an error occurs getting the information.
     * @see ExchangeMessage
     * @see MessageFilterInfo
     */
    public abstract ArrayList getMessages(MessageFilterInfo messageFilter) throws Throwable;

    /**
     * Creates a new message in the MS Exchange server using the {@link ExchangeMessage} object
     * settings.
     * 
     * @param message
     *            The message object
     * @param fieldNames
     *            The names of other optional properties to set.
     * @param fieldValues
     *            The values for the fields listed in fieldNames.
     * @throws Throwable
     *             When an error occurs creating the information.
     * @see ExchangeMessage
     */
    public abstract void createMessage(ExchangeMessage message, String[] fieldNames, Object[] fieldValues)
        throws Throwable;

    /**
     * Modifies a message/mail/meeting in the MS Exchange server using the
     * information in the object passed in.
     * 
     * @param message
     *            The message object.
     * @param fieldNames
     *            The names of other optional propeties to set.
     * @param fieldValues
     *            The values for the fields listed in fieldNames.
     * @throws Throwable
     *             When an error occurs modifying the information.
     * @see ExchangeMessage
     */
    public abstract void modifyMessage(ExchangeMessage message, String[] fieldNames, Object[] fieldValues)
        throws Throwable;
    /**
     * @see ExchangeConnection#modifyMessage(ExchangeMessage, String[], Object[])
     */
    public abstract void modifyMessage(ExchangeMessage message) throws Throwable;

    /**
     * Removes the messages with the specified ids.
     * 
     * @param msgIds
     *            The message ids to delete.
     * @throws Throwable
     *             When an error occurs removing the objects.
     */
    public abstract void deleteMessages(String[] msgIds) throws Throwable;
    /**
     * This has the same contract as deleteMessages(String[]), but resolves the ids inside the
     * given folder.
     */
    public abstract void deleteMessages(String[] msgIds, String folder) throws Throwable;


    /**
     * Adds the specified attachments to the specified message id.
     * 
     * @param msgId
     *            The message Id to add the specified attachments.
     * @param attachmentFiles
     *            Either a full path to a local file, or URL to a remote file.
     * @param attachmentNames
     *            The attachment name that gets stored on the Exchange server and
     *            shown to the user.
     * @throws Throwable
     *             When an error occurs adding the message attachments.
     */
    public abstract void addMessageAttachments(String msgId, String[] attachmentFiles, Object[] attachmentNames)
        throws Throwable;

    /**
     * Returns the attachemnts on the message.
     * 
     * @param msgId
     *            The message Id to get the attachments for.
     * @param includeContents
     *            Specifies if the contents of the attachment should also be
     *            included. This is typically used when you are interested in
     *            having the file content to work with and not just a description
     *            of the file attachment.
     * @return The attachments in ArrayList for the specified msgId.
     * @throws Throwable
     *             When an error occurs getting the message attachments.
     */
    public abstract ArrayList getMessageAttachments(String msgId, boolean includeContents) throws Throwable;
    /**
     * This has the same contract as getMessageAttachments(String, boolean), but looks the message
     * up in the given folder.
     */
    public abstract ArrayList getMessageAttachments(String msgId, boolean includeContents, String folder) throws Throwable;


    /**
     * Removes the specified attachment from the specified message.
     * 
     * @param msgId
     *            The message Id to delete the specified attachments from.
     * @param xDAVAttachmentNames
     *            The stored attachement name that is stored on the Exchange
     *            server (not the actual name attached to the message used to
     *            create the message).
     * @throws Throwable
     *             When an error occurs removing the message attachments.
     */
    public abstract void deleteMessageAttachments(String msgId, String[] xDAVAttachmentNames) throws Throwable;
    /**
     * This has the same contract as deleteMessageAttachments(String, String[]), but looks the
     * message up in the given folder.
     */
    public abstract void deleteMessageAttachments(String msgId, String[] xDAVAttachmentNames, String folder) throws Throwable;


    /**
     * This routine will get the subfolders of the specified folder.
     * 
     * @param folder
     *            The top level folder to start walking.
     * @param deep
     *            Specifies if the subfolders should be walked recursively.
     * @return The subfolders.
     * @throws Throwable
     *             When an error occurs getting the folder information.
     */
    public abstract ArrayList getSubFolders(String folder, boolean deep) throws Throwable;


    /**
     * This routine will get the meeting information for the specified meeting id.
     * 
     * @param msgId
     *            The msg id of the meeting.
     * @param folderId
     *            The folder to search for the meeting.
     * @return The meeting information (if found).
     * @throws Throwable
     *             When an error occurs getting the information.
     */
    public abstract ArrayList getMessageMeetingInfo(String msgId, String folderId) throws Throwable;

    /**
     * This routine will move messages from the filtered location to the
     * specified destinatin folder.
     * 
     * @param messsageFilter
     *            The filter information for which messages to move.
     * @param destinationFolder
     *            The destination folder
     * @throws Throwable
     *             When an error occurs moving the messages.
     * @see MessageFilterInfo
     */
    public abstract void moveMessages(MessageFilterInfo messsageFilter, String destinationFolder) throws Throwable;

}
