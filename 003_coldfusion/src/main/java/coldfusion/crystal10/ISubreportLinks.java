/*
 * Declares the Java contract for a collection of subreport links. It covers enumeration, access by
 * index, the count, the owning subreport object, and adding or deleting a link. Each DISPID
 * constant maps a dispatch member to the Java method name that implements it. Every call can fail
 * with IOException or AutomationException.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface ISubreportLinks extends Serializable
{
  static final int IIDaf37684e_6120_4e28_96dd_63fd2dc27b7a = 1;

  static final int xxDummy = 0;

  static final String IID 					= "af37684e-6120-4e28-96dd-63fd2dc27b7a";

  static final String DISPID__4_GET_NAME 	= "get_NewEnum";

  static final String DISPID_0_GET_NAME 	= "getItem";

  static final String DISPID_161_GET_NAME 	= "getCount";

  static final String DISPID_100_GET_NAME 	= "getParent";

  static final String DISPID_230_NAME 		= "add";

  static final String DISPID_377_NAME 		= "delete";



  java.util.Enumeration  get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException;

  ISubreportLink  getItem( 
					       int index) 
					       throws java.io.IOException, com.linar.jintegra.AutomationException;

  int  getCount() throws java.io.IOException, com.linar.jintegra.AutomationException;

  ISubreportObject  getParent() throws java.io.IOException, com.linar.jintegra.AutomationException;

  /**
   * Both fields are typed as Object; the proxy forwards them as given.
   */
  ISubreportLink  add( 
					   Object mainReportField, 
					   Object subreportField) 
					   throws java.io.IOException, com.linar.jintegra.AutomationException;

  void  delete( 
				int index) 
				throws java.io.IOException, com.linar.jintegra.AutomationException;

}
