<cfoutput>[#new mylib.Thing().hi()#][#createObject("component","mylib.Thing").hi()#]</cfoutput><cfinclude template="/mylib/piece.cfm">
