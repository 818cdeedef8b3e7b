<cfexchangeconnection action="open" connection="conn" server="127.0.0.1" port="#url.port#" username="#url.user#" password="#url.password#" mailboxname="alice">
<cfexchangemail action="get" connection="conn" name="unread"><cfexchangefilter name="subject" value="quarterly"><cfexchangefilter name="isRead" value="false"></cfexchangemail>
<cfset flags = structNew()>
<cfset flags.IsRead = true>
<cfexchangemail action="set" connection="conn" uid="#unread.uid#" message="#flags#">
<cfexchangemail action="get" connection="conn" name="read"><cfexchangefilter name="isRead" value="true"></cfexchangemail>
<cfexchangeconnection action="close" connection="conn">
<cfoutput>#unread.recordcount#|#unread.subject#|#unread.fromID#|#read.recordcount#|#read.subject#|#read.isRead#</cfoutput>
