// Stand-in for com.adobe.internal.pdftoolkit.core.cos.CosObject of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.core.cos;

public class CosObject {
}
