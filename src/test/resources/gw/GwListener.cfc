<cfcomponent>
<cffunction name="onIncomingMessage">
<cfargument name="CFEvent" type="struct">
<cffile action="write" file="#arguments.CFEvent.data.file#" output="received #arguments.CFEvent.gatewayID#" addnewline="no">
</cffunction>
</cfcomponent>
