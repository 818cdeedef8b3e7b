<cfcomponent hint="The base of every component.">
</cfcomponent>
