// Stand-in for flex.data.adapters.ChangeObjectImpl (Flex Data Services, served by no registry): a change
// to one managed item, holding its previous, new and server versions; only the members the project calls.
package flex.data.adapters;

public class ChangeObjectImpl
{
    private Object previousVersion;
    private Object newVersion;
    private Object serverVersion;

    public Object getPreviousVersion()
    {
        return previousVersion;
    }

    public void setPreviousVersion(Object previousVersion)
    {
        this.previousVersion = previousVersion;
    }

    public Object getNewVersion()
    {
        return newVersion;
    }

    public void setNewVersion(Object newVersion)
    {
        this.newVersion = newVersion;
    }

    public Object getServerVersion()
    {
        return serverVersion;
    }

    public void setServerVersion(Object serverVersion)
    {
        this.serverVersion = serverVersion;
    }
}
