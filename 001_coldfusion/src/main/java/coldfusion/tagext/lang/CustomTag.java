/*
 * Resolves a custom tag name to a template by looking up name + ".cfm" through the runtime, using
 * a privileged action when a security manager is installed. If the file is found, its path becomes
 * the template path; otherwise the bare name goes to ModuleTag.setName.
 */
package coldfusion.tagext.lang;

import java.io.File;
import java.security.AccessController;

public class CustomTag extends ModuleTag {

    private String name;

    public void setName(String name, String canonicalTaglibUri) {
        this.name = name ;

        File resolvedFile = null;
        if (System.getSecurityManager() == null) {
            resolvedFile = runtime.resolveTemplatePath(name+".cfm");
        } else {
            resolvedFile = (File)AccessController.doPrivileged(new IncludeTag.ResolveTemplatePathPrivilege(runtime,name + ".cfm"));
        }

        if (resolvedFile != null) {
           super.setTemplatePath(resolvedFile.getPath());
        } else {
            super.setName(name);
        }
    }

    public String getName() {
        return this.name;
    }

    public String getTagPublicName(){
        String name = getName();
        // Names that start with "cfa_" in any case are kept unchanged; otherwise "foo" becomes
        // "CF_FOO".
        if (!name.toLowerCase().startsWith("cfa_"))
            name = "CF_"+name.toUpperCase();

        return name;
    }

}
