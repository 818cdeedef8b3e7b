<cfoutput>in tag;</cfoutput><cfexit method="exittag"><cfoutput>not shown;</cfoutput>
