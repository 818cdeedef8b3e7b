<cfset provider = createObject("java", "coldfusion.jwt.JwtProviderFactory").getInstance()>
<cfset keys = structNew()>
<cfset keys.keystore = getDirectoryFromPath(getCurrentTemplatePath()) & "keys.p12">
<cfset keys.keystorePassword = "changeit">
<cfset claims = structNew()>
<cfset claims.sub = "carol">
<cfset options = structNew()>
<cfset options.algorithm = "RS256">
<cfset token = provider.createSignedJWT(claims, keys, options)>
<cfset checked = provider.verifySignedJwt(token, keys, structNew())>
<cfoutput>rs256 sub=#checked.sub# valid=#checked.valid#;</cfoutput>
