/*
 * Extends ExchangeContact with contact-search extras: a result limit starting at 100, a phone
 * number and a last-modified date range, each held in a plain field with no checks.
 */
package coldfusion.exchange;

public class ContactFilterInfo extends ExchangeContact {

    /**
     * maxRows and phoneNumber are public, so code can read or write them directly as well as
     * through the accessors; both reach the same field, and maxRows takes any int.
     */
    public int maxRows = 100;
    public java.lang.String phoneNumber = null;
    private java.util.Date fromLastModifiedDate = null;
    private java.util.Date toLastModifiedDate = null;




    /**
     * @return Returns the toLastModifiedDate.
     */
    public java.util.Date getToLastModifiedDate() {
        return toLastModifiedDate;
    }
    /**
     * @param toLastModifiedDate The toLastModifiedDate to set.
     */
    public void setToLastModifiedDate(java.util.Date toLastModifiedDate) {
        this.toLastModifiedDate = toLastModifiedDate;
    }
    /**
     * @return Returns the fromLastModifiedDate.
     */
    public java.util.Date getFromLastModifiedDate() {
        return fromLastModifiedDate;
    }
    /**
     * @param fromLastModifiedDate The fromLastModifiedDate to set.
     */
    public void setFromLastModifiedDate(java.util.Date fromLastModifiedDate) {
        this.fromLastModifiedDate = fromLastModifiedDate;
    }
    public int getMaxRows() {
        return maxRows;
    }
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }
    public java.lang.String getPhoneNumber() {
        return phoneNumber;
    }
    public void setPhoneNumber(java.lang.String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
