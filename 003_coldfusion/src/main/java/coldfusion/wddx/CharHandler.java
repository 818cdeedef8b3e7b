package coldfusion.wddx;

/**
 * @suppress Handles the <code>char</code> element
 */
class CharHandler extends WddxElement {}
