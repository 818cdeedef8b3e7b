/*
 * A named permission whose name is the path given to the constructor.
 */
package coldfusion.tagext.lang;

import java.security.BasicPermission;

public class ModulePermission extends BasicPermission {
   public ModulePermission(String path) {
      super(path);
   }
}
