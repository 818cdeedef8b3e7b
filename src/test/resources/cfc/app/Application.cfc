<cfcomponent>
	<cfset this.name = "cfcEventsApp">
	<cfset this.sessionManagement = true>

	<cffunction name="onApplicationStart" output="false" returntype="boolean">
		<cfset application.started = "app">
		<cfreturn true>
	</cffunction>

	<cffunction name="onSessionStart" output="false">
		<cfset session.events = application.started & ",session">
		<cfset session.hits = 0>
	</cffunction>

	<cffunction name="onRequestStart" output="false" returntype="boolean">
		<cfargument name="targetPage" type="string">
		<cfset request.events = session.events & ",requestStart">
		<cfreturn true>
	</cffunction>

	<cffunction name="onRequest">
		<cfargument name="targetPage" type="string">
		<cfset request.events = request.events & ",request">
		<cfinclude template="#arguments.targetPage#">
	</cffunction>

	<cffunction name="onRequestEnd">
		<cfargument name="targetPage" type="string">
		<cfoutput>[end:#request.events#,requestEnd]</cfoutput>
	</cffunction>
</cfcomponent>
