/*
 * Adds nothing to WddxElement, so header elements keep its inherited behaviour.
 */
package coldfusion.wddx;

class HeaderHandler extends WddxElement
{
}
