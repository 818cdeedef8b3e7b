// Stand-in for com.adobe.internal.pdftoolkit.core.fontset.PDFFontSet of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.core.fontset;

public class PDFFontSet {
}
