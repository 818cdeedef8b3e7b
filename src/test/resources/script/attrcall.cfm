<cffunction name="f"><cffile action="write" file="#GetDirectoryFromPath(GetCurrentTemplatePath())#cfix.txt" output="a#Len('xy')#"><cfreturn "cfix"></cffunction>
<cffile action="read" file="#GetDirectoryFromPath(GetCurrentTemplatePath())##f()#.txt" variable="t">
<cfoutput>[#Trim(t)#]</cfoutput>
