<cfset token = CSRFGenerateToken("form")>
<cfset hash = generateBCryptHash("s3cret", {rounds=4})>
<cfset shash = generateSCryptHash("s3cret", {cpuCost=1024})>
<cflogin><cfloginuser name="bob" password="x" roles="admin,editor"></cflogin>
<cfoutput>md5=#hmac("garden gate", "k3y")#;sha256=#hmac("garden gate", "k3y", "HmacSHA256")#;
csrf=#CSRFVerifyToken(token, "form")#,#CSRFVerifyToken(reverse(token), "form")#,#CSRFVerifyToken(token, "other")#;
bcrypt=#verifyBCryptHash("s3cret", hash)#,#verifyBCryptHash("wrong", hash)#;
scrypt=#verifySCryptHash("s3cret", shash)#,#verifySCryptHash("wrong", shash)#;
roles=#getUserRoles()#;any=#isUserInAnyRole("guest, editor")#,#isUserInAnyRole("guest")#;</cfoutput>
<cflogout>
