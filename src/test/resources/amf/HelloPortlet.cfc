<cfcomponent output="true">
	<cffunction name="render" access="public" output="true">
		<cfargument name="portletRequest" required="true">
		<cfargument name="portletResponse" required="true">
		<cfoutput>Portlet hello to #arguments.portletRequest.getParameter("who")#</cfoutput>
	</cffunction>
</cfcomponent>
