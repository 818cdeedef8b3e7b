package coldfusion.wddx;

/**
 * Handles the <var> tag in the WDDX spec during deserialization.
 * Its job is to pass along the value of the <var>'s child tag
 * (i.e. string, number, dateTime, array, etc.).
 */
class VarHandler extends WddxElement
{
	/**
	 * Overridden to set the value of this <var> element
	 * to that of its child tag.
	 */
	public void onAfterChild(WddxElement childElement) throws WddxDeserializationException
	{
		// With several children, the last one's value wins.
		setValue(childElement.getValue());
	}

}
