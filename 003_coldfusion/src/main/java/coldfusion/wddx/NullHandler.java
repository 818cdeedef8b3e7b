/*
 * A null element takes the empty string as its value as soon as it starts.
 */
package coldfusion.wddx;

import org.xml.sax.AttributeList;

class NullHandler extends WddxElement
{
    public void onStartElement(String name, AttributeList attributes) throws WddxDeserializationException
    {
        setValue("");
    }
}
