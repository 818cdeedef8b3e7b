<cfparam name="url.pw" default="">
<cflogin>
  <cfif url.pw eq "secret">
    <cfloginuser name="alice" password="#url.pw#" roles="admin,editor">
  <cfelse>
    <cfoutput>refused;</cfoutput>
  </cfif>
</cflogin>
<cfoutput>user=#GetAuthUser()#;admin=#IsUserInRole("admin")#;guest=#IsUserInRole("guest")#;</cfoutput>
<cflogout>
<cfoutput>after=#GetAuthUser()#;</cfoutput>
