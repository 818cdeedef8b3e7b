/*
 * Holds one form field: a name, a string value and a 1-based sequence. A list-box field holds a
 * selection list instead of a value. DataXMLGenerator clones and edits these while building paths,
 * and FDFDataGenerator stores them in its subform tree.
 */
package coldfusion.pdf;

import java.util.List;

class FormParamDetail
{

	private String name;
	private String value=null;
	/**
	 * Stays 1 when a constructor omits it.
	 */
	private int sequence=1;
	private boolean listBox = false;
	private List listBoxSelection;
	
	public FormParamDetail (String name, String value, int sequence)
	{
		this.name = name;
		this.value = value;
		this.sequence = sequence;
	}
	/**
	 * Marks the detail as a list box; value stays null.
	 */
	public FormParamDetail(String name, List value, int sequence) {
		listBox = true;
		this.name = name;
		listBoxSelection = value;
		this.sequence = sequence;
	}
	public FormParamDetail (String name, String value)
	{
		this.name = name;
		this.value = value;
	}
	
	public FormParamDetail (String name, int sequence)
	{
		this.name = name;
		this.sequence = sequence;
	}
	public FormParamDetail (String name)
	{
		this.name = name;
	}
	String getName ()
	{
		return this.name;
	}
	int getSequence()
	{
		return this.sequence;
	}
	String getValue ()
	{
		return this.value;
	}
	public String toString()
	{
		return new StringBuffer().append("Name : ").append(this.name).append(" , Value : ")
        .append(this.value).append(" , Sequence : ").append(this.sequence).toString();
	}
	
	public void setValue(String value)
	{
		this.value=value;
	}
	
	public void setSequence(int sequence)
	{
		this.sequence=sequence;
	}
	/**
	 * The copy keeps name, value and sequence only, so a list-box detail clones as a plain one
	 * with a null value.
	 */
	public synchronized Object clone()
	{
	    FormParamDetail paramDetail=new FormParamDetail(this.name,this.value,this.sequence);
		return paramDetail;
	}
	boolean isListBox()
	{
		return listBox;
	}
	List getListBoxSelection()
	{
		return listBoxSelection;
	}
	
}
