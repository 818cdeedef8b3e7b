/*
 * Gives each licensable server feature a fixed integer code and a readable display name, so
 * callers can pass compact codes around and turn one back into text when needed. The codes are
 * public Integer constants, and a private map filled once at class load links each code to its
 * name. getFeatureName reads that map and returns an empty string for any code it does not hold,
 * so it never returns null.
 */
package coldfusion.featurerouter;

import java.util.HashMap;
import java.util.Map;

public class EFRConstants {

    /**
     * Codes run from 1 to 35 in declaration order. Each is a boxed Integer so it can be used
     * directly as a HashMap key. Lookups then match by numeric value through Integer.equals and
     * hashCode, not by object identity, so a freshly boxed Integer with the same value still finds
     * the entry.
     */
    public static final Integer document_service = new Integer(1);
    public static final Integer pdf_form_processing = new Integer(2);
    public static final Integer pdf_document_manipulation = new Integer(3);
    public static final Integer server_side_printing = new Integer(4);
    public static final Integer presentation_generation = new Integer(5);
    public static final Integer pdf_generation = new Integer(6);
    public static final Integer flash_paper_generation = new Integer(7);
    public static final Integer structured_reporting = new Integer(8);
    public static final Integer exchange_server_integration = new Integer(9);
    public static final Integer multi_threaded_cfml = new Integer(10);
    public static final Integer send_gateway_message = new Integer(11);
    public static final Integer gateway_architecture = new Integer(12);
    public static final Integer enterprise_im_gateways = new Integer(13);
    public static final Integer asynchronous_cfml_gateway = new Integer(14);
    public static final Integer sms_gateway = new Integer(15);
    public static final Integer jms_gateway = new Integer(16);
    public static final Integer tcp_ip_socket_gateway = new Integer(17);
    public static final Integer directory_watcher_gateway = new Integer(18);
    public static final Integer multi_server_monitoring = new Integer(19);
    public static final Integer server_monitoring_and_api= new Integer(20);
    public static final Integer support_64_bit_solaris = new Integer(21);
    public static final Integer admin_user_and_role_management = new Integer(22);
    public static final Integer request_limit_management = new Integer(23);
    public static final Integer os_vertualization_support = new Integer(24);
    public static final Integer fips_140_strong_cryptography = new Integer(25);
    public static final Integer web_multi_instance_manager = new Integer(26);
    public static final Integer web_cluster_manager = new Integer(27);
    public static final Integer j2ee_package_deploy = new Integer(28);
    public static final Integer multi_server_instances = new Integer(29);
    public static final Integer instance_clustering = new Integer(30);
    public static final Integer enterprise_data_drivers = new Integer(31);
    public static final Integer full_j2ee_server_included= new Integer(32);
    public static final Integer cf_archive_and_deployment = new Integer(33);
    public static final Integer enterprise_server_security = new Integer(34);
    public static final Integer spreadsheet_support = new Integer(35);

    /**
     * Raw HashMap from feature code to display name. It is filled once in the static block below
     * when the class is initialised, and the shown code only reads it after that through
     * getFeatureName. Being private, no outside caller can add or replace entries.
     */
    private static final Map featureNameMap = new HashMap();
    static {
        // Entries are grouped by feature area with blank lines between groups. The order of the
        // put calls has no effect because each key is a distinct code, so a later put never
        // overwrites an earlier one.
        featureNameMap.put(document_service, "Document Service");
        featureNameMap.put(pdf_form_processing, "PDF Form Processing");
        featureNameMap.put(pdf_document_manipulation, "PDF Document Manipulation");
        featureNameMap.put(server_side_printing, "Server Side Printing");
        featureNameMap.put(presentation_generation, "Presentation Generation");
        featureNameMap.put(pdf_generation, "PDF Generation");
        featureNameMap.put(flash_paper_generation, "Flash Paper Generation");
        featureNameMap.put(structured_reporting,"Structured Reporting");
        featureNameMap.put(exchange_server_integration, "Exchange Server Integration");

        featureNameMap.put(multi_threaded_cfml, "Multi Threaded CFML");

        featureNameMap.put(send_gateway_message, "Send Message To Event Gateway");
        featureNameMap.put(gateway_architecture, "Gateway Architecture");
        featureNameMap.put(enterprise_im_gateways, "Enterprise IM Gateways");
        featureNameMap.put(asynchronous_cfml_gateway, "Asynchronous CFML Gateway");
        featureNameMap.put(sms_gateway, "SMS Gateway");
        featureNameMap.put(jms_gateway, "JMS Gateway");
        featureNameMap.put(tcp_ip_socket_gateway, "TCP/IP Socket Gateway");
        featureNameMap.put(directory_watcher_gateway, "Directory Watcher Gateway");

        featureNameMap.put(multi_server_monitoring, "Multi Server Monitoring");
        featureNameMap.put(server_monitoring_and_api, "Server Monitoring And API");

        featureNameMap.put(support_64_bit_solaris, "64 Bit Support");
        featureNameMap.put(request_limit_management, "Request Limit Management");
        featureNameMap.put(os_vertualization_support, "OS Vertualization Support");
        featureNameMap.put(fips_140_strong_cryptography, "FIPS-140 Compliant Strong Cryptography");

        featureNameMap.put(web_multi_instance_manager, "Web-based Multi-Instance Manager");
        featureNameMap.put(web_cluster_manager, "Web-based Cluster Manager");

        featureNameMap.put(j2ee_package_deploy, "J2EE Package Deploy");
        featureNameMap.put(multi_server_instances, "Multiple Server Instances");
        featureNameMap.put(instance_clustering, "Instance Clustering");

        featureNameMap.put(enterprise_data_drivers, "Enterprise Database Drivers");
        featureNameMap.put(full_j2ee_server_included, "Full J2EE Server");

        featureNameMap.put(cf_archive_and_deployment, "ColdFusion Archive and Deployment");

        featureNameMap.put(enterprise_server_security, "Enterprise Server Security");

        featureNameMap.put(spreadsheet_support, " Microsoft Excel Support");
    }


    /**
     * Boxes the primitive code and looks it up by value. A code with no entry, such as 0 or 36,
     * yields the empty string rather than null, so callers can use the result in text without a
     * null check.
     */
    public static String getFeatureName(int feature) {
        Object obj = featureNameMap.get(new Integer(feature));
        if(obj == null)
            return "";

        // The stored values are Strings, so toString returns the registered display text
        // unchanged.
        return obj.toString();
    }

}
