/*
 * Session scope whose variables live directly as attributes of a servlet HttpSession rather than
 * in storage of its own. bind, unbind and resolve forward to the session's attribute methods and
 * stamp mLastAccess. getNames and getSessionData read the session's current attribute names.
 * setSessionData and setHttpServletSession swap in a different HttpSession, and setSessionData
 * also copies a map of attributes into it. Together with getSessionData, this moves the data from
 * one session to another.
 */
package coldfusion.runtime;

import coldfusion.util.EnumerationIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * Session scope that stores its variables directly in the J2EE HttpSession.
 */
public final class NoNameJ2eeSessionScope  extends SessionScope {

    private static final long serialVersionUID = 1L;

    private HttpSession mHttpServletSession;
    NoNameJ2eeSessionScope ( HttpSession session){
        super( "" );
        mHttpServletSession =   session;
    }

    /**
     * An IllegalStateException, which the servlet API throws for an invalidated session, is
     * ignored so cleanup can continue.
     */
    public void CleanUp() 
    {
        try
        {
            clearCSRFMap();
        }
        catch ( IllegalStateException ignore )
        {
        }
    }

    public boolean IsJ2eeSession(){
        return true;
    }

   public String getSessionId(){
        return mHttpServletSession.getId();
    }

    protected void bind ( String name, Object value )
    {
        mLastAccess     = System.currentTimeMillis();
        mHttpServletSession.setAttribute( name, value );
    }

    protected void unbind ( String name )
    {
        mLastAccess     = System.currentTimeMillis();
        mHttpServletSession.removeAttribute( name );
    }

    protected Object resolve ( String name )
    {
        mLastAccess = System.currentTimeMillis();

        return mHttpServletSession.getAttribute( name );
    }

    public Iterator getNames ( )
    {
        return new EnumerationIterator( mHttpServletSession.getAttributeNames() );
    }

    // Also raises the servlet session's max inactive interval when the new timeout exceeds it.
    public void SetMaxInactiveInterval ( long timeout )
    {
        super.SetMaxInactiveInterval(timeout);
        if(mHttpServletSession != null){
            // The session's interval is only ever raised here, never lowered. The sweep interval
            // is divided by 1000 and added on top; for example, a timeout of 1800 with a sweep of
            // 10000 gives 1810.
            if ( timeout > mHttpServletSession.getMaxInactiveInterval() )
                mHttpServletSession.setMaxInactiveInterval((int)( timeout + (SessionTracker.mSweepInterval / 1000) ) );
        }
    }

    protected HashMap<String, Object> getSessionData ( )
    {
        // A snapshot; later changes to the session do not alter the returned map.
        HashMap<String, Object> attributes = new HashMap<String, Object>();

        for ( Iterator iter = getNames(); iter.hasNext(); ) {
            String attrKey      = (String) iter.next();
            Object attrValue    = mHttpServletSession.getAttribute( attrKey );

            attributes.put( attrKey, attrValue );
        }

        return attributes;
    }


    protected void setSessionData ( HttpSession session, HashMap<String, Object> attributes )
    {
        // Keys from the map replace same-named attributes, while attributes not in the map stay in
        // the new session.
        mHttpServletSession = session;

        Set<String> keys    = attributes.keySet();
        for ( String string : keys ) {
            mHttpServletSession.setAttribute( string, attributes.get( string ));
        }
    }

    public void setHttpServletSession ( HttpSession httpServletSession )
    {
        mHttpServletSession =   httpServletSession;
    }
}
