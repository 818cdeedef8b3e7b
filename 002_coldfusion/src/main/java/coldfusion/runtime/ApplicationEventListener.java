package coldfusion.runtime;

/**
 * Use this interface if you want your own handling of application start, stop events.
 */
public interface ApplicationEventListener
{
    /**
     * This is invoked before the Application starts.
     * @param scope Application Scope
     */
    public void beforeApplicationStart(ApplicationScope scope);

    /**
     * This is invoked if the application scope started(created) successfully
     * @param scope Application Scope
     */
    public void onApplicationStart(ApplicationScope scope);

    /**
     * This is invoked before the Application stops
     * @param scope Application Scope
     */
    public void beforeApplicationStop(ApplicationScope scope);

    /**
     * This is invoked after application stops
     * @param scope Application Scope
     */
    public void onApplicationStop(ApplicationScope scope);

}
