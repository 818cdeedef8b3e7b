<cfset b = charsetDecode("[" & chr(233) & chr(8364) & "]", "utf-8")>
<cfset os = getPageContext().getResponse().getOutputStream()>
<cfloop from="1" to="#arrayLen(b)#" index="i"><cfset os.write(b, javaCast("int", i - 1), javaCast("int", 1))></cfloop>
