// Stand-in for com.adobe.internal.pdftoolkit.core.cos.CosStream of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.core.cos;

public class CosStream {
}
