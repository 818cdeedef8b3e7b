<cfexchangeconnection action="getSubFolders" server="127.0.0.1" port="#url.port#" username="#url.user#" password="#url.password#" mailboxname="alice" folder="Inbox" recurse="true" name="sub">
<cfquery dbtype="query" name="sorted">select FolderName, FolderPath from sub order by FolderPath</cfquery>
<cfoutput query="sorted">#sorted.FolderName#=#sorted.FolderPath#;</cfoutput>
