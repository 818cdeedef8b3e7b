<cfhttp url="http://127.0.0.1:#cgi.server_port##getDirectoryFromPath(cgi.script_name)#csvdata.cfm" name="q" textqualifier="'"><cfoutput>[#q.recordCount#][#q.b[1]#][#q.b[2]#]</cfoutput>
