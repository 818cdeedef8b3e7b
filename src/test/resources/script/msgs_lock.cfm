<cfthread name="holder"><cflock name="msgs_h" type="exclusive" timeout="5"><cflock scope="server" type="exclusive" timeout="5"><cfthread action="sleep" duration="3500"/></cflock></cflock></cfthread>
<cfthread action="sleep" duration="500"/>
<cftry><cflock name="msgs_h" type="exclusive" timeout="1" throwontimeout="yes"></cflock><cfcatch>[<cfoutput>#cfcatch.message#</cfoutput>]</cfcatch></cftry>
<cftry><cflock scope="server" type="exclusive" timeout="1" throwontimeout="yes"></cflock><cfcatch>[<cfoutput>#cfcatch.message#</cfoutput>]</cfcatch></cftry>
<cfthread action="join" name="holder"/>
