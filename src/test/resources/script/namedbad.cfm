<cfset n = listLen(list="a,b", separator=",")>
