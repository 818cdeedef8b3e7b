<cfexchangeconnection action="open" connection="conn" server="127.0.0.1" port="#url.port#" username="#url.user#" password="#url.password#" mailboxname="alice">
<cfset ev = structNew()>
<cfset ev.Subject = "Design review">
<cfset ev.Location = "Room 4">
<cfset ev.StartTime = createDateTime(2026, 12, 14, 10, 0, 0)>
<cfset ev.EndTime = createDateTime(2026, 12, 14, 11, 30, 0)>
<cfexchangecalendar action="create" connection="conn" event="#ev#" result="evUid">
<cfexchangecalendar action="get" connection="conn" name="found"><cfexchangefilter name="uid" value="#evUid#"></cfexchangecalendar>
<cfexchangecalendar action="delete" connection="conn" uid="#evUid#">
<cfexchangecalendar action="get" connection="conn" name="after"><cfexchangefilter name="uid" value="#evUid#"></cfexchangecalendar>
<cfexchangeconnection action="close" connection="conn">
<cfoutput>#found.recordcount#|#found.subject#|#found.location#|#dateFormat(found.startTime, "yyyy-mm-dd")# #timeFormat(found.startTime, "HH:mm")#-#timeFormat(found.endTime, "HH:mm")#|#after.recordcount#</cfoutput>
