package coldfusion.document.webkit.core;

/**
 * Header or footer of a webkit document, as held by DocumentSettingsWebkit
 *
 */
public class HeaderFooterObject {
}
