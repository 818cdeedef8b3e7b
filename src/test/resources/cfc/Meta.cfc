<cfcomponent stamp="#variables.stamp#" hint="plain">
</cfcomponent>
