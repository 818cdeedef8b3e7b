<cfoutput>[#attributes.label# #thisTag.executionMode# #thisTag.hasEndTag#]</cfoutput>
