// Stand-in for com.adobe.internal.pdftoolkit.core.permissionprovider.PermissionProvider of the PDF toolkit (com.adobe.*, not served by any registry).
package com.adobe.internal.pdftoolkit.core.permissionprovider;

public class PermissionProvider {
}
