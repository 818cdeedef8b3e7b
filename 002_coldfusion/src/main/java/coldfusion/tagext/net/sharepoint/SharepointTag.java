/*
 * Runs one Sharepoint action for the tag. Attribute setters fill the fields, then doStartTag
 * checks the credentials and, when a login struct is given, takes username, password and domain
 * from it. It packs those with wsdl, action and params into a SharepointObject and hands that,
 * with the page context, to a SharepointManager that runs the action under the name attribute.
 * release clears the fields so the tag instance can be reused.
 */
package coldfusion.tagext.net.sharepoint;

import coldfusion.sharepoint.SharepointManager;
import coldfusion.sharepoint.SharepointObject;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * This class holds all implementation details for the CFSHAREPOINT tag.
 * 
 */
public class SharepointTag extends GenericTag {
    protected String username = null;

    protected String password = null;

	protected String wsdl = null;

    protected String name = null;

    protected String action = null;

    protected String domain = null;

    protected Map login = null;

    /**
     * Starts as an empty map, so doStartTag has a params map to pass when no params attribute was
     * set.
     */
    protected Map params = new HashMap();

    private static final GenericTagPermission tp =
            new GenericTagPermission("cfsharepoint");

    public void setUsername(String username) {this.username = username;}

    public String getUsername() {return username;}

    public void setPassword(String password) {this.password = password;}

    public String getPassword() {return password;}

    public void setWsdl(String wsdl) {this.wsdl = wsdl;}

    public String getWsdl() {return wsdl;}

    public void setName(String name) {this.name = name;}

    public String getName() {return name;}

    public void setDomain(String domain) {this.domain = domain;}

    public String getDomain() {return domain;}

    public void setLogin(Map login) {this.login = login;}

    public Map getLogin() {return login;}


    public void setParams(Map params) {this.params = params;}

    public Map getParams() {return params;}

    public void setAction(String action) {this.action = action;}

    public String getAction() {return action;}

    protected Permission getPermission() {return tp;}

    /**
     * validateParams runs before the login struct is read, so a struct missing a key fails there
     * instead of passing nulls on. onTagStart and onTagEnd bracket the work. The return value
     * SKIP_BODY means the tag body is never evaluated.
     */
    public int doStartTag() {
    	onTagStart();               
        validateParams(); 
                
        // credentials in the login struct take precedence over the individual attributes
        if(login != null){
            // The casts require String values in the struct; any other value type raises
            // ClassCastException here.
            username = (String)login.get("username");
            password = (String)login.get("password");
            domain = (String)login.get("domain");
        }        
        SharepointObject sp = new SharepointObject(username, password, wsdl, action, domain, params);
        SharepointManager manager = new SharepointManager(sp, pageContext);
		manager.executeAction(name);   
		onTagEnd();
        return SKIP_BODY;
    }

    /**
     * The first check fails only when the login struct and all three single attributes are null,
     * so setting just username passes it. A login struct must hold non-null username, password and
     * domain; for example, a struct with username and password but no domain throws
     * InvalidLoginKeysException.
     */
    private void validateParams(){
        if(login == null && username == null && password == null && domain == null){
            SharepointExceptions.throwInvalidCredentialsException();
        }
        if(login != null && (login.get("username") == null || login.get("password") == null || login.get("domain") == null)){
            SharepointExceptions.throwInvalidLoginKeysException();
        }
    }

    public void release() {
        login = null;
        username = null;
        password = null;
        name = null;
        wsdl = null;
        domain=null;
        action = null;
        params = null;
    }

}
