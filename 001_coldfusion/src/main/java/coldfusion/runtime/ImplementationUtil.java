package coldfusion.runtime;

import coldfusion.runtime.implementation.exceptions.java.ImplementationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is the utility class for getting the ImplementationProcessor based on the type on proxy.
 * This class also contains the methods to extract the implementation
 */
public class ImplementationUtil {
    public static final String COLON = ":";
    public static final String IMPLEMENTS = "implements";
    public static final String EXTENDS = "extends";
    public static List<String> supportedType = Arrays.asList("java");

    // get the implementation processor based on the type
    private static ImplementationProcessor getImplementationProcessor(String type) {
        // A type with no processor throws UnSupportedImplementationProcessorException rather than
        // returning null.
        switch (type) {
            case SupportedType.JAVA:
                return JavaImplementationProcessor.getInstance();
            default:
                throw new ImplementationException.UnSupportedImplementationProcessorException(type);
        }
    }

    // get all the interface names for the template from all the supported implementation processors
    public static Map<String, Set<String>> extractImplementingInterface(TemplateProxy template, boolean validate) throws Throwable {
        Map<String, Set<String>> interfaces = new HashMap<>();
        // The result has one entry per supported type, each holding that processor's interface
        // names.
        for (String type : supportedType) {
            interfaces.put(type, getImplementationProcessor(type).getInterfaces(template, validate));
        }
        return interfaces;
    }

    // get the dynamic proxies for all the supported type
    public static Map<String, Object> getDynamicProxies(TemplateProxy template) {
        Map<String, Object> dynamicProxies = new HashMap<>(1);
        for (String s : supportedType) {
            dynamicProxies.put(s, getImplementationProcessor(s).getDynamicProxy(template));
        }
        return dynamicProxies;
    }

    // extract all the types of implementation from the page class
    public static Map<String, Map<String, List<String>>> extractOtherImplementations(CfJspPage page) {
        // Both keys are always present, but a value is null when the page has no matching
        // declaration.
        Map<String, Map<String, List<String>>> map = new HashMap<>(2);
        map.put(EXTENDS, extractOtherImplementations(page.getOtherExtends(), false));
        map.put(IMPLEMENTS, extractOtherImplementations(page.getOtherImplementations(), false));
        return map;
    }

    // split the other implementation based on the comma, extract the type and underlying interface from the implementation
    public static Map<String, List<String>> extractOtherImplementations(String value, boolean preserveType) {
        if (value == null) return null;
        Map<String, List<String>> map = new HashMap<>(1);
        // The -1 limit keeps empty trailing parts, so "java:a.B," yields an empty last part that
        // is added as an empty cfc name.
        String[] split = value.split(",", -1);
        for (String s : split) {
            s = s.trim();
            // Only the first colon splits the type from the name; text after a second colon is
            // dropped.
            String[] interfaceString = s.split(COLON);
            String type = interfaceString[0].trim();
            if (interfaceString.length > 1) {
                String val = interfaceString[1].trim();
                // Type names match case-insensitively, but results are stored under the lowercase
                // constants.
                if (type.equalsIgnoreCase(SupportedType.JAVA)) {
                    if (preserveType) {
                        // With preserveType the original type text is kept, for example "JAVA:a.B"
                        // stays as "JAVA:a.B".
                        map.computeIfAbsent(SupportedType.JAVA, k -> new ArrayList<>()).add(type + COLON + val);
                    } else
                        map.computeIfAbsent(SupportedType.JAVA, k -> new ArrayList<>()).add(val);

                } else if (type.equalsIgnoreCase(SupportedType.CFC)) {
                    map.computeIfAbsent(SupportedType.CFC, k -> new ArrayList<>()).add(val);
                } else {
                    throw new RuntimeException("Unknown implementation type " + type);
                }
            } else {
                // Input such as "java:" splits into a single element, so it reaches this branch
                // and is rejected.
                if (s.indexOf(COLON) != -1) {
                    // a type prefix without an interface name
                    throw new RuntimeException("Implementing Interface of type " + type + " cannot be empty");
                }
                // A name with no type prefix is treated as a cfc.
                map.computeIfAbsent(SupportedType.CFC, k -> new ArrayList<>()).add(s);
            }
        }
        // The cfc key is always present in the result, as an empty list when there are no cfc
        // names.
        map.computeIfAbsent(SupportedType.CFC, k -> Collections.emptyList());
        return map;
    }

    public static class SupportedType {
        public static final String JAVA = "java";
        public static final String CFC = "cfc";
    }
}
