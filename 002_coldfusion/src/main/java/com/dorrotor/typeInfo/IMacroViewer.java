package com.dorrotor.typeInfo;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

/**
 * COM interface IMacroViewer: the type-information viewer that looks up the interface of a COM class by CLSID, ProgID or live IDispatch.
 * Its proxy IMacroViewerProxy forwards each member by vtable slot, in the order declared here.
 */
public interface IMacroViewer extends Serializable
{
  public static final int IID11b370ab_c6aa_43b4_a840_cc3036c484cc = 1;
  public static final int xxDummy = 0;
  public static final String IID = "11b370ab-c6aa-43b4-a840-cc3036c484cc";

  /**
   * Slot order follows declaration order. Keep new members at the end.
   */
  public Object getInfoGivenCLSID(String clsid) throws IOException, AutomationException;
  public Object getInfoGivenProgID(String progId) throws IOException, AutomationException;
  public Object getInfoGivenProdIdAndCLSID(String progId, String clsid) throws IOException, AutomationException;
  /**
   * pDisp is a live IDispatch reference passed as Object.
   */
  public Object getInfoGivenIDispatch(Object pDisp) throws IOException, AutomationException;
  /**
   * Returns only the mapped id string, not a type-information object.
   */
  public String getProgIdGivenClsid(String clsid) throws IOException, AutomationException;
  public String getClsidAsStringGivenProgId(String progId) throws IOException, AutomationException;
}
