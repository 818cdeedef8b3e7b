package coldfusion.eventgateway;

/**
 * Holds a gateway, its type and its incoming and outgoing event counts.
 */
public class GatewayInfo
{
    /**
     * Both counters are plain public longs with no synchronization.
     */
    public long incount = 0;

    public long outcount= 0;

    public GatewayInfo(Gateway gw, String type)
    {
        this.gw = gw;
        this.gwType = type;
    }

    public Gateway getGw()
    {
        return this.gw;
    }

    public String getGwType()
    {
        return this.gwType;
    }

    private Gateway gw = null;
    private String gwType = null;
}
