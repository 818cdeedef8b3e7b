<cfexchangeconnection action="open" connection="conn" server="127.0.0.1" port="#url.port#" username="#url.user#" password="#url.password#" mailboxname="alice">
<cfset t = structNew()>
<cfset t.Subject = "File the report">
<cfset t.Priority = "high">
<cfset t.Status = "not_started">
<cfset t.PercentCompleted = 0>
<cfexchangetask action="create" connection="conn" task="#t#" result="taskUid">
<cfset done = structNew()>
<cfset done.Status = "completed">
<cfset done.PercentCompleted = 100>
<cfexchangetask action="modify" connection="conn" uid="#taskUid#" task="#done#">
<cfexchangetask action="get" connection="conn" name="found"><cfexchangefilter name="uid" value="#taskUid#"></cfexchangetask>
<cfexchangeconnection action="close" connection="conn">
<cfoutput>#found.recordcount#|#found.subject#|#found.priority#|#found.status#|#found.percentCompleted#</cfoutput>
