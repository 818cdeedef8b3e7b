<cfoutput>[#arrayToList(form.multi, "|")#][#isArray(form.multi)#]</cfoutput>
