<cfset n = 3><cfset s = "a,b,c"><cfset arr = [10, 20]><cfset st = {k = "v"}>
<cfset q = queryNew("id,name")><cfset queryAddRow(q)><cfset querySetCell(q, "id", 1)><cfset querySetCell(q, "name", "one")>
<cffunction name="greet"><cfargument name="who"><cfargument name="mark" default="!"><cfreturn "hi " & who & mark></cffunction>
<cfoutput>
<cfif n GT 5>big<cfelseif n EQ 3>three;<cfelse>small</cfif>
<cfloop index="i" from="1" to="3">#i#</cfloop>;
<cfset c = 0><cfloop condition="c LT 2"><cfset c = c + 1>c#c#</cfloop>;
<cfloop list="#s#" index="e">#e#</cfloop>;
<cfloop array="#arr#" index="v">#v#</cfloop>;
<cfloop collection="#st#" item="key">#key#=#st[key]#</cfloop>;
<cfloop query="q">#id#:#name#</cfloop>;
<cfswitch expression="#n#"><cfcase value="3">case3</cfcase><cfdefaultcase>other</cfdefaultcase></cfswitch>;
<cftry><cfthrow message="boom"><cfcatch>caught #cfcatch.message#</cfcatch></cftry>;
#greet("bob")# #greet("ann", "?")#;
<cfscript>
total = 0;
for (j = 1; j <= 4; j++) { total += j; }
writeOutput("script " & total & ";");
</cfscript>
#uCase("abc")# #listLen(s)# #arrayLen(arr)# #structKeyExists(st, "k")# #year(createDate(2024, 5, 6))# #abs(-2)# #isNumeric("12")# #toString(7)#;
#evaluate("n * " & "2")#;
</cfoutput>
<cfoutput>#directoryExists(getDirectoryFromPath(expandPath("language.cfm")))#;</cfoutput>
<cfset flags = {b = true}><cfwddx action="cfml2wddx" input="#flags#" output="packet"><cfset "quoted" = "q">
<cfoutput>#isSimpleValue(true)# #(true === (1 EQ 1))# #arrayFind([false, true], true)# #find("<boolean value='true'/>", packet) GT 0#;#"#quoted#"#;</cfoutput>
