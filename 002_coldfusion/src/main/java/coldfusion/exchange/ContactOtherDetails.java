/*
 * Holds seven optional text details about a contact as a serializable bean, each starting null.
 * Besides plain getters and setters, setNonNullValues merges another instance into this one field
 * by field, so a partial update changes only the details it carries.
 */
package coldfusion.exchange;

import java.io.Serializable;

public class ContactOtherDetails 
implements Serializable {

	private java.lang.String department = null;
	private java.lang.String office = null;
	private java.lang.String profession = null;
	private java.lang.String manager = null;
	private java.lang.String assistant = null;
	private java.lang.String nickname = null;
	private java.lang.String partner = null;
	public java.lang.String getAssistant() {
		return assistant;
	}
	public java.lang.String getDepartment() {
		return department;
	}
	public java.lang.String getManager() {
		return manager;
	}
	public java.lang.String getNickname() {
		return nickname;
	}
	public java.lang.String getOffice() {
		return office;
	}
	public java.lang.String getPartner() {
		return partner;
	}
	public java.lang.String getProfession() {
		return profession;
	}
	public void setAssistant(java.lang.String assistant) {
		this.assistant = assistant;
	}
	public void setDepartment(java.lang.String department) {
		this.department = department;
	}
	public void setManager(java.lang.String manager) {
		this.manager = manager;
	}
	public void setNickname(java.lang.String nickname) {
		this.nickname = nickname;
	}
	public void setOffice(java.lang.String office) {
		this.office = office;
	}
	public void setPartner(java.lang.String partner) {
		this.partner = partner;
	}
	public void setProfession(java.lang.String profession) {
		this.profession = profession;
	}
	
	/**
	 * Copies the non-null values of the input into this instance.
	 * Attributes that are null in the input are left unchanged.
	 * 
	 * @param dtl
	 */
	public void setNonNullValues(ContactOtherDetails dtl){
		// dtl must not be null, or the first getter call throws NullPointerException. Each value
		// is read once into tmpStr and passed on only when non-null, so an empty string still
		// overwrites. Example: this has office A and manager M, dtl has office B and manager null;
		// afterwards office is B and manager stays M.
		String tmpStr = null;
		
		if ((tmpStr = dtl.getAssistant())!=null)
			this.setAssistant(tmpStr);
		if ((tmpStr = dtl.getDepartment())!=null)
			this.setDepartment(tmpStr);
		if ((tmpStr = dtl.getManager())!=null)
			this.setManager(tmpStr);
		if ((tmpStr = dtl.getNickname())!=null)
			this.setNickname(tmpStr);
		if ((tmpStr = dtl.getOffice())!=null)
			this.setOffice(tmpStr);		
		if ((tmpStr = dtl.getPartner())!=null)
			this.setPartner(tmpStr);		
		if ((tmpStr = dtl.getProfession())!=null)
			this.setProfession(tmpStr);
		
	}
	
}
