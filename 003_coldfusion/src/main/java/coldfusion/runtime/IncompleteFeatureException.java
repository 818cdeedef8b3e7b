package coldfusion.runtime;

/**
 * IncompleteFeatureException is thrown to indicate that code is pending.
 * This is used to indicate a short-term temporary state for code that
 * we know exists, but is currently incomplete.
 */
public class IncompleteFeatureException
    extends ExpressionException
{
    public String feature;

    /**
     * Holds the name of the unfinished feature.
     */
    IncompleteFeatureException(String f)
    {
        feature = f;
    }
}
