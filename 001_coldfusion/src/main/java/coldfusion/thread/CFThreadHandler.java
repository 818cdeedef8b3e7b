package coldfusion.thread;

/**
 * Handles cfthread tasks.
 */
public interface CFThreadHandler
{
    /**
     * Handles the given task.
     */
    public void handleTask(Task task);
}
