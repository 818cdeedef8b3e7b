<cfwddx action="java2js" input="Ann" toplevelvariable="who" output="js"><cfoutput>js=#js#</cfoutput>
