package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.util.TemplateProxyUtil;
import coldfusion.util.Key;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public interface ImplementationProcessor {
    /**
     * Get all the supported implementation type
     */
    static List<String> supportedType() {
        return Arrays.asList("java");
    }

    static <T> Predicate<T> not(Predicate<T> t) {
        return t.negate();
    }

    /**
     * Check if this is an interface or not
     * @param t
     */
    boolean isValidInterface(String t);

    /**
     * Validate implementation of the template proxy
     * @param otherImpls
     * @param isInterface
     * @throws Throwable
     */
    void validateImplementation(Map<String, Map<String, List<String>>> otherImpls, boolean isInterface) throws Throwable;

    /**
     * Verify implementation of the template proxy
     * @param mapInterfaceIsResolved
     * @param isInterface
     * @param template
     * @throws Throwable
     */
    void verifyImplementation(Map<String, Boolean> mapInterfaceIsResolved, boolean isInterface, TemplateProxy template) throws Throwable;

    /**
     * Get dynamic proxy from the template proxy
     * @param template
     */
    Object getDynamicProxy(TemplateProxy template);

    /**
     * Get the super implementations for the template proxy, this implementation is common for all the type of implementing interfaces
     * @param anExtends
     * @param template
     * @param mapInterfaceIsResolved
     * @param type
     * @return the metadata of the template, or null if the extends/implements map is empty
     * @throws Throwable
     */
    default Map getParentImpls(Key anExtends, TemplateProxy rootCFC, TemplateProxy template, Map<String, Boolean> mapInterfaceIsResolved, String type, boolean validate) throws Throwable {
        Map metaData = (Map) template.page.getMetadata();
        // The extends or implements value is either a map of attributes or a comma separated list
        // of component names.
        Object extendsMapOrCfcName = metaData.get(anExtends);
        if (extendsMapOrCfcName != null) {
            if (extendsMapOrCfcName instanceof Map) {
                Map extendsMap = (Map) extendsMapOrCfcName;
                if (extendsMap != null && extendsMap.size() != 0) {
                    Iterator iter = extendsMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry mapEntry = (Map.Entry) iter.next();
                        String parent = null;
                        if (mapEntry.getValue() instanceof String) {
                            // In a flat map only the entry whose key equals the name key gives the
                            // parent name.
                            if (mapEntry.getKey() != null && Key.NAME.getKeyString().equals(mapEntry.getKey())) {
                                parent = (String) mapEntry.getValue();
                            }
                        } else if (mapEntry.getValue() instanceof AttributeCollection) {
                            AttributeCollection attrs = (AttributeCollection) mapEntry.getValue();
                            Object pageType = null;
                            // A nested attribute collection counts only when its type is
                            // "interface" or "component", case-insensitive, and its name is a
                            // String.
                            if ((pageType = attrs.get(Key.TYPE)) != null && pageType instanceof String && (((String) pageType).equalsIgnoreCase("interface") || ((String) pageType).equalsIgnoreCase("component")) && attrs.get(Key.NAME) instanceof String) {
                                parent = (String) (attrs.get(Key.NAME));
                            }
                        }
                        // Base components and interfaces are skipped, which also ends the
                        // recursion at the root of the hierarchy.
                        if (parent != null && !TemplateProxy.isBaseComponentOrInterface(parent)) {
                            String fullName = (String) metaData.get(Key.NAME);
                            TemplateProxy ptemplate = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(rootCFC, parent, fullName, FusionContext.getCurrent().pageContext, null);
                            // Each parent is walked depth first, and its parents' implementations
                            // are added to the same shared map.
                            findImplementationsRecursively(rootCFC, ptemplate, mapInterfaceIsResolved, type, validate);
                        }
                    }
                } else {
                    // An empty map returns null, while a missing key or a String value still
                    // returns the metadata.
                    return null;
                }
            } else if (extendsMapOrCfcName instanceof String) {
                String parentStr = (String) extendsMapOrCfcName;
                String[] parents = null;
                // For example, "a.B, c.D" splits into "a.B" and " c.D"; each part is trimmed
                // before lookup.
                if (parentStr != null) parents = parentStr.trim().split(",");
                for (String parent : parents) {
                    if (parent != null && !parent.isEmpty()) {
                        if (TemplateProxy.isBaseComponentOrInterface(parent)) continue;
                        // A leading newline is removed before trimming.
                        if (parent.startsWith("\n")) parent = parent.substring(1);
                        parent = parent.trim();
                        // If the parent can't be resolved as given, retry with the component path prefix of this template
                        TemplateProxy ptemplate = null;
                        try {
                            String fullName = (String) metaData.get(Key.NAME);
                            ptemplate = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(rootCFC, parent, fullName, FusionContext.getCurrent().pageContext, null);
                        } catch (CfJspPage.NoSuchTemplateException ex) {
                            // ptemplate is always null here, so a missing template always gets one
                            // retry with the prefixed path; a second miss propagates.
                            if (ptemplate == null) {
                                String fullName = (String) metaData.get(Key.NAME);
                                parent = TemplateProxyUtil.getComponentPathPrefix(template.page, parent);
                                ptemplate = ComponentTemplateProxyCache.getInstance().getTemplateProxyFromChildPath(rootCFC, parent, fullName, FusionContext.getCurrent().pageContext, null);
                            }
                        }
                        findImplementationsRecursively(rootCFC, ptemplate, mapInterfaceIsResolved, type, validate);
                    }
                }
            }
        }
        return metaData;
    }

    /**
     * Add the implementation to the map, this implementation is common for all type of implementation
     * @param mapInterfaceIsResolved
     * @param otherImpls
     * @param isInterface
     * @param type
     */
    default void extractImpls(Map<String, Boolean> mapInterfaceIsResolved, Map<String, Map<String, List<String>>> otherImpls, boolean isInterface, String type) {
        // A template with neither other extends nor other implementations adds nothing.
        if (otherImpls == null) return;

        Map<String, List<String>> other;
        if (isInterface) {
            // Interfaces list their other types under extends, and components list them under
            // implements.
            other = otherImpls.get(ImplementationUtil.EXTENDS);
        } else {
            other = otherImpls.get(ImplementationUtil.IMPLEMENTS);
        }
        if (other != null) {
            List<String> implementations = other.get(type);
            if (other != null && implementations != null && !implementations.isEmpty()) {
                for (String s : implementations) {
                    // Every name found starts unresolved with false; the verification step decides
                    // resolution, and a name met again is reset to false.
                    mapInterfaceIsResolved.put(s, false);
                }
            }
        }
    }

    /**
     * Get the implementation recursively from the template proxy
     * @param template
     * @param mapInterfaceIsResolved
     * @param type
     * @throws Throwable
     */
    default void findImplementationsRecursively(TemplateProxy rootCFC, TemplateProxy template, Map<String, Boolean> mapInterfaceIsResolved, String type, boolean validate) throws Throwable {
        // Base components and interfaces are never walked or validated.
        if (TemplateProxy.isBaseComponentOrInterface(template.getName())) return;
        boolean isInterface = (template.page instanceof CFInterface);

        // Parents are processed before this template, so the shared map already holds inherited
        // names when this template's own names are added and checked.
        getParentImpls(Key.EXTENDS, rootCFC, template, mapInterfaceIsResolved, type, validate);
        getParentImpls(Key.IMPLEMENTS, rootCFC, template, mapInterfaceIsResolved, type, validate);

        Map<String, Map<String, List<String>>> otherImpls = ImplementationUtil.extractOtherImplementations(template.page);
        extractImpls(mapInterfaceIsResolved, otherImpls, isInterface, type);

        if (validate) {
            // Validation runs at every level of the hierarchy, each with the shared map built so
            // far.
            validate(template, isInterface, otherImpls, mapInterfaceIsResolved);
        }
    }

    /**
     * Validate implementation of the template proxy and update the error cache
     * @param template
     * @param isInterface
     * @param otherImpls
     * @param mapInterfaceIsResolved
     * @throws Throwable
     */
    default void validate(TemplateProxy template, boolean isInterface, Map<String, Map<String, List<String>>> otherImpls, Map<String, Boolean> mapInterfaceIsResolved) throws Throwable {
        try {
            validateImplementation(otherImpls, isInterface);
            verifyImplementation(mapInterfaceIsResolved, isInterface, template);
        } catch (Throwable t) {
            // A failure records the page path and time in the error cache and rethrows; success
            // clears that page's entry.
            TemplateProxyJavaErrorCache.getInstance().setInfo(template.page.getPagePath(), System.currentTimeMillis());
            throw t;
        }

        TemplateProxyJavaErrorCache.getInstance().clearCache(template.page.getPagePath());
    }

    /**
     * Get all the impls interfaces for the template proxy
     * @param template
     * @param validate
     * @throws Throwable
     */
    public Set<String> getInterfaces(TemplateProxy template, boolean validate) throws Throwable;
}
