package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Defines possible destinations for exports
 */
public interface CRExportDestinationType extends Serializable {

  /**
   *  No destination
   */
  public static final int crEDTNoDestination = 0;

  /**
   *  Output file on disk
   */
  public static final int crEDTDiskFile = 1;

  /**
   *  E-mail destination via MAPI (Messaging Application Programming Interface)
   */
  public static final int crEDTEMailMAPI = 2;

  /**
   *  E-mail destination via VIM (Vendor Independent Messaging)
   */
  public static final int crEDTEMailVIM = 3;
  
  /**
   *  Microsoft Exchange destination
   */
  public static final int crEDTMicrosoftExchange = 4;
  
  /**
   *  Application destination
   */
  public static final int crEDTApplication = 5;
  
  /**
   *  Lotus Domino destination
   */
  public static final int crEDTLotusDomino = 6;
}
