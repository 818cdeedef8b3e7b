package coldfusion.runtime;

/**
 * Thrown if the number can't be rendered that way, like "1e+30"
 */
public class IllegalNumberFormatArgumentException extends IllegalArgumentException
{
    public String mask;     //doesn't need to be public
    /**
     * The length and digit count stay 0 when the two-argument constructor is used.
     */
    int maskLen;
    int minimumDigitCount;
    public double inputNum; //doesn't need to be public

    /**
     * This constructor stores only the mask and the input value.
     */
    public IllegalNumberFormatArgumentException(String mask, double inputNum)
    {
        this.mask = mask;
        this.inputNum = inputNum;
    }

    public IllegalNumberFormatArgumentException(String mask, double inputNum, int maskLen, int minimumDigitCount)
    {
        this.mask = mask;
        this.inputNum = inputNum;
        this.maskLen = maskLen;
        this.minimumDigitCount = minimumDigitCount;
    }

    public String getMessage()
    {
        return NeoException.getString(this, "message", null);
    }
}
