package com.dorrotor.typeInfo;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * COM interface IMethodInfoCOM: the type information of one COM method: invoke kind, COM and Java parameter types and defaults.
 * Its proxy IMethodInfoCOMProxy forwards each member by vtable slot, in the order declared here.
 */
public interface IMethodInfoCOM extends Serializable
{
  public static final int IID3ee114e3_939d_4fc8_940c_59f4ea867de5 = 1;
  public static final int xxDummy = 0;
  public static final String IID = "3ee114e3-939d-4fc8-940c-59f4ea867de5";

  /**
   * Declared order fixes the vtable slots. Do not reorder.
   */
  public String getName() throws IOException, AutomationException;
  public int getFlag() throws IOException, AutomationException;
  /**
   * MethodInfo casts this and getJParams to int[] and getDefaultValues to Object[]. Any other
   * runtime type fails there.
   */
  public Object getParams() throws IOException, AutomationException;
  public String asString() throws IOException, AutomationException;
  public int getReturnType() throws IOException, AutomationException;
  public Object getJParams() throws IOException, AutomationException;
  public int getJReturnType() throws IOException, AutomationException;
  public Object getDefaultValues() throws IOException, AutomationException;
}
