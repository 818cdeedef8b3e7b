<cfoutput>[inc=#listLast(GetBaseTemplatePath(), "/\")#,#listLast(GetTemplatePath(), "/\")#]</cfoutput>
