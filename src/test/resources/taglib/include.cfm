<cfset greeting = "hi"><cfinclude template="included.cfm"><cf_hello name="Custom"><cfmodule template="hello.cfm" name="Module"><cfimport prefix="t" taglib="."><t:hello name="Imported">
