<cfset st = {a = 1, b = [2, "<3>"], c = {d = "e"}}>
<cfset q = queryNew("n")><cfset queryAddRow(q)><cfset querySetCell(q, "n", "r1")>
<cfdump var="#st#" format="text" label="st"><cfdump var="#q#" format="text">|<cfdump var="#st#">
