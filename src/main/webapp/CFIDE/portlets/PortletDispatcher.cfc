<cfcomponent output="true">
	<!--- Hands the portlet lifecycle calls (ColdFusionPortlet through PortletProxyServlet, the WSRP
	      PortletInvokerImpl) to the portlet component cfcName: init gets the portlet config, destroy
	      nothing, the other phases the portlet request and response. --->
	<cffunction name="dispatch" access="public" output="true">
		<cfargument name="cfcName" type="string" required="true">
		<cfargument name="method" type="string" required="true">
		<cfargument name="portletConfig" required="false">
		<cfargument name="portletRequest" required="false">
		<cfargument name="portletResponse" required="false">
		<cfset var portlet = createObject("component", arguments.cfcName)>
		<cfset var args = structNew()>
		<cfset var markup = "">
		<cfif arguments.method eq "init">
			<cfset args.portletConfig = arguments.portletConfig>
		<cfelseif arguments.method neq "destroy">
			<cfset args.portletRequest = arguments.portletRequest>
			<cfset args.portletResponse = arguments.portletResponse>
		</cfif>
		<cfif structKeyExists(portlet, arguments.method) and arguments.method eq "render">
			<!--- the markup goes to the portlet response: the WSRP producer calls through CFCProxy,
			      whose page output reaches no response --->
			<cfsavecontent variable="markup"><cfinvoke component="#portlet#" method="render" argumentCollection="#args#"></cfsavecontent>
			<cfset arguments.portletResponse.getWriter().write(markup)>
		<cfelseif structKeyExists(portlet, arguments.method)>
			<cfinvoke component="#portlet#" method="#arguments.method#" argumentCollection="#args#">
		</cfif>
	</cffunction>
	<!--- The render include of PortletProxyServlet: the portlet and its request, response and config
	      come as request attributes. --->
	<cffunction name="renderDispatch" access="remote" output="true">
		<cfset var req = getPageContext().getRequest()>
		<cfset dispatch(req.getAttribute("coldfusion.portlet.cfc.name"), "render", req.getAttribute("portletConfig"),
			req.getAttribute("portletRequest"), req.getAttribute("portletResponse"))>
	</cffunction>
</cfcomponent>
