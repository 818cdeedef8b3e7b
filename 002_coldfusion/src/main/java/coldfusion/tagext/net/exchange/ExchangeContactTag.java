/*
 * Implements a JSP tag handler for Exchange contact actions. It gathers a contact struct and
 * filter criteria and validates them against fixed tables of allowed keys. At tag end it
 * dispatches the chosen action to ContactTagHelper or to the inherited attachment methods.
 * addFilter builds up the shared ContactFilterInfo one attribute per call, and setContact
 * validates and stores the contact map. doStartTag requires a contact for create and modify.
 * doEndTag runs the action, then calls release so the handler holds no contact and an empty filter
 * for its next use.
 */
package coldfusion.tagext.net.exchange;

import coldfusion.exchange.ContactAddress;
import coldfusion.exchange.ContactFilterInfo;
import coldfusion.exchange.ContactOtherDetails;
import coldfusion.runtime.Struct;
import coldfusion.tagext.validation.RequiredAttributesException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class ExchangeContactTag extends ExchangeTag implements
        ExchangeFilterable, ContactConstants {

    /**
     * Collects criteria across repeated addFilter calls; release swaps in a fresh instance, so
     * criteria never carry over into the next use of this handler.
     */
    private ContactFilterInfo filterInfo = new ContactFilterInfo();

    /**
     * Stays null until setContact runs; doStartTag rejects the create and modify actions while it
     * is still null.
     */
    private Map contact = null;

    /* Data members */

    private static HashMap validFilterAttributes;

    /**
     * Allowed keys of the contact struct, handed to validateStruct by setContact.
     */
    private static HashMap validContactAttributes;

    /**
     * Allowed keys of an address struct, handed to validateStruct by mapToContactAddress.
     */
    private static HashMap validAddressAttributes;

    static {
        // Each table maps an upper-cased name to itself, so the tables work as sets of allowed
        // names in upper case; "businessFax", for example, is stored as "BUSINESSFAX".
        validFilterAttributes  = new HashMap();
        validContactAttributes = new HashMap();
        validAddressAttributes = new HashMap();

        // Keys of the contact struct.
        validContactAttributes.put("FirstName".toUpperCase(), "FirstName"
                .toUpperCase());
        validContactAttributes
                .put("LastName".toUpperCase(), "LastName".toUpperCase());
        validContactAttributes.put("MiddleName".toUpperCase(), "MiddleName"
                .toUpperCase());
        validContactAttributes.put("DisplayAs".toUpperCase(), "DisplayAs"
                .toUpperCase());
        validContactAttributes.put("JobTitle".toUpperCase(), "JobTitle"
                .toUpperCase());
        validContactAttributes
                .put("Company".toUpperCase(), "Company".toUpperCase());
        validContactAttributes
                .put("WebPage".toUpperCase(), "WebPage".toUpperCase());
        validContactAttributes.put("Email1".toUpperCase(), "Email1"
                .toUpperCase());
        validContactAttributes.put("Email2".toUpperCase(), "Email2"
                .toUpperCase());
        validContactAttributes.put("Email3".toUpperCase(), "Email3"
                .toUpperCase());

        validContactAttributes.put("HomePhoneNumber".toUpperCase(),
                "HomePhoneNumber".toUpperCase());
        validContactAttributes.put("BusinessPhoneNumber".toUpperCase(),
                "BusinessPhoneNumber".toUpperCase());
        validContactAttributes.put("OtherPhoneNumber".toUpperCase(),
                "OtherPhoneNumber".toUpperCase());
        validContactAttributes.put("MobilePhoneNumber".toUpperCase(),
                "MobilePhoneNumber".toUpperCase());

        validContactAttributes
                .put("Pager".toUpperCase(), "Pager".toUpperCase());
        validContactAttributes.put("Categories".toUpperCase(), "Categories"
                .toUpperCase());
        validContactAttributes.put("Description".toUpperCase(), "Description"
                .toUpperCase());
        validContactAttributes.put("Department".toUpperCase(), "Department"
                .toUpperCase());
        validContactAttributes
                .put("Office".toUpperCase(), "Office".toUpperCase());
        validContactAttributes.put("Profession".toUpperCase(), "Profession"
                .toUpperCase());
        validContactAttributes
                .put("Manager".toUpperCase(), "Manager".toUpperCase());
        validContactAttributes.put("Assistant".toUpperCase(), "Assistant"
                .toUpperCase());
        validContactAttributes
                .put("NickName".toUpperCase(), "NickName".toUpperCase());
        validContactAttributes.put("SpouseName".toUpperCase(), "SpouseName"
                .toUpperCase());

        validContactAttributes.put("HomeAddress".toUpperCase(), "HomeAddress"
                .toUpperCase());
        validContactAttributes.put("BusinessAddress".toUpperCase(),
                "BusinessAddress".toUpperCase());
        validContactAttributes.put("OtherAddress".toUpperCase(), "OtherAddress"
                .toUpperCase());

        validContactAttributes.put("HasAttachment".toUpperCase(),
                "HasAttachment".toUpperCase());
        validContactAttributes.put("businessFax".toUpperCase(), "businessFax"
                .toUpperCase());

        // attachments appears only in the contact table; the filter table has no such key.
        validContactAttributes.put("attachments".toUpperCase(), "attachments"
                .toUpperCase());
        validContactAttributes.put("mailingAddressType".toUpperCase(),
                "mailingAddressType".toUpperCase());

        // Keys for the filter structure.
        validFilterAttributes
                .put("FirstName".toUpperCase(), "FirstName".toUpperCase());
        validFilterAttributes
                .put("LastName".toUpperCase(), "LastName".toUpperCase());
        validFilterAttributes.put("MiddleName".toUpperCase(), "MiddleName"
                .toUpperCase());
        validFilterAttributes.put("DisplayAs".toUpperCase(), "DisplayAs"
                .toUpperCase());
        validFilterAttributes.put("JobTitle".toUpperCase(), "JobTitle"
                .toUpperCase());
        validFilterAttributes.put("Company".toUpperCase(), "Company"
                .toUpperCase());
        validFilterAttributes.put("WebPage".toUpperCase(), "WebPage"
                .toUpperCase());
        validFilterAttributes
                .put("Email1".toUpperCase(), "Email1".toUpperCase());
        validFilterAttributes
                .put("Email2".toUpperCase(), "Email2".toUpperCase());
        validFilterAttributes
                .put("Email3".toUpperCase(), "Email3".toUpperCase());
        validFilterAttributes.put("HomePhoneNumber".toUpperCase(),
                "HomePhoneNumber".toUpperCase());
        validFilterAttributes.put("BusinessPhoneNumber".toUpperCase(),
                "BusinessPhoneNumber".toUpperCase());
        validFilterAttributes.put("OtherPhoneNumber".toUpperCase(),
                "OtherPhoneNumber".toUpperCase());
        validFilterAttributes.put("MobilePhoneNumber".toUpperCase(),
                "MobilePhoneNumber".toUpperCase());
        validFilterAttributes
                .put("Pager".toUpperCase(), "Pager".toUpperCase());
        validFilterAttributes.put("Categories".toUpperCase(), "Categories"
                .toUpperCase());
        validFilterAttributes.put("Description".toUpperCase(), "Description"
                .toUpperCase());
        validFilterAttributes.put("Department".toUpperCase(), "Department"
                .toUpperCase());
        validFilterAttributes
                .put("Office".toUpperCase(), "Office".toUpperCase());
        validFilterAttributes.put("Profession".toUpperCase(), "Profession"
                .toUpperCase());
        validFilterAttributes
                .put("Manager".toUpperCase(), "Manager".toUpperCase());
        validFilterAttributes.put("Assistant".toUpperCase(), "Assistant"
                .toUpperCase());
        validFilterAttributes
                .put("NickName".toUpperCase(), "NickName".toUpperCase());
        validFilterAttributes.put("SpouseName".toUpperCase(), "SpouseName"
                .toUpperCase());
        validFilterAttributes.put("HomeAddress".toUpperCase(), "HomeAddress"
                .toUpperCase());
        validFilterAttributes.put("BusinessAddress".toUpperCase(),
                "BusinessAddress".toUpperCase());
        validFilterAttributes.put("OtherAddress".toUpperCase(), "OtherAddress"
                .toUpperCase());
        validFilterAttributes.put("HasAttachment".toUpperCase(),
                "HasAttachment".toUpperCase());
        validFilterAttributes.put("businessFax".toUpperCase(), "businessFax"
                .toUpperCase());
        // MaxRows, value, uid, lastModified, from and to are filter-only keys that the contact
        // table lacks.
        validFilterAttributes
                .put("MaxRows".toUpperCase(), "MaxRows".toUpperCase());
        validFilterAttributes
                .put("value".toUpperCase(), "value".toUpperCase());
        validFilterAttributes.put("mailingAddressType".toUpperCase(),
                "mailingAddressType".toUpperCase());

        validFilterAttributes.put("uid".toUpperCase(), "uid".toUpperCase());
        validFilterAttributes.put("lastModified".toUpperCase(), "lastModified"
                .toUpperCase());
        validFilterAttributes.put("from".toUpperCase(), "from".toUpperCase());
        validFilterAttributes.put("to".toUpperCase(), "to".toUpperCase());

        // Address
        validAddressAttributes
                .put("City".toUpperCase(), "City".toUpperCase());
        // These five keys (City, Country, Zip, State, Street) are exactly the fields that
        // mapToContactAddress copies.
        validAddressAttributes.put("Country".toUpperCase(), "Country"
                .toUpperCase());
        validAddressAttributes
                .put("Zip".toUpperCase(), "Zip".toUpperCase());
        validAddressAttributes.put("State".toUpperCase(), "State"
                .toUpperCase());
        validAddressAttributes.put("Street".toUpperCase(), "Street"
                .toUpperCase());

    } // static

    /**
     * Checks the name against the filter table, then reads the "value" entry of values and routes
     * it, with case-insensitive matching, to the matching setter on filterInfo. Only lastModified
     * reads from and to instead. Names that pass the key check but match no branch, such as
     * Description, Department, HasAttachment, value, from or to, leave filterInfo unchanged.
     */
    public void addFilter(final String attribName, final HashMap values) {

        if (!isValidAttributeKey(attribName, validFilterAttributes)) {
            ExchangeExceptions.throwInvalidFilterAttributeKeyException(
                    attribName, "cfexchangecontact");
        }

        // When values has no "value" entry this is null, the instanceof test yields false, and
        // every string-typed branch goes to the invalid-string helper.
        Object value = values.get("value");
        boolean isStringValue = value instanceof String;

        // MaxRows must be a String that castInt converts. Zero and negative numbers are refused
        // except -1: "25" stores 25, "-1" stores -1, and "0" or "-5" are rejected.
        if (attribName.equalsIgnoreCase("MaxRows")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            int tmpInt = ExchangeTag.castInt(value, "MaxRows");
            if (tmpInt <= 0 && tmpInt != -1) {
                ExchangeExceptions.throwNonPositiveValueException("MaxRows");
            }
            this.getFilterInfo().setMaxRows(tmpInt);
        } else if (attribName.equalsIgnoreCase("FirstName")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setFirstName(value.toString());
        } else if (attribName.equalsIgnoreCase("LastName")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setLastName(value.toString());
        } else if (attribName.equalsIgnoreCase("MiddleName")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setMiddleName(value.toString());
        } else if (attribName.equalsIgnoreCase("DisplayAs")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setDislpayName(value.toString());
        } else if (attribName.equalsIgnoreCase("JobTitle")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setJobTitle(value.toString());
        } else if (attribName.equalsIgnoreCase("Company")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setCompany(value.toString());
        } else if (attribName.equalsIgnoreCase("WebPage")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            // WebPage is stored as the business home page of the filter.
            this.getFilterInfo().setBusinessHomePage(value.toString());
        } else if (attribName.equalsIgnoreCase("Email1")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setEMail1(value.toString());
        } else if (attribName.equalsIgnoreCase("Email2")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setEMail2(value.toString());
        } else if (attribName.equalsIgnoreCase("Email3")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setEMail3(value.toString());
        } else if (attribName.equalsIgnoreCase("HomePhoneNumber")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setHomePhone(value.toString());
        } else if (attribName.equalsIgnoreCase("BusinessPhoneNumber")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setBusinessPhone(value.toString());
        } else if (attribName.equalsIgnoreCase("OtherPhoneNumber")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setOtherPhone(value.toString());
        } else if (attribName.equalsIgnoreCase("MobilePhoneNumber")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setMobilePhone(value.toString());
        } else if (attribName.equalsIgnoreCase("Pager")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setPager(value.toString());
        } else if (attribName.equalsIgnoreCase("Categories")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setCategories(value.toString());
        } else if (attribName.equalsIgnoreCase("businessFax")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            this.getFilterInfo().setBusinessFax(value.toString());
        }
        else if (attribName.equalsIgnoreCase("mailingAddressType")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            // parseMailingAddressType yields 1, 2 or 3, and any other text yields -1, which is
            // rejected before setMailingAdressType is reached.
            int type = -1;
            if ((type = parseMailingAddressType(value.toString()))
                    == -1)
            {
                ExchangeExceptions.throwInvalidMailingAddressType("mailingAddressType");
            }
            this.getFilterInfo().setMailingAdressType(type);
        }
        else if (attribName.equalsIgnoreCase("Office")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            // The details object is created lazily on first use. Office, Profession, Manager,
            // Assistant, NickName and SpouseName all write into the same instance, so later calls
            // add fields to it rather than replacing it.
            if (this.getFilterInfo().getDetails() == null) {
                this.getFilterInfo().setDetails(new ContactOtherDetails());
            }
            this.getFilterInfo().getDetails().setOffice(value.toString());
        } else if (attribName.equalsIgnoreCase("Profession")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            if (this.getFilterInfo().getDetails() == null) {
                this.getFilterInfo().setDetails(new ContactOtherDetails());
            }
            this.getFilterInfo().getDetails().setProfession(value.toString());
        } else if (attribName.equalsIgnoreCase("Manager")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            if (this.getFilterInfo().getDetails() == null) {
                this.getFilterInfo().setDetails(new ContactOtherDetails());
            }
            this.getFilterInfo().getDetails().setManager(value.toString());
        } else if (attribName.equalsIgnoreCase("Assistant")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            if (this.getFilterInfo().getDetails() == null) {
                this.getFilterInfo().setDetails(new ContactOtherDetails());
            }
            this.getFilterInfo().getDetails().setAssistant(value.toString());
        } else if (attribName.equalsIgnoreCase("NickName")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            if (this.getFilterInfo().getDetails() == null) {
                this.getFilterInfo().setDetails(new ContactOtherDetails());
            }
            this.getFilterInfo().getDetails().setNickname(value.toString());
        } else if (attribName.equalsIgnoreCase("SpouseName")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            if (this.getFilterInfo().getDetails() == null) {
                this.getFilterInfo().setDetails(new ContactOtherDetails());
            }
            // SpouseName is stored through setPartner on the details object.
            this.getFilterInfo().getDetails().setPartner(value.toString());
        } else if (attribName.equalsIgnoreCase("HomeAddress")) {
            // Each address filter needs a Struct value. It is converted by mapToContactAddress and
            // replaces any earlier address of the same kind.
            if (!(value instanceof Struct)) {
                ExchangeExceptions.throwInvalidStructValueException("HomeAddress");
            }
            this.getFilterInfo().setHomeAddress(
                    mapToContactAddress((Struct) value, "HomeAddress"));
        } else if (attribName.equalsIgnoreCase("BusinessAddress")) {
            if (!(value instanceof Struct)) {
                ExchangeExceptions.throwInvalidStructValueException("BusinessAddress");
            }
            this.getFilterInfo().setBusinessAddress(
                    mapToContactAddress((Struct) value, "BusinessAddress"));
        } else if (attribName.equalsIgnoreCase("OtherAddress")) {
            if (!(value instanceof Struct)) {
                ExchangeExceptions.throwInvalidStructValueException("OtherAddress");
            }
            this.getFilterInfo().setOtherAddress(
                    mapToContactAddress((Struct) value, "OtherAddress"));
        } else if (attribName.equalsIgnoreCase("uid")) {
            if (!isStringValue) {
                ExchangeExceptions.throwInvalidStringValueException(attribName);
            }
            // A whitespace-only uid is rejected as well: "  " trims to length 0.
            if (value == null || value.toString().trim().length() == 0) {
                ExchangeExceptions.throwInvalidAttributeValueException("uid");
            }
            this.getFilterInfo().setId(value.toString());
        } else if (attribName.equalsIgnoreCase("lastModified")) {
            // lastModified takes its bounds from the from and to entries, not from value; castDate
            // converts each bound that is present.
            Date fromDate = null, toDate = null;
            if (values.containsKey("from")) {
                fromDate = ExchangeTag.castDate(values.get("from"), "from");
            }
            if (values.containsKey("to")) {
                toDate = ExchangeTag.castDate(values.get("to"), "to");
            }
            // A range whose to date is earlier than its from date is refused; equal dates pass
            // because compareTo returns 0.
            if (fromDate != null && toDate != null
                    && toDate.compareTo(fromDate) < 0) {
                ExchangeExceptions.throwInvalidStartEndTimeException();
            }
            // With neither bound present the filter is refused. If a plain value was supplied, the
            // date-specific error is raised first; otherwise the generic invalid-value error for
            // lastModified is raised.
            if (fromDate == null && toDate == null) {
                if(value != null) {
                    ExchangeExceptions.throwInvalidFilterAttributesForDateExcpetion();
                }
                ExchangeExceptions.throwInvalidAttributeValueException("lastModified");
            } else {
                // A one-sided range is allowed; the missing bound is stored as null.
                this.getFilterInfo().setFromLastModifiedDate(fromDate);
                this.getFilterInfo().setToLastModifiedDate(toDate);
            }
        }
    }

    /**
     * Matches case-insensitively, so "Business" gives 2 and "work" gives -1. type must not be
     * null, since equalsIgnoreCase is called on it.
     */
    public static int parseMailingAddressType(String type) {
        if (type.equalsIgnoreCase("home"))
            return 1;
        if (type.equalsIgnoreCase("business"))
            return 2;
        if (type.equalsIgnoreCase("other"))
            return 3;
        return -1;
    }

    /**
     * Rejects a null or empty map, validates its keys against the address table, then copies the
     * five known fields. Zip becomes the postal code. Every read passes false to
     * getStringAttribute.
     */
    ContactAddress mapToContactAddress(final Map addressMap,
            final String attribName) {
        if (addressMap == null || addressMap.size() == 0) {
            ExchangeExceptions.throwInvalidStructValueException(attribName);
        }

        validateStruct(addressMap, validAddressAttributes,
                "cfexchangecontact", attribName);

        ContactAddress addr = new ContactAddress();
        addr.setCity(getStringAttribute(addressMap, "City", false));
        addr.setCountry(getStringAttribute(addressMap, "Country", false));
        addr.setPostalCode(getStringAttribute(addressMap, "Zip", false));
        addr.setState(getStringAttribute(addressMap, "State", false));
        addr.setStreet(getStringAttribute(addressMap, "Street", false));

        return addr;
    }

    /**
     * Exposes the inherited pageContext to code in the same package, such as ContactTagHelper.
     */
    PageContext getPageContext() {
        return pageContext;
    }

    public Map getContact() {
        return contact;
    }

    public ContactFilterInfo getFilterInfo() {
        return filterInfo;
    }

    /**
     * Validation runs before the assignment, so the field is only set after validateStruct
     * returns.
     */
    public void setContact(final Map contact) {
        validateStruct(contact, validContactAttributes, "cfexchangecontact",
                "contact");
        this.contact = contact;
    }

    /**
     * Replaces the whole filter, discarding any criteria that earlier addFilter calls collected.
     */
    public void setFilterInfo(final ContactFilterInfo filterInfo) {
        this.filterInfo = filterInfo;
    }

    /* Handlers */
    @Override
    public int doStartTag() throws JspException {
        // The parent start logic runs first, then onTagStart, before the contact check below.
        super.doStartTag();
        onTagStart();

        // Creating or modifying requires a contact struct.
        if (action.equalsIgnoreCase("create")
                || action.equalsIgnoreCase("modify")) {
            if (getContact() == null) {
                throw new RequiredAttributesException(getTagPublicName(),
                        "contact");
            }
        }
        return Tag.EVAL_PAGE;
    }

    @Override
    public int doEndTag() throws JspException {
        super.doEndTag();

        // The action is matched case-insensitively, and an unrecognised action runs nothing. Only
        // get requires a name. create passes true to saveContact and modify passes false.
        if (action.equalsIgnoreCase("get")) {
            if (getName() == null) {
                throw new RequiredAttributesException(getTagPublicName(),
                        "name");
            }

            ContactTagHelper.getContacts(this);
        } else if (action.equalsIgnoreCase("create")) {
            ContactTagHelper.saveContact(this, getContact(), true);
        } else if (action.equalsIgnoreCase("modify")) {
            ContactTagHelper.saveContact(this, getContact(), false);
        } else if (action.equalsIgnoreCase("delete")) {
            ContactTagHelper.deleteContacts(this);
        } else if (action.equalsIgnoreCase("getAttachments")) {
            getAttachments(2);
        } else if (action.equalsIgnoreCase("deleteAttachments")) {
            deleteAttachments(2);
        }

        // release comes after the action, which still needs the contact and filter, and before
        // onTagEnd; it clears both for the next use of the handler.
        release();
        onTagEnd();

        return Tag.EVAL_PAGE;
    }

    @Override
    public void release() {
        super.release();

        // Clearing contact makes the next create or modify fail in doStartTag unless setContact is
        // called again.
        contact = null;
        filterInfo = new ContactFilterInfo();
    }

}
