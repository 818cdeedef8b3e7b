<cfset q = queryNew("v", "varchar")><cfset queryAddRow(q)><cfset querySetCell(q, "v", "fromquery")>
<cfform name="f"><cfselect name="s" query="q" value="v" queryposition="below "><option value="body">body</option></cfselect></cfform>[done]
