package coldfusion.exchange;

import java.util.Date;

/**
 * This class represents a MS Exchange contact.
 */
public class ExchangeContact extends ExchangeAbstractObject
{
	// Mailing address types
	public static final int HOME_ADDRESS_TYPE = 1;
	/**
	 * These values are what setMailingAdressType expects. Values other than 1, 2 or 3 are stored
	 * without any check.
	 */
	public static final int BUSINESS_ADDRESS_TYPE = 2;
	public static final int OTHER_ADDRESS_TYPE = 3;
	
	// User
	private String firstName = null;
	private String middleName = null;
	private String lastName = null;
	private String personalTitle = null;
	private String jobTitle = null;

	private String company = null;

	private String dislpayName = null;

	private String businessHomePage = null;
	
	private String eMail1 = null;
	private String eMail2 = null;
	private String eMail3 = null;

	private ContactAddress businessAddress = null;
	private ContactAddress homeAddress = null;
	private ContactAddress otherAddress = null;
	
	private String homePhone = null;
	private String businessPhone = null;
	private String mobilePhone = null;
	private String pager = null;
	private String otherPhone = null;

	private String description = null;
	
	private ContactOtherDetails details = null;

	private String location = null;
	private Boolean hasAttachment = null;
	
	private String businessFax = null;
	private Integer mailingAdressType = null;	
	
	private String categories = null;
	
	private Date lastModified = null;
	
	public Date getLastModified() {
		return lastModified;
	}

	/** @exclude */
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}
	
	/**
	 * Returns the categories that have been assigned to this contact
	 * @return The categories that have been assigned to this contact.
	 */
	public String getCategories() {
		return categories;
	}

	/**
	 * Assigns categories to this contact
	 * @param categories The categories to assign
	 */
	public void setCategories(String categories) {
		this.categories = categories;
	}

	
	/**
	 * Returns the business fax phone number
	 * @return The business fax phone number
	 */
	public String getBusinessFax(){
		return businessFax;
	}
	
	/**
	 * Returns the type of mailing address. Valid values are: <i>1</i> - Home Address is used as the mailing address,
	 * <i>2</i> - Business Address is used as the mailing address, or
	 * <i>3</i> - Other Address is used as the mailing address.
	 * @return The type of mailing address
	 */
	public Integer getMailingAdressType(){
		return mailingAdressType;
	}
	
	/**
	 * Sets the business phone fax
	 * @param businessFax The business fax
	 */
	public void setBusinessFax(String businessFax){
		this.businessFax = businessFax;
	}
	
	/**
	 * Sets how the mailing address should be. Valid values are: <i>1</i> - Home Address is used as the mailing address,
	 * <i>2</i> - Business Address is used as the mailing address, or
	 * <i>3</i> - Other Address is used as the mailing address. See constants
	 * {@link ExchangeContact#BUSINESS_ADDRESS_TYPE}, {@link ExchangeContact#HOME_ADDRESS_TYPE}, and
	 * {@link ExchangeContact#OTHER_ADDRESS_TYPE}.
	 * @param type Sets the mailing address type to use
	 */
	public void setMailingAdressType(int type){
		// The type is boxed so that null can mean "not set". setNonNullValues depends on this to
		// skip it.
		this.mailingAdressType = new Integer(type);
	}
	
	/**
	 * Sets how the mailing address should be. Valid values are: <i>1</i> - Home Address is used as the mailing address,
	 * <i>2</i> - Business Address is used as the mailing address, or
	 * <i>3</i> - Other Address is used as the mailing address. See constants
	 * {@link ExchangeContact#BUSINESS_ADDRESS_TYPE}, {@link ExchangeContact#HOME_ADDRESS_TYPE}, and
	 * {@link ExchangeContact#OTHER_ADDRESS_TYPE}.
	 * @param type Sets the mailing address type to use
	 */
	public void setMailingAdressType(Integer type){
		this.mailingAdressType = type;
	}
	
	/**
	 * Returns <i>true</i> if this contact has attachments
	 * @return <i>true</i> if this contact has attachments
	 */
	public Boolean getHasAttachment()
	{
		return this.hasAttachment;
	}
	
	/**
	 * Specifies of this contact has attachments
	 * @param hasAttachment Pass <i>true</i> if this contact has attachments
	 */
	public void setHasAttachment(boolean hasAttachment)
	{
		// The field starts as null, meaning unknown. After any call it holds one of the shared
		// Boolean constants.
		this.hasAttachment = hasAttachment ? Boolean.TRUE : Boolean.FALSE;
	}
	/**
	 * Returns the location name for this contact
	 * @return The location name for this contact
	 */
	public String getLocation()
	{
		return this.location;
	}
	
	/**
	 * Sets the location name for this contact
	 * @param loc The location name
	 */
	public void setLocation(String loc)
	{
		this.location = loc;
	}
	

	/**
	 * Returns the job title
	 * @return The job title
	 */
	public String getJobTitle()
	{
		return this.jobTitle;
	}
	

	/**
	 * Sets the contacts job title
	 * @param job The contacts job title
	 */
	public void setJobTitle(String job)
	{
		this.jobTitle = job;
	}
	
	/**
	 * Returns the {@link ContactAddress} for the business contactos
	 * @return The {@link ContactAddress} for the business contactos
	 */
	public ContactAddress getBusinessAddress() {
		return businessAddress;
	}

	/**
	 * Returns the business web page for this contact
	 * @return The business web page for this contact
	 */
	public String getBusinessHomePage() {
		return businessHomePage;
	}

	/**
	 * Returns the contact business phone
	 * @return The contact business phone
	 */
	public String getBusinessPhone() {
		return businessPhone;
	}

	/**
	 * Returns the contact company name
	 * @return The contact company name
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * Returns the description for this contact
	 * @return The description for this contact
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Returns other details for this contact.
	 * @return The other details for this contact.
	 */
	public ContactOtherDetails getDetails() {
		return details;
	}

	/**
	 * Returns the display name for this contact.
	 * @return The display name for this contact.
	 */
	public String getDislpayName() {
		return dislpayName;
	}

	/**
	 * Returns the first email address
	 * @return The first email address
	 */
	public String getEMail1() {
		return eMail1;
	}
	

	/**
	 * Returns the second email address
	 * @return The second email address
	 */
	public String getEMail2() {
		return eMail2;
	}
	
	
	/**
	 * Returns the third email address
	 * @return The third email address
	 */
	public String getEMail3() {
		return eMail3;
	}
	
	

	/**
	 * Returns the first name for this contact
	 * @return The first name for this contact
	 */
	public String getFirstName() {
		return firstName;
	}
	
	/**
	 * Returns the home address for this contact (if known)
	 * @return The home address for this contact (if known)
	 */
	public ContactAddress getHomeAddress() {
		return homeAddress;
	}
	
	/**
	 * Returns the home phone for this contact
	 * @return The home phone for this contact
	 */
	public String getHomePhone() {
		return homePhone;
	}

	/**
	 * Returns the last name for this contact
	 * @return The last name for this contact
	 */
	public String getLastName() {
		return lastName;
	}


	/**
	 * Returns the middle name for this contact
	 * @return The middle name for this contact
	 */
	public String getMiddleName() {
		return middleName;
	}

	/**
	 * Returns the mobile phone for this contact
	 * @return The mobile phone for this contact
	 */
	public String getMobilePhone() {
		return mobilePhone;
	}

	/**
	 * Returns the pager for this contact (if known)
	 * @return The pager for this contact (if known)
	 */
	public String getPager() {
		return pager;
	}
	
	/**
	 * Returns the other address for this contact (if known)
	 * @return The other address for this contact (if known)
	 */
	public ContactAddress getOtherAddress() {
		return otherAddress;
	}
	
	/**
	 * Returns the contact other phone
	 * @return The contact other phone
	 */
	public String getOtherPhone(){
		return otherPhone;
	}
	
	/**
	 * Returns the personal title for this contact
	 * @return The personal title for this contact
	 */
	public String getPersonalTitle() {
		return personalTitle;
	}
	

	/**
	 * Sets the business address for this contact
	 * @param address The business address for this contact
	 */
	public void setBusinessAddress(ContactAddress address) {
		this.businessAddress = address;
	}

	/**
	 * Sets the business web page for this contact
	 * @param url The business web page for this contact
	 */
	public void setBusinessHomePage(String url) {
		this.businessHomePage = url;
	}

	/**
	 * Sets the business phone for this contact
	 * @param phn The business phone for this contact
	 */
	public void setBusinessPhone(String phn) {
		this.businessPhone = phn;
	}

	/**
	 * Sets the contacts company name
	 * @param company The contacts company name
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * Sets the contacts description
	 * @param description The contacts description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets the other properties of the contact
	 * @param other The other properties of the contact
	 */
	public void setDetails(ContactOtherDetails other) {
		this.details = other;
	}


	/**
	 * Sets the contacts display name
	 * @param name The contacts display name
	 */
	public void setDislpayName(String name) {
		this.dislpayName = name;
	}

	/**
	 * Sets the first email address
	 * @param mail1 The first email address
	 */
	public void setEMail1(String mail1) {
		this.eMail1 = mail1;
	}
	
	/**
	 * Sets the second email address
	 * @param mail2 The second email address
	 */
	public void setEMail2(String mail2) {
		this.eMail2 = mail2;
	}
	

	/**
	 * Sets the third email address
	 * @param mail3 The third email address
	 */
	public void setEMail3(String mail3) {
		this.eMail3 = mail3;
	}
	

	/**
	 * Sets the first name of the contact
	 * @param firstName The first name of the contact
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * Sets the contacts home address
	 * @param address The contacts home address
	 */
	public void setHomeAddress(ContactAddress address) {
		this.homeAddress = address;
	}

	/**
	 * Sets the contacts home phone
	 * @param phn The contacts home phone
	 */
	public void setHomePhone(String phn) {
		this.homePhone = phn;
	}
	

	/**
	 * Sets the last name of the conatct
	 * @param last The last name of the conatct
	 */
	public void setLastName(String last) {
		this.lastName = last;
	}

	/** 
	 * Sets the conatcts middle name
	 * @param middle The conatcts middle name
	 */
	public void setMiddleName(String middle) {
		this.middleName = middle;
	}

	/**
	 * Sets the contacts mobile phone
	 * @param phn The contacts mobile phone
	 */
	public void setMobilePhone(String phn) {
		this.mobilePhone = phn;
	}

	/**
	 * Sets the contacts pager
	 * @param page The contacts pager
	 */
	public void setPager(String page) {
		this.pager = page;
	}

	/**
	 * Sets the contacts other address
	 * @param address The contacts other address
	 */
	public void setOtherAddress(ContactAddress address) {
		this.otherAddress = address;
	}
	
	/**
	 * Sets the contacts personal title
	 * @param title The contacts personal title
	 */
	public void setPersonalTitle(String title) {
		this.personalTitle = title;
	}

	/**
	 * Sets the contacts other phone
	 * @param phn The contacts other phone
	 */
	public void setOtherPhone(String phn){
		this.otherPhone = phn;
	}
	
	/**
	 * Copys over the information from the object passed in that is non-null. 
	 * @param ct The ExchangeContact object to set values from.
	 */
	public void setNonNullValues(ExchangeContact ct)
	{
		// The base class fields are merged first. The contact-specific fields below then overwrite
		// or add to them.
		super.setNonNullValues(ct);
		// Only non-null source values replace existing ones. Nulls in ct never clear a field on
		// this object.
		String tmpStr = null;
		
		if( (tmpStr = ct.getBusinessHomePage()) != null )
			this.setBusinessHomePage(tmpStr);
		if( (tmpStr = ct.getBusinessPhone()) != null )
			this.setBusinessPhone(tmpStr);
		if( (tmpStr = ct.getCompany()) != null )
			this.setCompany(tmpStr);
		// If ct has no description, this contact's own HTML message, as already merged by the base
		// class, is used as the description.
		if( (tmpStr = ct.getDescription()) != null )
			this.setDescription(tmpStr);
		else if( (tmpStr = this.getHtmlMessage()) != null )
			this.setDescription(tmpStr);
		if( (tmpStr = ct.getDislpayName()) != null )
			this.setDislpayName(tmpStr);
		if( (tmpStr = ct.getEMail1()) != null )
			this.setEMail1(tmpStr);
		if( (tmpStr = ct.getEMail2()) != null )
			this.setEMail2(tmpStr);
		if( (tmpStr = ct.getEMail3()) != null )
			this.setEMail3(tmpStr);
		if( (tmpStr = ct.getFirstName()) != null )
			this.setFirstName(tmpStr);
		if( (tmpStr = ct.getHomePhone()) != null )
			this.setHomePhone(tmpStr);
		if ((tmpStr = ct.getHref()) != null)
			this.setHref(tmpStr);
		// A null from getHasAttachment means unknown and is skipped. An explicit FALSE is still
		// copied.
		if(ct.getHasAttachment() != null)
			this.setHasAttachment(ct.getHasAttachment().booleanValue());
		// Id, href, message and subject have setters that are inherited and not shown in this
		// class. They are merged here as well as in the base class call.
		if ((tmpStr = ct.getId()) != null)
			this.setId(tmpStr);
		if((tmpStr = ct.getJobTitle()) != null )
			this.setJobTitle(tmpStr);
		if((tmpStr = ct.getLastName()) != null )
			this.setLastName(tmpStr);
		if((tmpStr = ct.getLocation()) != null )
			this.setLocation(tmpStr);
		if ((tmpStr = ct.getMessage()) != null)
			this.setMessage(tmpStr);
		if((tmpStr = ct.getMiddleName()) != null )
			this.setMiddleName(tmpStr);
		if((tmpStr = ct.getMobilePhone()) != null )
			this.setMobilePhone(tmpStr);
		if((tmpStr = ct.getPager()) != null )
			this.setPager(tmpStr);
		if((tmpStr = ct.getPersonalTitle()) != null )
			this.setPersonalTitle(tmpStr);
		if ((tmpStr = ct.getSubject()) != null)
			this.setSubject(tmpStr);
		if((tmpStr = ct.getOtherPhone()) != null )
			this.setOtherPhone(tmpStr);
		if((tmpStr = ct.getBusinessFax()) != null )
			this.setBusinessFax(tmpStr);
		if(ct.getMailingAdressType() != null)
			this.setMailingAdressType(ct.getMailingAdressType());
		if(ct.getCategories() != null)
			this.setCategories(ct.getCategories());
		
		// Addresses are merged field by field rather than replaced. A missing target address is
		// created first, so partial source addresses add to existing values.
		if (ct.getHomeAddress() != null)
		{
			if (this.homeAddress == null)
				this.homeAddress = new ContactAddress();
			this.homeAddress.setNonNullValues(ct.getHomeAddress());
		}
		if (ct.getBusinessAddress() != null)
		{
			if (this.businessAddress == null)
				this.businessAddress = new ContactAddress();
			this.businessAddress.setNonNullValues(ct.getBusinessAddress());
		}
		if (ct.getOtherAddress() != null)
		{
			if (this.otherAddress == null)
				this.otherAddress = new ContactAddress();
			this.otherAddress.setNonNullValues(ct.getOtherAddress());
		}
		// The details object follows the same rule: it is created on demand, then only non-null
		// values are merged in.
		if (ct.getDetails() != null)
		{
			if (this.details == null)
				this.details = new ContactOtherDetails();
			this.details.setNonNullValues(ct.getDetails());
		}
		
		
	}

}
