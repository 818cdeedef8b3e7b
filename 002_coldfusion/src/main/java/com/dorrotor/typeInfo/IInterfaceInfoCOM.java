package com.dorrotor.typeInfo;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * COM interface IInterfaceInfoCOM: the type information of one COM interface: its ids, properties and methods.
 * Its proxy IInterfaceInfoCOMProxy forwards each member by vtable slot, in the order declared here.
 */
public interface IInterfaceInfoCOM extends Serializable
{
  public static final int IID359381e6_26a2_4e00_81df_431fdb0dd549 = 1;
  public static final int xxDummy = 0;
  /**
   * The COM interface id as a hyphenated GUID without braces.
   */
  public static final String IID = "359381e6-26a2-4e00-81df-431fdb0dd549";

  /**
   * Members take consecutive vtable slots in declared order. Inserting or reordering one shifts
   * every later slot.
   */
  public String asString() throws IOException, AutomationException;
  public String getProgId() throws IOException, AutomationException;
  public String getCLSID() throws IOException, AutomationException;
  public Object getProperties() throws IOException, AutomationException;
  public Object getMethods() throws IOException, AutomationException;
}
