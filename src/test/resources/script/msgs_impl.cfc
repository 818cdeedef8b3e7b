<cfcomponent implements="msgs_iface">
</cfcomponent>
