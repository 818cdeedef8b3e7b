<cfcomponent>
    <cffunction name="onServerStart">
        <cfset server.startedBy = "onServerStart">
    </cffunction>
</cfcomponent>
