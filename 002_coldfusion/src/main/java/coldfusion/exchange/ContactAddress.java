package coldfusion.exchange;

import java.io.Serializable;

/**
 * One postal address of an Exchange contact (home, business or other), as cfexchangecontact's
 * address structs carry it: Street, City, State, Zip (the postal code) and Country.
 */
public class ContactAddress 
implements Serializable {

	/**
	 * Every field is null until set; null means the value was not given.
	 */
	private java.lang.String street = null;
	private java.lang.String city = null;
	private java.lang.String state = null;
	private java.lang.String postalCode = null;
	private java.lang.String country = null;
	public java.lang.String getCity() {
		return city;
	}
	public java.lang.String getCountry() {
		return country;
	}
	public java.lang.String getPostalCode() {
		return postalCode;
	}
	public java.lang.String getState() {
		return state;
	}
	public java.lang.String getStreet() {
		return street;
	}
	public void setCity(java.lang.String city) {
		this.city = city;
	}
	public void setCountry(java.lang.String country) {
		this.country = country;
	}
	public void setPostalCode(java.lang.String postalCode) {
		this.postalCode = postalCode;
	}
	public void setState(java.lang.String state) {
		this.state = state;
	}
	public void setStreet(java.lang.String street) {
		this.street = street;
	}

	/**
	 * Copies the non-null values of the input into this instance.
	 * Attributes that are null in the input are left unchanged.
	 */
	public void setNonNullValues(ContactAddress input) {
		// input must not be null. Only null values are skipped, so an empty string does overwrite.
		// For example, a street of "" replaces the current street.
		if (input.getStreet() != null)
			this.street = input.getStreet();
		if (input.getCity() != null)
			this.city = input.getCity();
		if (input.getState() != null)
			this.state = input.getState();
		if (input.getPostalCode() != null)
			this.postalCode = input.getPostalCode();
		if (input.getCountry() != null)
			this.country = input.getCountry();
	}
}
