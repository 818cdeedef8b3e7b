// Stand-in for com.adobe.internal.pdftoolkit.core.filter.FilterParams of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.core.filter;

public class FilterParams {
}
