<cfoutput>[#form.multi#][#isArray(form.multi)#]</cfoutput>
