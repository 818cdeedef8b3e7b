/*
 * Callbacks for observers of an application scope's lifecycle, each handed the affected
 * ApplicationScope.
 */
package coldfusion.runtime;

public interface ApplicationEventListener 
{
    void beforeApplicationStart(ApplicationScope scope);

    void onApplicationStart(ApplicationScope scope);

    void onApplicationChange(ApplicationScope scope);

    void beforeApplicationStop(ApplicationScope scope);

    void onApplicationStop(ApplicationScope scope);
}
