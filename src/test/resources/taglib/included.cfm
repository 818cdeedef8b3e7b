<cfoutput>included #greeting#;</cfoutput>
