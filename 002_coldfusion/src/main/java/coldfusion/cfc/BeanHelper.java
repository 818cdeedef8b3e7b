/*
 * Helpers for CFC beans. One resolves a dotted component name to a .cfc file by trying, in order,
 * the bean's own folder, the web root through the servlet context, and the current FusionContext.
 * The others read a relation property through a CFCBeanProxy and then test it or remove a member
 * from it; map keys are first converted by a type name.
 */
package coldfusion.cfc;

import coldfusion.filter.FusionContext;
import coldfusion.orm.ImplicitRelationUDF;
import coldfusion.runtime.Cast;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RuntimeWrapper;
import coldfusion.util.Utils;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

public class BeanHelper {
    public static File resolveRelativePath(File beanFile, String candidateBean) {
        // Uses the servlet context of the current FusionContext, so a current context must exist.
        return resolveRelativePath(beanFile, candidateBean, FusionContext.getCurrent().getServletContext());
    }
    
    public static File resolveRelativePath(File beanFile, String candidateBean, ServletContext application) {
        // For example, "model.User" becomes "model/User.cfc".
        String beanRelPath = candidateBean.replace('.', '/');
        beanRelPath += ".cfc";
        // First try is relative to the bean's directory: for a bean in /app/beans, this gives
        // /app/beans/model/User.cfc.
        File parentCFCFile = new File(beanFile.getParentFile(), beanRelPath);
        if (!parentCFCFile.exists()) {
            // Second try resolves "/model/User.cfc" from the web root.
            parentCFCFile = new File(application.getRealPath("/" + beanRelPath));
        }
        if (parentCFCFile.exists()) {
            return Utils.getCanonicalFile(parentCFCFile);
        }
        // The last lookup runs only when a runtime service exists; any error is wrapped in
        // RuntimeWrapper, and null means no file was found.
        if (ServiceFactory.getRuntimeService() != null) {
            try {
                FusionContext context = FusionContext.getCurrent();
                parentCFCFile = Utils.getCanonicalFile(context.getRealPath("/" + beanRelPath));
                if (!parentCFCFile.exists()) {
                    return null;
                }
                else return parentCFCFile;
            }
            catch (Throwable throwable) {
                throw new RuntimeWrapper(throwable);
            }
        }
        return null;
    }
    
    public static boolean hasRelationObject(CFCBean bean, String propertyName) {
        CFCBeanProxy proxy = new CFCBeanProxy(bean);
        Object value = proxy.getProperty(propertyName);
        return ImplicitRelationUDF.runHasMethodWithNoArgs(value);
    }
    
    public static boolean hasRelationObject(CFCBean bean, String propertyName, String structKeyType, Object object) {
        CFCBeanProxy proxy = new CFCBeanProxy(bean);
        Object value = proxy.getProperty(propertyName);
        return ImplicitRelationUDF.runHasMethodWithArgs(value, object, structKeyType);
    }
    
    public static boolean removeRelationObject(CFCBean bean, String propertyName, Object object, String keyType) {
        CFCBeanProxy proxy = new CFCBeanProxy(bean);
        Object value = proxy.getProperty(propertyName);
        // For a List, this removes the first element equal to object and reports whether one was
        // found.
        if(value instanceof List) {
            return ((List)value).remove(object);
        }
        if(value instanceof Map) {
            Map map = (Map)value;
            // The key is converted by keyType before removal, so a value passed in another form
            // can match the map's key type; a key mapped to null counts as not removed.
            return map.remove(getTypedValue(object, keyType)) == null ? false : true;
        }
        // Any other property value, including null, reports false.
        return false;
    }
    
    public static Object getTypedValue(Object obj, String type) {
        // A null type returns the object unchanged; type names match in any letter case, and
        // unknown names also pass the object through.
        if(type == null) {
            return obj;
        }

        if(type.equalsIgnoreCase("byte")) {
            return Cast._byte(obj);
        }

        if(type.equalsIgnoreCase("char")) {
            return Cast._char(obj);
        }

        if(type.equalsIgnoreCase("short")) {
            return Cast._short(obj);
        }

        if(type.equalsIgnoreCase("int"))
        {
            return Cast._int(obj);
        }

        if(type.equalsIgnoreCase("long"))
        {
            return Cast._long(obj);
        }

        if(type.equalsIgnoreCase("float"))
        {
            // Both "float" and "double" go through Cast._double.
            return Cast._double(obj);
        }

        if(type.equalsIgnoreCase("double"))
        {
            return Cast._double(obj);
        }

        if(type.equalsIgnoreCase("boolean"))
        {
            return Cast._boolean(obj);
        }

        if(type.equalsIgnoreCase("string"))
        {
            return Cast._String(obj);
        }

        if(type.equalsIgnoreCase("bigdecimal"))
        {
            return Cast._BigDecimal(obj);
        } else
        {
            return obj;
        }
    }
}
