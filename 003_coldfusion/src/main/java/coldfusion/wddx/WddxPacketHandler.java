package coldfusion.wddx;

/**
 * Handles the root <code>wddxPacket</code> element. Its value, set by the <code>data</code>
 * element when that ends, is the result of the deserialization.
 */
class WddxPacketHandler extends WddxElement
{
}
