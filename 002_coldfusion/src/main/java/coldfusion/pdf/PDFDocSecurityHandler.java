/*
 * Builds password-based security locks for a PDF and unlocks encrypted PDFs so their permissions
 * can be read or carried over. encrypt first rejects a document whose password key reports no
 * owner password, and rejects an owner password given without permissions or the reverse. It then
 * fills a StandardEncryptionPermissions either from a comma-separated permission list
 * (setPermissions) or from the rights the document grants now (setPreviousPermissions), and
 * finally picks an RC4, AES or no-encryption lock. setPreviousPermissions relies on checkNDecrypt:
 * it drops the unlock state, re-unlocks with the user password to read user-level permissions,
 * then re-unlocks with the owner password. checkNDecrypt also registers the JsafeJCE provider
 * globally before any unlock.
 */
package coldfusion.pdf;

import com.adobe.internal.pdftoolkit.core.exceptions.PDFException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityAuthorizationException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFUnableToCompleteOperationException;
import com.adobe.internal.pdftoolkit.core.permissionprovider.ObjectOperations;
import com.adobe.internal.pdftoolkit.core.permissionprovider.PermissionProvider;
import com.adobe.internal.pdftoolkit.core.securityframework.SecurityLock;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.document.PDFEncryptionType;
import com.adobe.internal.pdftoolkit.services.permissions.PermissionsManager;
import com.adobe.internal.pdftoolkit.services.security.SecurityKeyPassword;
import com.adobe.internal.pdftoolkit.services.security.SecurityLockNoEncryption;
import com.adobe.internal.pdftoolkit.services.security.SecurityLockPassword;
import com.adobe.internal.pdftoolkit.services.security.StandardEncryptionPermissions;
import com.rsa.jsafe.provider.JsafeJCE;

import java.io.UnsupportedEncodingException;
import java.security.Security;

/**
 * Handler for PDF Encryption and Decryption facilities
 */

public class PDFDocSecurityHandler {
	/**
	 * Encrypts the PDF document using the new Passwords and the Permission List
	 * provided .
	 *
	 * @param inputPDF
	 *            PDF Document to be encrypted
	 * @param newOwnerPWDStr
	 *            Owner Password
	 * @param newUserPWDStr
	 *            User Password
	 * @param permissions
	 *            Permission String
	 * @param encryptionMethod
	 *            Encrption Method
	 * @param ignorePerm
	 *            To ignore permissions
	 * @exception UnsupportedEncodingException
	 * @exception PDFException
	 */
	public SecurityLock encrypt (PDFDocument inputPDF, String newOwnerPWDStr, String newUserPWDStr,
			String encryptionMethod, String permissions, boolean ignorePerm) throws PDFException, UnsupportedEncodingException
	{
		// Stays null when encryptionMethod matches none of the known names, so encrypt then
		// returns null instead of a lock.
		Object lock = null;

		// A key built from the document alone must expose an owner password; if it does not,
		// PROTECT is reported as the failing action. A PDFSecurityException while building or
		// reading the key is swallowed, so encryption still goes ahead.
		try {
			SecurityKeyPassword key = SecurityKeyPassword.newInstance(inputPDF);
			if (key.getOwnerPassword() == null)
                throw new PDFDocSecurityHandler.PDFOwnerPasswordException(PDFDocUtil.PROTECT);
		} catch (PDFSecurityException sex) {
			// absorb Incase of already a encrypt document error
		}

        // Unless ignorePerm is set, owner password and permissions must be given together or both
        // left out, except when the method is NONE. Example: owner "secret", permissions null,
        // method "AES_128" fails here; owner null and permissions null passes on to copy the old
        // permissions.
        if ((!ignorePerm)
                && ((((newOwnerPWDStr == null) && (permissions != null)))
                        || ((newOwnerPWDStr != null) && (permissions == null)))
                && !PDFDocUtil.NONE.equalsIgnoreCase(encryptionMethod))
            throw new PDFDocSecurityHandler.PDFOwnerPasswordPermException();

        PermissionsManager permsMgr = PermissionsManager.newInstance(inputPDF);

        // An encrypted document starts from its existing "Security" permission provider, and an
        // unencrypted one starts with everything allowed. Either start is overwritten below,
        // because setPermissions and setPreviousPermissions both clear all nine flags first.
        StandardEncryptionPermissions encryptPerms = inputPDF.isEncrypted() ? StandardEncryptionPermissions
                .newInstance(permsMgr.getPermissionProvider("Security")) :
                    StandardEncryptionPermissions.newInstanceAll();

        if (permissions != null)
            setPermissions(permissions, encryptPerms);
        else
            setPreviousPermissions(inputPDF, encryptPerms);

        PermissionProvider permsProvider = encryptPerms.getPermissionProvider();
        // Passwords are encoded as US-ASCII; a null password stays null rather than becoming an
        // empty array.
        byte[] owner = newOwnerPWDStr == null ? null : newOwnerPWDStr
                .getBytes("US-ASCII");

        byte[] user = newUserPWDStr == null ? null : newUserPWDStr
                .getBytes("US-ASCII");

		// A null method defaults to 128-bit RC4. RC4_128M and AES_128 pass false as an extra
		// argument, unlike the plain RC4_128 call. Names match case-insensitively, so "aes_128"
		// selects AES.
		if ((encryptionMethod == null) || encryptionMethod.equalsIgnoreCase(PDFDocUtil.ENCRYPT_RC4_128)) {
			lock = SecurityLockPassword.newRC4_128bit(owner, user, permsProvider);
        }
        else if (encryptionMethod.equalsIgnoreCase(PDFDocUtil.ENCRYPT_RC4_40))
            lock = SecurityLockPassword.newRC4_40bit(owner, user, permsProvider);
        else if (encryptionMethod.equalsIgnoreCase(PDFDocUtil.ENCRYPT_RC4_128M))
            lock = SecurityLockPassword.newRC4_128bit(owner, user, permsProvider, false);
        else if (encryptionMethod.equalsIgnoreCase(PDFDocUtil.ENCRYPT_AES_128))
            lock = SecurityLockPassword.newAES_128bit(owner, user, permsProvider, false);
        else if (encryptionMethod.equalsIgnoreCase(PDFDocUtil.ENCRYPT_NONE))
            lock = SecurityLockNoEncryption.newInstance();
		return (SecurityLock) lock;
	}

	/**
	 * Clears every flag, then enables those named in the comma-separated list, each trimmed and
	 * matched ignoring case. Some names grant more than one flag: AllowPrinting also enables
	 * degraded printing, AllowModifyContents also enables assembly, and AllowModifyAnnotations
	 * also enables form fill. Example: "AllowCopy, AllowPrinting" gives copy plus high and low
	 * printing and nothing else.
	 */
	private void setPermissions (String permissions, StandardEncryptionPermissions pdfPermissions)
	{
		String[] permArr = permissions.split(",");

		// setting to false
		pdfPermissions.allowPrintHigh(false);
		pdfPermissions.allowPrintLow(false);
		pdfPermissions.allowModify(false);
		pdfPermissions.allowCopy(false);
		pdfPermissions.allowAssemble(false);
		pdfPermissions.allowFill(false);
		pdfPermissions.allowExtract(false);
		pdfPermissions.allowAdd(false);
		pdfPermissions.allowSecure(false);
		for (int i = 0; i < permArr.length; i++)
		{
			String perm = permArr[i].trim();

			if (perm.equalsIgnoreCase(PDFDocUtil.ALLOW_PRINT_HIGH))
			{
				pdfPermissions.allowPrintLow(true);
				pdfPermissions.allowPrintHigh(true);
			}
			else if (perm.equalsIgnoreCase(PDFDocUtil.ALLOW_PRINT_LOW))
				pdfPermissions.allowPrintLow(true);
			else if (perm.equalsIgnoreCase(PDFDocUtil.ALLOW_MODIFY))
			{
				pdfPermissions.allowModify(true);
				pdfPermissions.allowAssemble(true);
			}
			else if (perm.equalsIgnoreCase(PDFDocUtil.ALLOW_COPY))
				pdfPermissions.allowCopy(true);
			else if (perm.equalsIgnoreCase(PDFDocUtil.ALLOW_ASSEMBLE))
				pdfPermissions.allowAssemble(true);
			else if (perm.equalsIgnoreCase(PDFDocUtil.ALLOW_FILLIN))
				pdfPermissions.allowFill(true);
			else if (perm.equalsIgnoreCase(PDFDocUtil.ALLOW_SECURE))
				pdfPermissions.allowSecure(true);
			else if (perm.equalsIgnoreCase(PDFDocUtil.ALLOW_ADD))
			{
				pdfPermissions.allowAdd(true);
				pdfPermissions.allowFill(true);
			}
			else if (perm.equalsIgnoreCase(PDFDocUtil.ALLOW_EXTRACT))
				pdfPermissions.allowExtract(true);
			else if (perm.equalsIgnoreCase(PDFDocUtil.ALL))
			{
				// ALL must stand alone, so "ALL,AllowCopy" is rejected. String.split drops
				// trailing empty strings, so "ALL," still counts as a single entry.
				if (permArr.length > 1)
					throw new PDFInvalidPermissionException("permissions", permissions);

				pdfPermissions.allowPrintHigh(true);
				pdfPermissions.allowPrintLow(true);
				pdfPermissions.allowModify(true);
				pdfPermissions.allowCopy(true);
				pdfPermissions.allowAssemble(true);
				pdfPermissions.allowFill(true);
				pdfPermissions.allowExtract(true);
				pdfPermissions.allowAdd(true);
				pdfPermissions.allowSecure(true);

				break;
			}
			else if (perm.equalsIgnoreCase(PDFDocUtil.NONE))
			{
				if (permArr.length > 1)
					throw new PDFInvalidPermissionException("permissions", permissions);
				// NONE keeps every flag cleared by the reset above.
				break;
			}
			else if (perm.length() > 0)
			{
				// Blank entries, such as the middle of "AllowCopy,,AllowFillIn", skip this branch;
				// any other unknown name rejects the whole list, with the original string
				// attached.
				throw new PDFDocumentInvalidEncryptionPermission(permissions);
			}
		}
	}

	/**
	 * Copies the permissions the document grants now into pdfPermissions. The document must be
	 * unlocked with the user password so PermissionsManager reports user-level rights, and
	 * afterwards an owner-level unlock is restored. Every password read and unlock attempt
	 * swallows its exceptions, so a failure leaves a null password and whatever unlock state the
	 * document reached.
	 */
	private void setPreviousPermissions (PDFDocument pdfDocument, StandardEncryptionPermissions pdfPermissions) throws PDFException
	{
		byte userPWDStr[] = null;
		String ownerPWDStr = null;
		String userPwd = null;
		try {
			// Password bytes become strings in the platform default charset. A null owner password
			// makes the String constructor throw, which is caught and leaves ownerPWDStr null.
			ownerPWDStr = new String(SecurityKeyPassword.newInstance(pdfDocument).getOwnerPassword());
		} catch (Exception ex) {
		}
		try {
			userPWDStr = SecurityKeyPassword.newInstance(pdfDocument).getUserPassword();
		} catch (Exception ex) {
		}

		// Drops the current unlock so that the user-password unlock below decides which operations
		// PermissionsManager reports as permitted.
		pdfDocument.resetUnlock();
		try {
			userPwd = userPWDStr != null ? new String(userPWDStr) :null;
			checkNDecrypt(pdfDocument, userPwd, true);
		} catch (Exception ex) {
		}

        // Created after the user-level unlock so that its answers reflect that state.
        PermissionsManager pm = PermissionsManager.newInstance(pdfDocument);

		/*
		 * Looking if You allow now then set true
		 */
        pdfPermissions.allowPrintHigh(false);
        pdfPermissions.allowPrintLow(false);
        pdfPermissions.allowModify(false);
        pdfPermissions.allowCopy(false);
        pdfPermissions.allowAssemble(false);
        pdfPermissions.allowFill(false);
        pdfPermissions.allowExtract(false);
        pdfPermissions.allowAdd(false);
        pdfPermissions.allowSecure(false);

        // Each permitted operation maps to flags with the same implications as setPermissions:
        // high-quality printing also enables degraded printing, page deletion maps to assembly,
        // annotation creation to add, and export to extract.
        if (pm.isPermitted(ObjectOperations.FORM_FILLIN))
            pdfPermissions.allowFill(true);

        if (pm.isPermitted(ObjectOperations.ANNOT_CREATE))
            pdfPermissions.allowAdd(true);

        if (pm.isPermitted(ObjectOperations.PAGE_DELETE))
            pdfPermissions.allowAssemble(true);

        if (pm.isPermitted(ObjectOperations.DOC_PRINT_HIGH)) {
            pdfPermissions.allowPrintLow(true);
            pdfPermissions.allowPrintHigh(true);
        }
        if (pm.isPermitted(ObjectOperations.DOC_PRINT_LOW))
            pdfPermissions.allowPrintLow(true);

        if (pm.isPermitted(ObjectOperations.DOC_MODIFY))
            pdfPermissions.allowModify(true);

        if (pm.isPermitted(ObjectOperations.DOC_SECURE))
            pdfPermissions.allowSecure(true);

        if (pm.isPermitted(ObjectOperations.DOC_COPY))
            pdfPermissions.allowCopy(true);

        if (pm.isPermitted(ObjectOperations.DOC_EXPORT))
            pdfPermissions.allowExtract(true);

		// Unlocks again at owner level. When the stored owner password is empty but a non-empty
		// user password exists, the user password is used instead; a null ownerPWDStr goes through
		// checkNDecrypt's no-password path, which tries the default key.
		pdfDocument.resetUnlock();
		// Reunlock Document

		try {
			/*
			 * if old passwds are empty, just reunlock document incase you want to use
			 * the default passwds
			 */
			if ("".equals(ownerPWDStr) && userPwd != null && !"".equals(userPwd)) {
				checkNDecrypt(pdfDocument, userPwd, true);
			} else {
				checkNDecrypt(pdfDocument, ownerPWDStr, true);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * To check if an action is permitted by the PdfObject provided
	 *
	 * @param pdfDocument
	 *            the PDF to use
	 * @param objp
	 *            the permission type of action
	 * @return boolean true or false
	 * @exception PDFException
	 */
    public boolean isActionAllowed (PDFDocument pdfDocument, ObjectOperations objp) throws PDFException
	{
		// A null document is reported as not allowed rather than raising an error.
		if (pdfDocument != null)
		{
			PermissionsManager pm = PermissionsManager.newInstance(pdfDocument);
			if (pm.isPermitted(objp))
				return true;
		}
		return false;
	}

	/**
	 * Used to check Passwords and decrypt the document based on absorbError
	 * given
	 *
	 * @param inputPDF
	 *            input pdfDocument object
	 * @param password
	 *            password, can be either OWNER or User password.
	 * @param absorbError
	 *            absorbError if true, then no exception will occur even if both
	 *            User and Owner are incorrect
	 * @exception PDFException
	 *                when password is not passed in protected document and
	 *                absorbError is set to false
	 * @exception UnsupportedEncodingException
	 */
	public void checkNDecrypt (PDFDocument inputPDF, String password, boolean absorbError)
			throws PDFException, UnsupportedEncodingException
	{
	    // Adds JsafeJCE to the JVM-wide provider list only when no provider of that name is
	    // present, so repeated calls register it once and it stays for the whole process.
	    if(Security.getProvider("JsafeJCE") == null)
		    Security.addProvider( new JsafeJCE());

		// An unencrypted document needs no unlock and is left untouched, whatever password is
		// given.
		if (inputPDF.isEncrypted())
		{

            if (password != null) {
                // Only password-based encryption can be opened with a password; for any other type
                // the document is closed before the exception is thrown, so the caller must not
                // reuse it.
                if (!inputPDF.getEncryptionType().equals(PDFEncryptionType.Password))
                {
                    inputPDF.close();
                    throw new PDFUnableToCompleteOperationException("password encryption expected");
                }

                try
                {
                    // The supplied password, as US-ASCII bytes, may be either the owner password
                    // or the user password.
                    SecurityKeyPassword ownerKey = SecurityKeyPassword.newInstance(inputPDF,
                            password.getBytes("US-ASCII"));
                    inputPDF.unlock(ownerKey);
                }
                catch (PDFSecurityAuthorizationException userE)
                {
                    // When the given password is rejected, falls back to a key built from the
                    // document alone. If that also fails, the error reaches the caller only when
                    // absorbError is false, and the document is closed first.
                    SecurityKeyPassword defaultKey = SecurityKeyPassword.newInstance(inputPDF);
                    try
                    {
                        inputPDF.unlock(defaultKey);
                    }
                    catch (PDFSecurityAuthorizationException defaultE)
                    {
                        if (!absorbError)
                        {
                            inputPDF.close();
                            throw defaultE;
                        }
                    }
                }
                catch (PDFSecurityException userExcp)
                {
					// Security errors other than authorization failures are never absorbed: the
					// document is closed and the exception is rethrown.
					inputPDF.close();
                	throw userExcp;
				}

                } // user password null
                else {
				// With no password, a document that is already unlocked is left as it is;
				// otherwise the default key is tried under the same absorbError rule.
				if (!inputPDF.isUnlocked()) {
					SecurityKeyPassword defaultKey = SecurityKeyPassword.newInstance(inputPDF);
					try {
						inputPDF.unlock(defaultKey);
					} catch (PDFSecurityAuthorizationException defaultE) {
						if (!absorbError) {
							inputPDF.close();
							throw defaultE;
						}
					}
				}
            }
		}
	}

	/**
	 * Inner, non-static exception class, so constructing it needs an enclosing
	 * PDFDocSecurityHandler instance. attrName receives the action name, which is PROTECT in
	 * encrypt.
	 */
	public class PDFOwnerPasswordException extends PDFDocException
	{
	    public String attrName;

	    PDFOwnerPasswordException(String attr)
	    {
	        super();
	        this.attrName= attr;
	    }
	}

	/**
	 * Raised by encrypt when only one of owner password and permissions is supplied.
	 */
	public class PDFOwnerPasswordPermException extends PDFDocException
	{
	  PDFOwnerPasswordPermException()
	  {
	    super();
	  }
	}
	/**
	 * Carries the full permissions string that contained an unrecognised entry.
	 */
	public class PDFDocumentInvalidEncryptionPermission extends PDFDocException {
		public String permission = "";

		public PDFDocumentInvalidEncryptionPermission(String permission) {
			this.permission = permission;
		}
	}
	/**
	 * Raised when ALL or NONE is combined with other entries; attrName is "permissions" and
	 * attrValue is the whole list.
	 */
	public class PDFInvalidPermissionException extends PDFDocException
    {
        public String attrName;
        public String attrValue;

        PDFInvalidPermissionException(String attr, String value)
        {
            attrName= attr;
            attrValue = value;
        }
    }
}
