<cfreport report="sales.rpt" title="Sales"></cfreport>
<cfoutput>after</cfoutput>
