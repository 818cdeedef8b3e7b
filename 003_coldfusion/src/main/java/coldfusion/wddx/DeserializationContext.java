/*
 * Lets an element handler reach the element that encloses it while a WDDX packet is being
 * deserialized.
 */
package coldfusion.wddx;

public interface DeserializationContext {
    
    WddxElement getParentElement()
        throws WddxDeserializationException;
    
}
