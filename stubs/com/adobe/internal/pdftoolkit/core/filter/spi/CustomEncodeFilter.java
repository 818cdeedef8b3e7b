// Stand-in for com.adobe.internal.pdftoolkit.core.filter.spi.CustomEncodeFilter of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.core.filter.spi;

public interface CustomEncodeFilter {
}
