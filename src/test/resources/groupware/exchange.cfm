<cfexchangeconnection action="open" connection="conn" server="127.0.0.1" port="#url.port#" username="#url.user#" password="#url.password#" mailboxname="alice">
<cfset person = structNew()>
<cfset person.FirstName = "Ada">
<cfset person.LastName = "Lovelace">
<cfset person.Email1 = "ada@example.org">
<cfset person.Company = "Analytical Engines">
<cfexchangecontact action="create" connection="conn" contact="#person#" result="newUid">
<cfexchangecontact action="get" connection="conn" name="found"><cfexchangefilter name="uid" value="#newUid#"></cfexchangecontact>
<cfexchangeconnection action="close" connection="conn">
<cfoutput>#found.recordcount#|#found.uid eq newUid#|#found.firstname#|#found.lastname#|#found.email1#|#found.company#|#found.displayas#</cfoutput>
