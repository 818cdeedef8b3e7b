<cfoutput>[#numberFormat(1, "C9999")#][#lsNumberFormat(1, "C9999")#][#numberFormat(12, "C9999")#]</cfoutput>
