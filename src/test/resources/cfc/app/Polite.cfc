<cfcomponent extends="Base" implements="Greeter">
	<cffunction name="greet" output="false" returntype="string">
		<cfargument name="who" type="string">
		<cfreturn super.greet(arguments.who) & ", welcome">
	</cffunction>
</cfcomponent>
