<cfset key = generateSecretKey("AES")>
<cfset iv = binaryDecode("000102030405060708090a0b0c0d0e0f", "hex")>
<cfset e = encrypt("fern and moss", key, "AES/CBC/PKCS5Padding", "Base64", iv)>
<cfset salt = binaryDecode("0102030405060708", "hex")>
<cfset p = encrypt("fern and moss", "pw", "PBEWithMD5AndDES", "Base64", salt, 1000)>
<cfoutput>[#decrypt(e, key, "AES/CBC/PKCS5Padding", "Base64", iv)#] [#e EQ encrypt("fern and moss", key, "AES/CBC/PKCS5Padding", "Base64", iv)#] [#decrypt(encrypted_string=p, key="pw", algorithm="PBEWithMD5AndDES", encoding="Base64", salt=salt, iterations=1000)#]</cfoutput>
