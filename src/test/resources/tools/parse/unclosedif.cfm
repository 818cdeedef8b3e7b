<cfset x = 1>
<cfif x GT 0>
  yes
