package coldfusion.sharepoint;

import java.util.Map;

/**
 * What one cfsharepoint call asks for: the credentials, the web service (wsdl, or the domain it
 * is derived from), the action and its parameters. SharepointManager may replace the wsdl.
 */
public class SharepointObject
{
    private String username;
    private String password;
    private String wsdl;
    private String action;
    private String domain;
    private Map<String, Object> params;

    public SharepointObject(String username, String password, String wsdl, String action, String domain, Map params)
    {
        this.username = username;
        this.password = password;
        this.wsdl = wsdl;
        this.action = action;
        this.domain = domain;
        this.params = params;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    public String getWsdl()
    {
        return wsdl;
    }

    public void setWsdl(String wsdl)
    {
        this.wsdl = wsdl;
    }

    public String getAction()
    {
        return action;
    }

    public String getDomain()
    {
        return domain;
    }

    public Map<String, Object> getParams()
    {
        return params;
    }
}
