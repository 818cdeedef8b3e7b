<cfclient>
	<cfheader name="X-Block" value="client">
</cfclient>
