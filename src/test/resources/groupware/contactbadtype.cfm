<cfset person = structNew()>
<cfset person.FirstName = "Ada">
<cfset person.MailingAddressType = "moon">
<cftry><cfexchangecontact action="create" server="127.0.0.1" port="#url.port#" username="#url.user#" password="#url.password#" mailboxname="alice" contact="#person#"><cfoutput>saved</cfoutput><cfcatch type="any"><cfoutput>caught</cfoutput></cfcatch></cftry>
<cftry><cfexchangecontact action="delete" server="127.0.0.1" port="#url.port#" username="#url.user#" password="#url.password#" mailboxname="alice"><cfoutput>deleted</cfoutput><cfcatch type="any"><cfoutput>caught</cfoutput></cfcatch></cftry>
