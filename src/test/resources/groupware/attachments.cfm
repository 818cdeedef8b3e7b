<cfexchangeconnection action="open" connection="conn" server="127.0.0.1" port="#url.port#" username="#url.user#" password="#url.password#" mailboxname="alice">
<cfset person = structNew()>
<cfset person.FirstName = "Grace">
<cfset person.LastName = "Hopper">
<cfset person.attachments = url.file>
<cfexchangecontact action="create" connection="conn" contact="#person#" result="newUid">
<cfexchangecontact action="getAttachments" connection="conn" uid="#newUid#" name="atts" attachmentPath="#url.dir#">
<cfexchangecontact action="deleteAttachments" connection="conn" uid="#newUid#">
<cfexchangecontact action="getAttachments" connection="conn" uid="#newUid#" name="after">
<cfexchangeconnection action="close" connection="conn">
<cfoutput>#atts.recordcount#|#atts.attachmentFileName#|#atts.mimeType#|#atts.size#|#FileRead(atts.attachmentFilePath)#|#after.recordcount#</cfoutput>
