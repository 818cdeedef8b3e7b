/*
 * Custom tag that resolves its template from the tag name and builds the tag's public name.
 */
package coldfusion.tagext.lang;

import java.io.File;
import java.security.AccessController;

public class CustomTag
extends ModuleTag {
    private String name;

    public void setName(String name, String canonicalTaglibUri) {
        this.name = name;
        File resolvedFile = null;
        // Looks up "<name>.cfm" through the runtime, inside doPrivileged when a security manager
        // is installed. A found file sets the template path; otherwise the name goes to the
        // parent's name lookup.
        resolvedFile = System.getSecurityManager() == null ? ((IncludeTag)this).runtime.resolveTemplatePath(new StringBuffer().append(name).append(".cfm").toString()) : (File)AccessController.doPrivileged(new IncludeTag.ResolveTemplatePathPrivilege(((IncludeTag)this).runtime, new StringBuffer().append(name).append(".cfm").toString()));
        if (resolvedFile != null) {
            super.setTemplatePath(resolvedFile.getPath());
        } else {
            super.setName(name);
        }
    }

    public String getName() {
        return this.name;
    }

    public String getTagPublicName() {
        String name = this.getName();
        // For example, "menu" becomes "CF_MENU", while names starting with cfa_ in any case stay
        // unchanged.
        if (!name.toLowerCase().startsWith("cfa_")) {
            name = new StringBuffer().append("CF_").append(name.toUpperCase()).toString();
        }
        return name;
    }
}
