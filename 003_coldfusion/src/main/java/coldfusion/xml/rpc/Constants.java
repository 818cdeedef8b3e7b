package coldfusion.xml.rpc;

/**
 * Shared empty arrays used by skeletons
 */
public final class Constants {

    /**
     * Passed to reflective no-argument invocations.
     */
    protected static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    protected static final Class[] EMPTY_CLASS_ARRAY = new Class[0];

}
