/*
 * A validation error that doubles as a collector, keeping each reported error in a list that reset
 * empties. It has no location, category or feature of its own, so those accessors throw
 * UnsupportedOperationException.
 */
package coldfusion.compiler.validation;

import java.util.ArrayList;
import java.util.Collection;

public class CFMLCompileError extends CFMLValidationException implements ValidationResultCollector
{

    private Collection errors;

    public CFMLCompileError()
    {
        errors = new ArrayList();
    }

    public void collectValidationResult(CFMLValidationException error)
    {
        errors.add(error);
    }

    public Collection getValidationResult()
    {
        // Returns the live list, so later collects and resets show through it.
        return errors;
    }

    public void reset()
    {
        errors.clear();
    }

    public String getFeatureName()
    {
        throw new UnsupportedOperationException();
    }

    public String getCategory()
    {
        throw new UnsupportedOperationException();
    }

    public void setLineColumn(int line, int column)
    {
        throw new UnsupportedOperationException();
    }

    public int getBeginLine()
    {
        throw new UnsupportedOperationException();
    }

    public int getBeginColumn()
    {
        throw new UnsupportedOperationException();
    }
}
