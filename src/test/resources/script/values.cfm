<cfset n = 2>
<cfoutput>[#IIf(n GT 1, DE("many ""n"""), DE("one"))#][#IIf(n GT 5, "n * 10", "n * 100")#][#JavaCast("int", "42").getClass().getName()#:#JavaCast("long[]", [1, 2]).getClass().getName()#:#IsNull(JavaCast("null", ""))#]</cfoutput>
