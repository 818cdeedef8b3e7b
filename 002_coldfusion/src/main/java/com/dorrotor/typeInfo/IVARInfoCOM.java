package com.dorrotor.typeInfo;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * COM interface IVARInfoCOM: the type information of one COM property.
 * Its proxy IVARInfoCOMProxy forwards each member by vtable slot, in the order declared here.
 */
public interface IVARInfoCOM extends Serializable
{
  public static final int IID21e4ef1a_a780_4fad_829c_758a394081f7 = 1;
  public static final int xxDummy = 0;
  public static final String IID = "21e4ef1a-a780-4fad-829c-758a394081f7";

  /**
   * Declared order fixes the vtable slots. Do not reorder.
   */
  public String getName() throws IOException, AutomationException;
  public int getFlag() throws IOException, AutomationException;
  public String asString() throws IOException, AutomationException;
  /**
   * VARInfo reads this next to getFlag and keeps both.
   */
  public int getJFlag() throws IOException, AutomationException;
}
