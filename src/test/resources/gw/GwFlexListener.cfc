<cfcomponent>
<cfset variables.dir = getDirectoryFromPath(getCurrentTemplatePath())>
<cffunction name="onIncomingMessage">
<cfargument name="CFEvent" type="struct">
<cffile action="write" file="#variables.dir#flex-#arguments.CFEvent.originatorID#.txt" output="#arguments.CFEvent.gatewayType# #arguments.CFEvent.data.destination#: #arguments.CFEvent.data.body#" addnewline="no">
</cffunction>
</cfcomponent>
