<cflogin idletimeout="600">
	<cfif cflogin.name eq "alice" and cflogin.password eq "secret">
		<cfloginuser name="alice" password="secret" roles="admin,editor">
	</cfif>
</cflogin>
<cfoutput>[login:#GetAuthUser()#]</cfoutput>
