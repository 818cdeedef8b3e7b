// Stand-in for com.adobe.internal.pdftoolkit.core.securityframework.SecurityLock of the PDF toolkit (com.adobe.*, not served by any registry):
// the security a document is saved under (PDFSaveFullOptions.newInstance(lock)).
package com.adobe.internal.pdftoolkit.core.securityframework;

public class SecurityLock {
}
