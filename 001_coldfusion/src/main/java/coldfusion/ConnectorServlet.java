/*
 * Receives load reports from web server connectors and returns any alerts they raise. This happens
 * only when monitoring is enabled and the CFMonitoring-Secret header matches the configured
 * connector secret, ignoring case. service then splits the Load-Data header on ';', parses each
 * part as JSON into ConnectorData, and tags it with this server's address and identity. It passes
 * each report to ConnectorMonitor.record and writes the alerts it gathers back as JSON. A missing
 * or mismatched secret while monitoring is on is logged, and nothing is recorded.
 */
package coldfusion;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.connector.CFLoadBalanceInstance;
import coldfusion.monitor.connector.ConnectorAlertBean;
import coldfusion.monitor.connector.ConnectorData;
import coldfusion.monitor.connector.ConnectorMonitor;
import coldfusion.monitor.datastore.JSONConverter;
import coldfusion.util.RB;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

public class ConnectorServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;
    private ObjectMapper objectmapper;
    /**
     * Site type that gets special handling, compared ignoring case: such reports get a site name
     * built from the local address and never receive a response body.
     */
    private static String APACHE = "Apache";
    private Logger logger = CFLogs.MONITOR_LOG;
    public void init() throws ServletException{
        super.init();
        // The shared mapper from JSONConverter is used both to read reports and to write alerts.
        objectmapper = JSONConverter.getMapper();
    }

    @SuppressWarnings("resource")
	public void service(ServletRequest request, ServletResponse response) throws ServletException, IOException{

        HttpServletRequest httpservletRequest = (HttpServletRequest) request;
        // Stays empty until a report is processed; after that, the last report's site type decides
        // below whether a response body is written.
        String responseJson = "";
        String webserverType="";
        String secretKey = null;
        if(Configuration.INSTANCE.getMonitorSettings().isMonitoringEnabled() && Configuration.INSTANCE.getConnectorSecret().equalsIgnoreCase((secretKey = httpservletRequest.getHeader("CFMonitoring-Secret")))){
            String loadData = httpservletRequest.getHeader("Load-Data");
            // Once the secret matches, this header must be present, and each ';'-separated part
            // must hold one complete JSON object.
            String []sites = loadData.split(";");
            List<ConnectorAlertBean> alertBeans = new ArrayList<ConnectorAlertBean>();

            for(String siteData: sites){
                ConnectorData connectorData = objectmapper.readValue(siteData.getBytes(), ConnectorData.class);
                webserverType = connectorData.getSiteType();
                String siteName = "";
                // For the APACHE type, the site name becomes the type name followed by ':' and the
                // local address, e.g. ending in :10.0.0.5. If no local address is available the
                // name stays bare, and the whole request ends here with nothing recorded or
                // written.
                if(connectorData.getSiteType().equalsIgnoreCase(APACHE)){
                    siteName=APACHE;
                    siteName = getLocalAddress(request, siteName);
                    if(siteName.equalsIgnoreCase(APACHE))
                        return;
                    else
                        connectorData.setSiteName(siteName);
                }
                else{
                    // Other sites keep their reported name with the local address appended.
                    siteName = connectorData.getSiteName();
                    siteName = getLocalAddress(request, siteName);
                    connectorData.setSiteName(siteName);
                }
                /**
                 * a local connector is only recorded when the local_connector system property is true
                 */
                if (connectorData.getSiteName().endsWith("127.0.0.1")) {
                    String local_connector = System.getProperty("local_connector");
                    if (local_connector == null || local_connector.isEmpty() || !local_connector.equalsIgnoreCase("true"))
                        continue;
                }
                String hostName = Configuration.INSTANCE.getServerHostName();
               
                // A load-balanced connector is identified by this server's cluster id. Otherwise
                // the connector id is host:name:port, for example web1:inst1:8500, and it is
                // replaced by the group id when this instance belongs to a group.
                if(connectorData.isLoadBalanced()){
                    connectorData.setHostName(hostName);
                    connectorData.setClusterId(Configuration.INSTANCE.getClusterId());
                    connectorData.setConnectorId(Configuration.INSTANCE.getClusterId());
                }
                else{
                    connectorData.setInstanceId(hostName+":"+Configuration.INSTANCE.getInstanceName()+":"+Configuration.INSTANCE.getInstancePort());
                    // Once Discovered if the instance is added to a connector/server group.Then the connector ID of any worker in the group should be the Group_id.
                    //Else it must be the instance ID.
                    connectorData.setConnectorId(hostName+":"+Configuration.INSTANCE.getInstanceName()+":"+Configuration.INSTANCE.getInstancePort());
                    if(Configuration.INSTANCE.getGroupId() !=null){
                        connectorData.setConnectorId(Configuration.INSTANCE.getGroupId());
                        connectorData.setGroupId(Configuration.INSTANCE.getGroupId());
                    }
                }

                // Each reported instance's health is multiplied by 100, and the instance is tagged
                // with this server's instance id.
                if(connectorData.getSiteInstances() !=null){
                    for(CFLoadBalanceInstance instance: connectorData.getSiteInstances()){
                        instance.setInstanceHealth(instance.getInstanceHealth()*100);
                        instance.setInstanceId(Configuration.INSTANCE.getInstanceId());
                    }
                }
                // Stamped with the time the report was received on this server.
                connectorData.setTimeStamp(System.currentTimeMillis());
                // An average of exactly zero is stored as null, so it is recorded as absent rather
                // than as a zero response time.
                if(connectorData.getAverageResponseTime().doubleValue() == 0.0)
                    connectorData.setAverageResponseTime(null);
                // A null result means there are no alerts to add.
                List<ConnectorAlertBean> record = ConnectorMonitor.getInstance().record(connectorData);
                if(record!=null){
                    alertBeans.addAll(record);
                }

            }
            // With no alerts this writes an empty JSON array.
            responseJson = objectmapper.writeValueAsString(alertBeans);
        }
        // Logged when monitoring is on and the secret header is missing or does not match, which
        // is exactly the case where the branch above was skipped.
        if(Configuration.INSTANCE.getMonitorSettings().isMonitoringEnabled() && (secretKey == null || (secretKey!=null && !secretKey.equalsIgnoreCase(Configuration.INSTANCE.getConnectorSecret())))){
            logger.error(RB.getString(this, "connectorServlet.errorMsg"));
        }
        // The body is written only when the last processed report had a type other than APACHE;
        // with no report, or with an APACHE type, the response stays empty.
        if(!webserverType.equals("") && !webserverType.equalsIgnoreCase(APACHE)){
            response.getOutputStream().print(responseJson);
            response.setContentType("application/json");
            response.getOutputStream().flush();
        }
    }

    private String getLocalAddress(ServletRequest request, String siteName) {
        String localAddr = request.getLocalAddr();
        if(localAddr !=null && !localAddr.isEmpty()){
            if(localAddr.equalsIgnoreCase("::1"))
                localAddr="127.0.0.1";
            siteName=siteName+":"+localAddr;
        }
        return siteName;
    }
}
