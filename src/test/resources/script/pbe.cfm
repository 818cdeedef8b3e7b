<cfset e = encrypt("hello", "pw", "PBEWithMD5AndDES/CBC/PKCS5Padding", "Base64")><cfoutput>[#decrypt(e, "pw", "PBEWithMD5AndDES/CBC/PKCS5Padding", "Base64")#]</cfoutput>
