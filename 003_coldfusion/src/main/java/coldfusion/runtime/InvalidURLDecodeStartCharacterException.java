/*
 * Error holding one character, which it stores in badC.
 */
package coldfusion.runtime;

public class InvalidURLDecodeStartCharacterException
    extends NeoException
{
    public char  badC;

    public InvalidURLDecodeStartCharacterException(char x)
    {
        badC = x;
    }
}
