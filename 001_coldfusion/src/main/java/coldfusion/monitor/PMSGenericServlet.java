/*
 * Serves the remote monitoring console's HTTP calls on one node. Every GET or POST must carry a
 * "uuid" header that matches the configured value, and the node must have a monitoring service;
 * otherwise it replies 403 or 501 and stops. The "module" parameter then selects a handler. GET
 * handlers read or change live state: profiling, active requests, thread and heap dumps, GC, cache
 * and memory metadata, log tails, group and settings updates, and turning monitoring off. POST
 * handles monitoring setup and starting the profiler, both from a JSON body. Handlers share state
 * through the Configuration, MonitoringService and monitor singletons.
 */
package coldfusion.monitor;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.active.ActiveRequestMonitor;
import coldfusion.monitor.beans.ESDetails;
import coldfusion.monitor.datastore.Client;
import coldfusion.monitor.datastore.JSONConverter;
import coldfusion.monitor.memory.MemoryMonitor;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.monitor.scheduler.HeapDump;
import coldfusion.monitor.scheduler.TaskScheduler;
import coldfusion.monitor.threaddump.ThreadDumpUtil;
import coldfusion.monitor.util.ThreadType;
import coldfusion.runtime.ProtectedScope;
import coldfusion.server.MonitoringService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.io.cache.CacheTagHelper;
import coldfusion.util.RB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public class PMSGenericServlet extends HttpServlet {

    private static final long serialVersionUID = -7602315247902686403L;
    /**
     * Every handler writes its errors and its debug or trace output to the shared monitor log.
     */
    private Logger            logger           = CFLogs.MONITOR_LOG;

    /**
     * Event and parameter names read by the ping handler, plus the protocol parameter and value
     * that doPost checks during setup.
     */
    static final class Fields {
        static final String EVENT_REMOVE_APPLICATION = "remove_application";
        static final String EVENT_REMOVE_SITE        = "remove_site";
        static final String APPLICATION_NAME         = "application_name";
        static final String SITE_NAME                = "site_name";
        static final String HTTPS                    = "https";
        static final String PROTOCOL                 = "protocol";
    }

    @Override
    public void init() {
    }

    @Override
    public void doGet (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The secret check comes first, so a caller with no valid header gets only the 403 and
        // never learns whether monitoring is available.
        if (!validateSecret(request)) {
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            logger.error("Invalid secret provided");
            return;
        }

        // With no monitoring service there is nothing to act on; the body is a localized message
        // naming this server's host and port, with double quotes removed.
        if (ServiceFactory.getMonitoringService() == null) {
            response.setStatus(HttpServletResponse.SC_NOT_IMPLEMENTED);
            response.getWriter()
                    .print(StringUtils.replacePattern(RB.getString(PMSGenericServlet.class, "moduleerror",
                            request.getServerName(), request.getServerPort()), "\"", ""));
            return;
        }

        // The Throwable catch covers every handler below, so bad parameters only reach the log and
        // the client gets whatever was written before the failure. Examples are a non-numeric line
        // count, a group id without ':' or an unknown thread type.
        try {
            response.setContentType("application/json");
            // A missing or unknown module matches no branch, so the response is sent empty with
            // the container's default status.
            String module = request.getParameter("module");

            logger.debug("invoked by PMS for module " + module);

            if ("code_profiler".equals(module)) {
                stopCodeProfilerModule(request, response);
                return;
            }

            if ("active_request_monitor".equals(module)) {
                invokeActiveMonitoringModule(request, response);
                return;
            }

            if ("ping".equals(module)) {
                invokePingModule(request);
                return;
            }

            if ("logging".equals(module)) {
                invokeLoggingModule(request, response);
                return;
            }

            if ("thread_dump".equals(module)) {
                invokeThreadDumpModule(request, response);
                return;
            }

            if ("heap_dump".equals(module)) {
                invokeHeapDumpModule(request, response);
                return;
            }

            if ("gc".equals(module)) {
                invokeGC(request, response);
                return;
            }

            if ("caching".equals(module)) {
                invokeCachingModule(request, response);
                return;
            }

            if ("memory_monitor".equals(module)) {
                invokeMemoryMonitoringModule(request, response);
                return;
            }
            // Clears the static list and stops monitoring, then passes an empty string and zero to
            // setBlankEsSetting. Any failure along the way yields a 500 with a plain-text message
            // instead of the success text.
            if ("disable_monitoring".equals(module)) {
                try {
                    Configuration.INSTANCE.clearStaticList();
                    ServiceFactory.getMonitoringService().stopMonitoring();
                    ServiceFactory.getMonitoringService().setBlankEsSetting(StringUtils.EMPTY, 0);
                    response.setStatus(HttpServletResponse.SC_OK);
                    response.getWriter().print("Successfully stopped monitoring.");
                } catch (Exception e) {
                    response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    response.getWriter().print("Error stopping monitoring service");
                    logger.error("Exception while stopping CF node ", e);
                }
                return;
            }

        } catch (Throwable e) {
            logger.error("Exception while performing action on CF node ", e);
        }
    }

    @Override
    public void doPost (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Same gatekeeping as doGet. Unlike doGet, the rest of this method has no catch-all, so
        // exceptions from setup or the profiler go to the servlet container.
        if (!validateSecret(request)) {
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            logger.error("Invalid secret provided");
            return;
        }

        if (ServiceFactory.getMonitoringService() == null) {
            response.setStatus(HttpServletResponse.SC_NOT_IMPLEMENTED);
            response.getWriter()
                    .print(StringUtils.replacePattern(RB.getString(PMSGenericServlet.class, "moduleerror",
                            request.getServerName(), request.getServerPort()), "\"", ""));
            return;
        }
        response.setContentType("application/json");
        String module = request.getParameter("module");
        logger.trace("invoked by PMS for module " + module);
        if ("setup_monitoring".equals(module)) {
            // The body must be a JSON array of ES details and only the first entry is used. An
            // empty or unparseable result ends the request silently with no body.
            List<ESDetails> esList = getESList(request, response);
            if (esList == null || esList.isEmpty())
                return;

            ESDetails esDetails = esList.get(0);

            // Setup is refused with a 500 when this server's major version is not in the list the
            // console says it supports.
            if (!validateVersionCompatibility(esDetails.getCFSupportedVersions())) {
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                response.getWriter().print(
                        StringUtils.replacePattern(RB.getString(PMSGenericServlet.class, "versionerror"), "\"", ""));
                return;
            }

            // Checks the ES endpoint before any node state is changed, so a bad host or port
            // leaves the node configuration as it was.
            if (!Client.get().validateUrl(esDetails)) {
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                response.getWriter()
                        .print(StringUtils.replacePattern(RB.getString(PMSGenericServlet.class, "eserror",
                                esDetails.getElasticSearchHost(), esDetails.getElsaticSearchPort()), "\"", ""));
                return;
            }

            boolean standaloneCF = ServiceFactory.getMonitoringService().isStandaloneCF();

            // Only a node that is not standalone records how it is reached: the host, port and
            // context path this request came in on, plus the https flag.
            if (!standaloneCF) {
                String contextPath = request.getContextPath();

                boolean httpsEnabled = false;
                // 'protocol' is set to 'https' by the caller when SSL is in use
                if (Fields.HTTPS.equals(request.getParameter(Fields.PROTOCOL))) {
                    httpsEnabled = true;
                }

                // Turns the context path into a bare name: "/monitor" becomes "monitor", "/"
                // becomes "", and an empty path stays empty.
                if (contextPath.length() > 1) {
                    contextPath = contextPath.substring(1); // drop the leading "/"
                } else if (contextPath.length() == 1 && "/".equals(contextPath)) {
                    contextPath = "";
                }

                String hostname = request.getServerName();
                int serverPort = request.getServerPort();

                logger.debug("hostname: " + hostname + " serverPort: " + serverPort + " contextPath: " + contextPath);

                ServiceFactory.getMonitoringService().updateJ2eeHostPort(hostname, serverPort, contextPath, httpsEnabled);
            }
            boolean intializeNodeWithEs = ServiceFactory.getMonitoringService()
                    .intializeNodeWithEs(esDetails, request.getServerPort());
            // Setup also counts as a success when initialization returns false but the client was
            // already initialized. In both cases the dashboard URL from the request is stored.
            if (intializeNodeWithEs || Client.get().isInitialized()) {
                Configuration.INSTANCE.setPMTDashboardUrl(esDetails.getPMTDashboardUrl());
                response.getWriter().print("Monitoring service configured successfully.");
                response.getWriter().flush();
            } else {
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                response.getWriter()
                        .print(StringUtils.replacePattern(RB.getString(PMSGenericServlet.class, "errorintializing"),
                                "\"", ""));
            }
        } else if ("code_profiler".equals(module)) {
            startCodeProfilerModule(request, response);
            return;
        }
    }

    /**
     * Returns true when the major version from the server scope appears in the supported list. The
     * major version is the text before the first comma, so "11,0,0" gives "11". A null or empty
     * list accepts only "2018".
     */
    private boolean validateVersionCompatibility (List<String> cfSupportedVersions) {
        RuntimeService runtimeService = ServiceFactory.getRuntimeService();
        ProtectedScope scope = (ProtectedScope) runtimeService.getServerScope().get("coldfusion");
        //getting cf version e.g;- 11,0,0
        String cfVersion = ((String) scope.get("productversion")).split(",")[0];
        if (cfSupportedVersions == null || cfSupportedVersions.size() == 0) {
            // no supported versions given: accept only 2018
            if ("2018".equalsIgnoreCase(cfVersion))
                return true;
            else
                return false;
        }
        if (cfSupportedVersions.contains(cfVersion))
            return true;
        return false;
    }

    /**
     * A missing header fails. A present one is compared with the configured uuid, ignoring case.
     */
    private boolean validateSecret (HttpServletRequest request) {
        String uuid = request.getHeader("uuid");
        if (uuid != null && uuid.equalsIgnoreCase(Configuration.INSTANCE.getUuid()))
            return true;
        return false;
    }

    /**
     * Joins the body lines without separators and converts the result into ES detail beans. Any
     * read failure becomes a ServletException.
     */
    private List<ESDetails> getESList (HttpServletRequest request, HttpServletResponse response) throws ServletException {
        StringBuffer jb = new StringBuffer();
        String line = null;
        try {
            BufferedReader reader = request.getReader();
            while ((line = reader.readLine()) != null)
                jb.append(line);
        } catch (Exception e) {
            throw new ServletException("Error reading the post message");
        }
        return JSONConverter.INSTANCE
                .getAllNodes(JSONConverter.INSTANCE.toJsonNode(jb.toString()), null, ESDetails.class);
    }

    /**
     * The "type" parameter picks one of three views: cache metadata for all server regions, cache
     * metadata for one application named by "app_name", or the list of applications. Any other
     * type writes nothing.
     */
    private void invokeCachingModule (HttpServletRequest request, HttpServletResponse response) throws IOException {

        String type = request.getParameter("type");

        if ("server".equals(type)) {
            String regionCache = JSONConverter.INSTANCE.toJson(CacheTagHelper.getAllServerCacheMetatdata());
            logger.debug("caching result for server regions " + regionCache);
            response.getWriter().print(regionCache);
        } else if ("app".equals(type)) {
            String app = request.getParameter("app_name");
            String appCache = JSONConverter.INSTANCE.toJson(CacheTagHelper.getApplicationCacheMetadata(app));
            response.getWriter().print(appCache);
            logger.debug("application list returned is " + appCache);
        } else if ("applist".equals(type)) {
            String appList = JSONConverter.INSTANCE.toJson(CacheTagHelper.getAllApplicationList());
            response.getWriter().print(appList);
            logger.debug("application list returned is " + appList);
        }
    }

    /**
     * Only action "take" does anything. The dump id is the username, a dash and the current epoch
     * millis, so a user "ops" gets "ops-<millis>.hprof". The dump info is pushed under that id,
     * and the reply is the path under the server root's bin directory.
     */
    private void invokeHeapDumpModule (HttpServletRequest request, HttpServletResponse response) throws IOException {
        String action = request.getParameter("action");
        if ("take".equals(action)) {
            String userName = request.getParameter("username");
            String heapDumpId = userName + "-" + System.currentTimeMillis();
            HeapDump.dumpHeap(heapDumpId + ".hprof", true);
            HeapDump.pushHeapDumpInfoToDataSource(heapDumpId, userName);
            response.getWriter().print(ServiceFactory.getRuntimeService().getRootDir() + File.separator + "bin"
                    + File.separator + heapDumpId + ".hprof");
        }

    }

    /**
     * Replies with the text "true" only when a monitoring service exists and callGC returned
     * without an exception; otherwise it replies "false".
     */
    private void invokeGC (HttpServletRequest request, HttpServletResponse response) throws IOException {
        String action = request.getParameter("action");
        if ("take".equals(action)) {
            boolean gcDone = false;
            try {
                MonitoringService ms = ServiceFactory.getMonitoringService();
                if (ms != null) {
                    ms.callGC();
                    gcDone = true;
                }
            } catch (Exception ex) {
                gcDone = false;
            }
            response.getWriter().print(String.valueOf(gcDone));
        }
    }

    /**
     * The scopes "server", "application" and "session" must match exactly, while "all" ignores
     * case; any other scope writes nothing. The application and session scopes return data for all
     * applications and all active sessions.
     */
    private void invokeMemoryMonitoringModule (HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        String scope = request.getParameter("scope");
        if ("server".equals(scope)) {
            PrintWriter writer = response.getWriter();
            writer.print(
                    JSONConverter.INSTANCE.toJson(MemoryMonitor.INSTANCE.getServerScopeMemoryUsed(true)));
        } else if ("application".equals(scope)) {
            String name = request.getParameter("application");
            PrintWriter writer = response.getWriter();
            writer.print(
                    JSONConverter.INSTANCE.toJson(MemoryMonitor.INSTANCE.getAllApplicationScopeMemoryUsed()));
        } else if ("session".equals(scope)) {
            String name = request.getParameter("session");
            PrintWriter writer = response.getWriter();
            writer.print(
                    JSONConverter.INSTANCE.toJson(ActiveRequestMonitor.INSTANCE.getAllActiveSessions(null)));
        } else if ("all".equalsIgnoreCase(scope)) {
            PrintWriter writer = response.getWriter();
            writer.print(
                    JSONConverter.INSTANCE.toJson(MemoryMonitor.INSTANCE.getMemoryUtilizationSummary()));
        }
    }

    /**
     * Replies with a status digit: 2 when no profiling is running, 1 when the running profile id
     * does not start with the caller's username, and 0 once profiling is stopped. The ownership
     * check is a prefix match against ids built as username + ":" + uuid.
     */
    private void stopCodeProfilerModule (HttpServletRequest request, HttpServletResponse response) throws IOException {
        String event = request.getParameter("event");
        String[] appsList = request.getParameterMap().get("app_list");
        String[] urlList = request.getParameterMap().get("url_list");
        boolean profileMemory = Boolean.parseBoolean(request.getParameter("profile_memory"));
        // The memory monitoring flag is captured before profile_memory may turn it on, so a
        // successful stop puts back the value it had before this call.
        boolean isMemoryMonitoringOn = Configuration.INSTANCE.getMonitorSettings().isCfMemoryMonitoringEnabled();

        if (profileMemory) {
            Configuration.INSTANCE.getMonitorSettings().setCfMemoryMonitoringEnabled(profileMemory);
            Configuration.INSTANCE.setMemoryProfilerOn(profileMemory);
            MemoryTrackerProxy.setEnabled(profileMemory);
        }
        String userName = request.getParameter("username");
        String profilingId = userName + ":" + UUID.randomUUID().toString();
        logger.debug("event? " + event + " memory monitoring enabled? " + profileMemory);
        if (!Configuration.INSTANCE.isCodeProfilerOn()) {
            logger.debug("profiling is not running..unable to stop");
            response.getWriter().print(2);
        } else if (!Configuration.INSTANCE.getProfileId().startsWith(userName)) {
            logger.debug("Unauthorized : Profiling with id " + Configuration.INSTANCE.getProfileId()
                    + " can't be stopped by user " + userName);
            response.getWriter().print(1);
        } else {
            Configuration.INSTANCE.stopProfiling();
            Configuration.INSTANCE.getMonitorSettings().setCfMemoryMonitoringEnabled(isMemoryMonitoringOn);
            Configuration.INSTANCE.setMemoryProfilerOn(false);
            MemoryTrackerProxy.setEnabled(isMemoryMonitoringOn);
            logger.debug("Profiling with id " + Configuration.INSTANCE.getProfileId() + " is off..");
            response.getWriter().print(0);
        }
    }

    /**
     * Reads the JSON string list from the body before looking at the event, so both START and
     * add_url use the same parsed list of URLs or application names.
     */
    private void startCodeProfilerModule (HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String event = request.getParameter("event");
        String[] urlList = null;
        List<String> inputList = getURLAndApplicationList(request, response);
        if ("START".equals(event)) {
            String profileType = request.getParameter("profile_type");
            // A missing threshold defaults to 0; a non-numeric one throws NumberFormatException
            // out of this method.
            String threshold = (request.getParameter("threshold") == null) ? "0" : request.getParameter("threshold");
            long responseTimeThreshold = Long.parseLong(threshold);
            String[] appsList = null;
            // "application" uses the list even when it is empty, but "url" needs a non-empty list.
            // The start branch below checks the URL list first, then the application list, and
            // otherwise profiles the whole server.
            if ("application".equals(profileType)) {
                appsList = inputList.toArray(new String[0]);
            } else if ("url".equals(profileType) && !inputList.isEmpty()) {
                urlList = inputList.toArray(new String[0]);
            }
            boolean profileMemory = Boolean.parseBoolean(request.getParameter("profile_memory"));
            boolean isMemoryMonitoringOn = Configuration.INSTANCE.getMonitorSettings().isCfMemoryMonitoringEnabled();

            if (profileMemory) {
                Configuration.INSTANCE.getMonitorSettings().setCfMemoryMonitoringEnabled(profileMemory);
                Configuration.INSTANCE.setMemoryProfilerOn(profileMemory);
                MemoryTrackerProxy.setEnabled(profileMemory);
            }
            String userName = request.getParameter("username");
            String profilingId = userName + ":" + UUID.randomUUID().toString();
            logger.debug("event? " + event + " memory monitoring enabled? " + profileMemory);
            // Only one profile runs at a time. When one is already on, the caller gets its
            // existing id back and nothing new starts. A true profile_memory flag has already
            // turned memory tracking on by this point.
            if (Configuration.INSTANCE.isCodeProfilerOn()) {
                response.getWriter().print(Configuration.INSTANCE.getProfileId());
                logger.debug(
                        "Profiling with id " + profilingId + " is on.." + Configuration.INSTANCE.getProfileId());
                return;
            } else {
                if (urlList != null) {
                    Configuration.INSTANCE.startProfiling("URL", profilingId, responseTimeThreshold);
                    Configuration.INSTANCE.setListToProfile(urlList);
                    logger.debug("Profiling with URL List " + urlList.toString());
                } else if (appsList != null) {
                    Configuration.INSTANCE.startProfiling("APPLICATION", profilingId, responseTimeThreshold);
                    Configuration.INSTANCE.setListToProfile(appsList);
                    logger.debug("Profiling with application List ");
                } else {
                    Configuration.INSTANCE.startProfiling("SERVER", profilingId, responseTimeThreshold);
                    logger.warn("Server level code profiling is ON ");
                }
            }
            // A new profile's id is username + ":" + a random UUID, and the caller needs it to
            // stop that profile later.
            response.getWriter().print(profilingId);
        } else if ("add_url".equals(event)) {
            if (!Configuration.INSTANCE.isCodeProfilerOn()) {
                logger.error("Profiling is not on.");
                return;
            }
            if (!inputList.isEmpty()) {
                urlList = inputList.toArray(new String[0]);
                Configuration.INSTANCE.setListToProfile(urlList);
                response.getWriter().print(Configuration.INSTANCE.getProfileId());
            }
        }
    }

    /**
     * Works like getESList but converts the body into a list of strings.
     */
    private List<String> getURLAndApplicationList (HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        StringBuffer jb = new StringBuffer();
        String line = null;
        try {
            BufferedReader reader = request.getReader();
            while ((line = reader.readLine()) != null)
                jb.append(line);
        } catch (Exception e) {
            throw new ServletException("Error reading the post message");
        }
        return JSONConverter.INSTANCE
                .getAllNodes(JSONConverter.INSTANCE.toJsonNode(jb.toString()), null, String.class);
    }

    /**
     * The requested name is appended directly to the log_dir system property with no separator in
     * between. The result must resolve inside that directory or the reply is 400. The line count
     * is capped at 1000, so a request for 5000 returns at most 1000.
     */
    private void invokeLoggingModule (HttpServletRequest request, HttpServletResponse response) throws IOException {
        String logDir = System.getProperty("log_dir");
        File file = new File(logDir + request.getParameter("file_name"));
        if (!isWithinDirectory(new File(String.valueOf(logDir)), file)) {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            logger.error("Requested log file is outside the log directory");
            return;
        }
        int nLines = Math.min(Integer.parseInt(request.getParameter("number_of_lines")), 1000);
        response.getWriter().print(getLastNLogLines(file, nLines));
    }

    /**
     * Both paths are made canonical first, so ".." segments and links are resolved before the
     * check. The trailing separator stops a sibling directory from passing: with base "/logs" the
     * prefix is "/logs/", so "/logs2/a.log" fails.
     */
    private boolean isWithinDirectory (File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Handles console notifications that change this node's configuration or group. No reply is
     * written for any event.
     */
    private void invokePingModule (HttpServletRequest request) {
        String event = request.getParameter("event");

        if ("update_config".equals(event)) {
            String filterId = request.getParameter("global_filter");
            String action = request.getParameter("action");
            String settingType = request.getParameter("setting_type");

            logger.debug("pinged CF Server from PMT " + filterId + " " + action + " " + settingType);

            // A "global" filter with action "restore" is replaced by this node's own configuration
            // id before the settings are reloaded.
            if ("global".equals(filterId) && !action.isEmpty() && action.equals("restore")) {
                filterId = Configuration.INSTANCE.getConfigId();
            }
            // Reloading monitor settings also resets the heartbeat-started flag to false. Any
            // setting type starting with "alert:" is passed whole to the alert update.
            if ("monitor_settings".equals(settingType)) {
                Configuration.INSTANCE.updateMonitorSettings(filterId);
                ServiceFactory.getMonitoringService().updateHeartBeatStartedFlag(false);
            } else if (settingType.startsWith("alert:")) {
                Configuration.INSTANCE.updateAlertSettings(filterId, settingType);
            } else if ("generic_settings".equals(settingType)) {
                Configuration.INSTANCE.updateGenericSettings(filterId);
            }
            logger.trace(settingType + " settings for global filter " + filterId);

        } else if ("remove_from_group".equals(event)) {
            logger.debug("removed this node from group " + Configuration.INSTANCE.getGroupId());
            Configuration.INSTANCE.setGroupId(null);
            Configuration.INSTANCE.setGroupName(null);
            Configuration.INSTANCE.clearStaticList();
            TaskScheduler.INSTANCE.updateStaticMetrics();
        } else if ("add_to_group".equals(event)) {
            String groupDtl = request.getParameter("group_id");
            // group_id has the form "id:name" and is split on ':'. "7:web" gives id "7" and name
            // "web", while "7:a:b" keeps only "a" as the name.
            String groupId = groupDtl.split(":")[0];
            String groupName = groupDtl.split(":")[1];
            Configuration.INSTANCE.setGroupId(groupId);
            Configuration.INSTANCE.setGroupName(groupName);
            TaskScheduler.INSTANCE.updateStaticMetrics();
            logger.debug("Added this node to group " + groupId);
        } else if ("update_group_name".equals(event)) {
            String groupDtl = request.getParameter("group_id");
            String groupId = groupDtl.split(":")[0];
            String groupName = groupDtl.split(":")[1];
            Configuration.INSTANCE.setGroupId(groupId);
            Configuration.INSTANCE.setGroupName(groupName);
            TaskScheduler.INSTANCE.updateStaticMetrics();
            logger.debug("Group name changed for  " + groupId);
        } else if (Fields.EVENT_REMOVE_APPLICATION.equals(event)) {
            String appName = request.getParameter(Fields.APPLICATION_NAME);
            Configuration.INSTANCE.removeApplication(appName);
        } else if (Fields.EVENT_REMOVE_SITE.equals(event)) {
            String siteName = request.getParameter(Fields.SITE_NAME);
            Configuration.INSTANCE.removeSite(siteName);
        }
    }

    /**
     * Only action "take" does anything. It replies with the dump overview as JSON, or with 417 and
     * no body if the dump or its push fails.
     */
    private void invokeThreadDumpModule (HttpServletRequest request, HttpServletResponse response) throws IOException {
        String action = request.getParameter("action");
        String userName = request.getParameter("username");
        if ("take".equals(action)) {
            try {
                Map<String, Map<String, Object>> threadDumpOverview = ThreadDumpUtil.getInstance()
                        .takeThreadDumpAndPushToES(userName, null);
                PrintWriter writer = response.getWriter();
                writer.print(JSONConverter.INSTANCE.toJson(threadDumpOverview));

            } catch (Exception e) {
                response.setStatus(HttpServletResponse.SC_EXPECTATION_FAILED);
                logger.error("Error while taking thread dump", e);
            }
        }
    }

    /**
     * Each action serializes one result from the active request monitor to JSON. An unknown action
     * writes nothing.
     */
    private void invokeActiveMonitoringModule (HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        String action = request.getParameter("action");
        if ("fetch_active_requests".equals(action)) {
            PrintWriter writer = response.getWriter();
            writer.print(
                    JSONConverter.INSTANCE.toJson(ActiveRequestMonitor.INSTANCE.getAllActiveRequests()));
        } else if ("kill_cf_thread".equals(action)) {
            PrintWriter writer = response.getWriter();
            writer.print(JSONConverter.INSTANCE.toJson(
                    ActiveRequestMonitor.INSTANCE.abortCFThread(request.getParameter("cf_thread_name"),
                            request.getParameter("thread_type"))));
        } else if ("stack_trace".equals(action)) {
            PrintWriter writer = response.getWriter();
            writer.print(JSONConverter.INSTANCE.toJson(ActiveRequestMonitor.INSTANCE
                    .getActiveRequestStackTrace(request.getParameter("request_thread_name"))));
        } else if ("stack_trace_thread".equals(action)) {
            PrintWriter writer = response.getWriter();
            writer.print(JSONConverter.INSTANCE.toJson(
                    ActiveRequestMonitor.INSTANCE.getActiveThreadStackTrace(request.getParameter("thread_name"),
                            ThreadType.valueOf(request.getParameter("thread_type")))));
        } else if ("kill_request".equals(action)) {
            // The reply is true unless abortRequest throws ThreadDeath. Any other exception goes
            // up to doGet's catch, and no reply is written.
            boolean abortRequest = true;
            try {
                ActiveRequestMonitor.INSTANCE.abortRequest(request.getParameter("request_thread_name"));
            } catch (ThreadDeath e) {
                abortRequest = false;
            }
            response.getWriter().print(abortRequest);
        } else if ("fetch_active_cf_threads".equals(action)) {
            PrintWriter writer = response.getWriter();
            writer.print(
                    JSONConverter.INSTANCE.toJson(ActiveRequestMonitor.INSTANCE.getAllActiveCFThreads()));

        } else if ("fetch_active_callable_threads".equals(action)) {
            PrintWriter writer = response.getWriter();
            writer.print(JSONConverter.INSTANCE
                    .toJson(ActiveRequestMonitor.INSTANCE.getAllActiveCallableThreads()));
        } else if ("fetch_active_queries".equals(action)) {
            PrintWriter writer = response.getWriter();
            writer.print(
                    JSONConverter.INSTANCE.toJson(ActiveRequestMonitor.INSTANCE.getActiveQueries()));
        } else if ("fetch_active_session".equals(action)) {
            PrintWriter writer = response.getWriter();
            writer.print(
                    JSONConverter.INSTANCE.toJson(ActiveRequestMonitor.INSTANCE.getAllActiveSessions(null)));
        }
    }

    /**
     * Keeps a sliding window of at most nLines lines, dropping the oldest as each new line
     * arrives, then reverses it so the newest line comes first. A file a,b,c with nLines 2 gives
     * [c, b]. With nLines 0 or less the result is empty. After a read error, the lines gathered so
     * far are still returned.
     */
    public List<String> getLastNLogLines (File file, int nLines) {
        List<String> lastNLines = new LinkedList<String>();
        try (FileReader r = new FileReader(file); BufferedReader br = new BufferedReader(r)) {
            String temp;
            while ((temp = br.readLine()) != null) {
                lastNLines.add(temp);
                if (lastNLines.size() > nLines)
                    lastNLines.remove(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Collections.reverse(lastNLines);
        return lastNLines;
    }

    @Override
    public void destroy () {
    }
}
