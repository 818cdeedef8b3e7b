<cfset s = structNew()><cfset s.key = "value"><cfdump var="#s#" label="a struct">
