package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Defines possible destinations of an export to Microsoft Exchange
 */
public interface CRExchangeDestinationType extends Serializable {

  /**
   *  Post to Microsoft Exchange Folder
   */
  public static final int crExhangeFolderType = 0;

  /**
   *  Post to Microsoft Exchange Document
   */
  public static final int crExchangePostDocMessage = 1011;
}
