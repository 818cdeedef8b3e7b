/*
 * Metadata that also supplies a display label through getLabel.
 */
package coldfusion.util;

import coldfusion.runtime.Metadata;

public abstract interface  CFDumpable extends Metadata
{
  public abstract String getLabel();
}
