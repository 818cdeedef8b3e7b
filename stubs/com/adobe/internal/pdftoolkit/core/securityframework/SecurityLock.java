// Stand-in for com.adobe.internal.pdftoolkit.core.securityframework.SecurityLock of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.core.securityframework;

public class SecurityLock {
}
