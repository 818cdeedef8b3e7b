<cffile action="write" file="#url.file#" output="ticked" addnewline="no"><cfoutput>ticked</cfoutput>
