package coldfusion.filter;

/*
 * FusionFilter is a class used to chain objects of it's class together such that
 * when the next method is called on one of these objects that the next object
 * in the chain's invoke method is called.
 */
public abstract class FusionFilter {
    /**
     * The next filter is fixed at construction; each filter decides whether and when to call it.
     */
    public FusionFilter(FusionFilter next)
    {
        this.next = next;
    }

    /*
     * Signals to the object to execute a given task. Next is the next object
     * in the chain that a call to FusionFilter's version of this method will
     * invoke
     */
    public abstract void invoke(FusionContext context)
            throws Throwable;

    public FusionFilter next;
}
