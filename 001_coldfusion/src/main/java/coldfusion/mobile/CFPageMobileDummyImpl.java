/*
 * A CFPage subclass whose page body does nothing and returns null, as does its metadata.
 */
package coldfusion.mobile;

import coldfusion.runtime.CFPage;

class CFPageMobileDummyImpl extends CFPage
{
    @Override
    protected Object runPage() throws Throwable
    {
        return null;
    }

    @Override
    public Object getMetadata()
    {
        return null;
    }
}
