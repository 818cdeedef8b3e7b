/*
 * Builds WSRP render or action URLs for a portlet. The mode, window state and secure flag start
 * from the request's markup parameters. The setters check new modes and states against the
 * request's allowed lists, and parameters collect as name-to-String[] entries. When the URL is
 * written or turned into a string, encodeMap packs the parameters into one Base64 string and
 * passes it to the URL composer with the mode and state prefixed by "wsrp:". decodeMap turns that
 * string back into a parameter map.
 */
package coldfusion.portlet.wsrp.jsr286;

import java.io.IOException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.PortletSecurityException;
import javax.portlet.PortletURL;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;

import org.apache.wsrp4j.commons.producer.provider.interfaces.URLComposer;
import org.apache.wsrp4j.commons.producer.util.Base64;

public class WSRPPortletURL implements PortletURL 
   {
    public static final int RENDER_URL_TYPE = 1;
    public static final int ACTION_URL_TYPE = 2;
    
    /**
     * RENDER_URL_TYPE or ACTION_URL_TYPE selects which composer method toString calls.
     */
    private int urlType;
    private URLComposer composer;
    private WSRPPortletRequest request;
    private boolean secure = false;
    private PortletMode mode;
    private WindowState state;
    private HashMap props = new HashMap();
    /**
     * Maps each parameter name to a String[] of values. encodeMap casts every value to String[],
     * so entries added through setParameters must hold arrays too.
     */
    private HashMap params = new HashMap();
    
    /**
     * The request must supply markup parameters with a mode and window state set, because the
     * constructor reads them directly.
     */
    public WSRPPortletURL(URLComposer composer, WSRPPortletRequest request, int urlType ) 
       {
        this.urlType = urlType;
        this.composer = composer;
        this.request = request;
        this.secure = request.getMarkupParams().isSecureClientCommunication();

        // The markup parameters carry WSRP names such as "wsrp:view". Stripping the prefix gives
        // the portlet name "view", and toString adds the prefix back.
        mode  =  new PortletMode( this.request.getMarkupParams().getMode().replace("wsrp:", "")); // default to the current mode
        state = new WindowState(this.request.getMarkupParams().getWindowState().replace("wsrp:", "") );
       }
    
    public PortletMode getPortletMode() 
       {
         return mode;
       }

    public WindowState getWindowState() 
       {
        return state;
       }

    /**
     * Accepts the mode only if it matches one of the request's valid new modes, comparing
     * lowercased names with the "wsrp:" prefix removed; with no list available, only view is
     * allowed. For example, EDIT against {"wsrp:view", "wsrp:edit"} matches "edit".
     */
    public void setPortletMode(PortletMode mode) throws PortletModeException 
       {  
        String[] modes;
        if (request != null && request.getMarkupParams() != null && request.getMarkupParams().getValidNewModes() != null)
            modes = request.getMarkupParams().getValidNewModes();
        else
            { modes =new String[1]; modes[0] = "wsrp:view"; }
        
        String newMode = mode.toString().toLowerCase();
        for (int i=0; i < modes.length; ++i)
           {
            String validMode = modes[i].toLowerCase().replace("wsrp:","");
            if ( newMode.equals(validMode) )
               {
                this.mode = mode;
                return;
               }
           }

        // If we're still here, not a valid new mode
        throw new PortletModeException("Invalid Portlet Mode", mode);
       }

    /**
     * Applies the same check as setPortletMode, against the valid new window states. When the
     * request supplies no list, only normal is allowed.
     */
    public void setWindowState(WindowState state) throws WindowStateException {
        String[] states;
        
        if (request != null && request.getMarkupParams() != null && request.getMarkupParams().getValidNewWindowStates() != null )
            states = request.getMarkupParams().getValidNewWindowStates();
        else
            { states = new String[1]; states[0] = "wsrp:normal"; }
        
        String newState = state.toString().toLowerCase();
        for (int i=0; i < states.length; ++i)
           {
            String validState = states[i].toLowerCase().replace("wsrp:","");
            if (newState.equals(validState) )
               { 
                this.state = state; 
                return;
               }
           }
        
        // If we're still here - this state is NOT valid
        throw new WindowStateException("Invalid Window State", state);
       }


    public void addProperty(String name, String value) {
        props.put(name, value);
       }

    public Map getParameterMap() {
        return params;
       }

    public void removePublicRenderParameter(String param) {
        params.remove(param);
       }

    /**
     * A single value is wrapped in a one-element array to keep the name-to-String[] shape.
     */
    public void setParameter(String name, String value) {
        String[] values = {value};
        params.put(name, values);
       }

    public void setParameter(String name, String[] value) {
        params.put( name, value);
       }

    public void setParameters(Map map) 
            {
        params.putAll(map);
       }

    public void setProperty(String name, String value) {
        props.put(name, value);
       }

    public void setSecure(boolean secure) throws PortletSecurityException {
        this.secure = secure;

       }

    
    /**
     * Writes the same text that toString produces, so each write encodes the parameters again.
     */
    public void write(Writer writer) throws IOException 
       {  writer.append(this.toString()); }

    
    public void write(Writer writer, boolean escapeXML) throws IOException 
       {  
        write(writer); 
       }

    
    /**
     * Writes each value as a URL-encoded key=value pair and joins the pairs with '&', so a key
     * with several values repeats; for example, {a: [1, 2]} gives "a=1&a=2" before Base64
     * encoding. Pair order follows the HashMap's iteration order. A null map is replaced by an
     * empty one. An empty map gets a cfwsrp_ts entry holding the current time, put into the map
     * passed in, so the encoded string is never empty.
     */
    public static final String encodeMap( Map map) 
       {
        if (map == null) map = new HashMap();

        // Add a timestamp when there are no parameters
        if (map.isEmpty())
           {
            String[] values = { Long.toString(System.currentTimeMillis()) };
            map.put("cfwsrp_ts", values);
           }
        
        StringBuffer sb = new StringBuffer( map.size() * 16 ); // 16 == average param string length
        
        
        Iterator itr = map.keySet().iterator();
        try
           {
            boolean first = true;
            while( itr.hasNext() )
               {
                String key = (String)itr.next();
                String[] vals = (String[])map.get(key);
                for (int i=0; i < vals.length; ++i)
                   {
                    if (first)
                       first = false;
                    else
                       sb.append('&');
                    
                    // URL encoding turns any '&' or '=' inside keys and values into percent
                    // escapes, which lets decodeMap split on the raw characters.
                    sb.append(URLEncoder.encode( key, "UTF-8"));
                    sb.append('=');
                    sb.append(URLEncoder.encode( vals[i], "UTF-8"));
                   }
               }
           }
        catch( Exception e ) 
           { return null;  }  // should NEVER happen
        
        return Base64.encode(sb.toString().getBytes());        
       }
    
    /**
     * Reverses the pairing, the URL encoding and the Base64 step. Repeated
     * keys are gathered into one array in order, and a pair with no '=' gets an empty value.
     */
    public static final Map decodeMap( String mapString )
       {
        HashMap map = new HashMap();
        // A null or empty string yields an empty map.
        if (mapString != null && mapString.length() > 0)
           {
            String decoded = new String( Base64.decode(mapString));
            // For example, decoded text "a=1&a=2" splits into two pairs and ends as a mapped to
            // ["1", "2"].
            StringTokenizer st = new StringTokenizer( decoded, "&");
            while( st.hasMoreTokens() )
               {
                String keyValue = st.nextToken();
                StringTokenizer kvToken = new StringTokenizer( keyValue, "=");
                String key = "";
                String val = "";
                
                key =  URLDecoder.decode(kvToken.nextToken(), StandardCharsets.UTF_8);
                if (kvToken.hasMoreTokens()) 
                     val = URLDecoder.decode(kvToken.nextToken(), StandardCharsets.UTF_8);

                if (map.containsKey(key))
                   {
                    String[] old_vals = (String[]) map.get(key);
                    String[] new_vals = new String[old_vals.length + 1];
                    System.arraycopy(old_vals, 0, new_vals, 0, old_vals.length);
                    new_vals[old_vals.length] = val;
                    map.put(key, new_vals);
                   }
                else
                   {
                    String[] vals = { val };
                    map.put( key, vals );
                   }
               }
           }
        
        return map;
       }
    /**
     * 
     * @return a WSRP-friendly URL encoding all the url parameters
     * 
     */
    public String toString() 
       {
        // Both branches call encodeMap on params itself, so a URL with no parameters gains the
        // cfwsrp_ts entry in params on first use. The action branch passes the same encoded string
        // twice. In both branches the composer receives the mode and state with "wsrp:" restored.
        if (urlType == RENDER_URL_TYPE)
           return composer.createRenderURL( "wsrp:"+this.mode.toString(),
                                            encodeMap(params), 
                                            "wsrp:"+this.state.toString(), 
                                            secure, 
                                            request.getRuntimeContext(), 
                                            request.getPortletContext(), 
                                            request.getUserContext());
        else if (urlType == ACTION_URL_TYPE)
            return composer.createBlockingActionURL( "wsrp:" + this.mode.toString(), 
                                                     encodeMap(params),
                                                     encodeMap(params),
                                                     "wsrp:" + this.state.toString(),
                                                     secure, 
                                                     request.getRuntimeContext(),
                                                     request.getPortletContext(), 
                                                     request.getUserContext()); 

        else return "TODO";

       }

   }
