/*
 * Buffers the character data of a number element, which may arrive in several chunks, and parses
 * it as a Double only when the element ends, marking the type DOUBLE.
 */
package coldfusion.wddx;

class NumberHandler extends WddxElement
{
    private StringBuffer buffer = new StringBuffer();

    public void onEndElement() throws WddxDeserializationException
    {
        try {
            setValue(new Double(buffer.toString()));
        } catch (StringIndexOutOfBoundsException e) {
            throw new BadCharacterDataException("number");
        } catch (NumberFormatException e) {
            throw new NumberConversionException();
        }
        // Reached only when parsing succeeded, so a failed number gets no type.
        setType(8, "DOUBLE");
    }

    public void onCharacters(char[] ch, int start, int length) throws WddxDeserializationException
    {
        buffer.append(ch, start, length);
    }

    public static class NumberConversionException extends WddxDeserializationException
    {
    }

}
