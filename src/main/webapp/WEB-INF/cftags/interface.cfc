<cfinterface hint="The base of every interface.">
</cfinterface>
