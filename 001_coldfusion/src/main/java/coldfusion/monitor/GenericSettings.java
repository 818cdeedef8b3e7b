package coldfusion.monitor;

/**
 * The general monitoring settings read from the datastore document "/generic_settings/<id>"
 * (else "default"): the mail setup for alert mails and the Slack web hook for alert messages.
 * Filled by JSONConverter from the document's fields (e.g. slack_web_hook_url).
 */
public class GenericSettings {

    /**
     * There are no setters, so these fields are only ever set when JSONConverter fills the object.
     */
    private MailConfig mailConfig;

    private String slackWebHookUrl;

    public MailConfig getMailConfig() {
        return mailConfig;
    }

    public String getSlackWebHookUrl() {
        return slackWebHookUrl;
    }

    /**
     * The mail setup part of the general settings.
     */
    public static class MailConfig {
    }
}
