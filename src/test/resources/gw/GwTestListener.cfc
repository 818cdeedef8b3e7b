<cfcomponent>
<cfset variables.dir = getDirectoryFromPath(getCurrentTemplatePath())>
<cffunction name="onIncomingMessage">
<cfargument name="CFEvent" type="struct">
<cffile action="write" file="#variables.dir#test-#arguments.CFEvent.originatorID#.txt" output="#arguments.CFEvent.data.message#" addnewline="no">
</cffunction>
</cfcomponent>
