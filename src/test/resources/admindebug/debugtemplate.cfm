<cfset debugger = createObject("java", "coldfusion.server.ServiceFactory").getDebuggingService().getDebugger()>
<cfoutput>[debugging output: <cfif isDefined("debugger")>debugger on</cfif>]</cfoutput>
