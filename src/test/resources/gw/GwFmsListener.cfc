<cfcomponent>
<cfset variables.dir = getDirectoryFromPath(getCurrentTemplatePath())>
<cffunction name="onSync">
<cfargument name="CFEvent" type="struct">
<cffile action="write" file="#variables.dir#fms-#arguments.CFEvent.data.name#.txt" output="#arguments.CFEvent.gatewayType# #arguments.CFEvent.data.name#=#arguments.CFEvent.data.value#" addnewline="no">
</cffunction>
</cfcomponent>
