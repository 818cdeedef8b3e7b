<cfset provider = createObject("java", "coldfusion.jwt.JwtProviderFactory").getInstance()>
<cfset secret = createObject("java", "javax.crypto.spec.SecretKeySpec").init(charsetDecode("0123456789abcdef0123456789abcdef", "utf-8"), "HmacSHA256")>
<cfset claims = structNew()>
<cfset claims.sub = "alice">
<cfset options = structNew()>
<cfset options.algorithm = "HS256">
<cfset token = provider.createSignedJWT(claims, secret, options)>
<cfset checked = provider.verifySignedJwt(token, secret, structNew())>
<cfoutput>hs256 parts=#listLen(token, ".")# sub=#checked.sub# valid=#checked.valid#;</cfoutput>
<cfset claims = structNew()>
<cfset claims.sub = "bob">
<cfset claims.exp = dateAdd("h", -1, now())>
<cfset token = provider.createSignedJWT(claims, secret, options)>
<cfset checked = provider.verifySignedJwt(token, secret, structNew())>
<cfoutput>expired sub=#checked.sub# valid=#checked.valid# reason=#checked.validation_failed_reason#;</cfoutput>
<cftry>
	<cfset provider.verifySignedJwt(left(token, len(token) - 4) & "AAAA", secret, structNew())>
	<cfoutput>tampered accepted;</cfoutput>
	<cfcatch type="any"><cfoutput>tampered rejected: #cfcatch.message#;</cfoutput></cfcatch>
</cftry>
<cfset jwk = createObject("java", "org.jose4j.jwk.RsaJwkGenerator").generateJwk(2048)>
<cfset jwks = '{"keys":[' & jwk.toJson(createObject("java", "org.jose4j.jwk.JsonWebKey$OutputControlLevel").INCLUDE_PRIVATE) & ']}'>
<cfset claims = structNew()>
<cfset claims.sub = "dave">
<cfset options = structNew()>
<cfset options.algorithm = "RSA-OAEP-256">
<cfset options.encryption = "A128CBC-HS256">
<cfset token = provider.createEncryptedJwt(claims, jwk.getPublicKey(), options)>
<cfset checked = provider.verifyEncryptedJwt(token, jwks, structNew())>
<cfoutput>jwk-decrypted sub=#checked.sub# valid=#checked.valid#;</cfoutput>
