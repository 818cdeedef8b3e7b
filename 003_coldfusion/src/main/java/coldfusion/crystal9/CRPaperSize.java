package coldfusion.crystal9;

/**
 * The crystal paper size
 *

 */

public abstract interface CRPaperSize extends java.io.Serializable { 
    
    /**
     * Default paper size
     */
    public static final int crDefaultPaperSize  = 0;
    
    /**
     * Letter paper (8.5 x 11 inches)
     */
    public static final int crPaperLetter  = 1;
    
    /**
     * Letter small paper (8.5 x 11 inches)
     */
    public static final int crPaperLetterSmall  = 2;
    
    /**
     * Tabloid paper (11 x 17 inches)
     */
    public static final int crPaperTabloid  = 3;
    
    /**
     * Ledger paper (17x11 inches)
     */
    public static final int crPaperLedger  = 4;
    
    /**
     * Legal paper (8.5 x 14 inches)
     */
    public static final int crPaperLegal  = 5;
    
    /**
     * Statement paper (5.5 x 8.5 inches)
     */
    public static final int crPaperStatement  = 6;
    
    /**
     * Executive paper (7.5 x 10.5 inches)
     */
    public static final int crPaperExecutive  = 7;
    
    /**
     * A3 paper (297 x 420 mm)
     */
    public static final int crPaperA3  = 8;
    
    /**
     * A4 paper (210 x 297 mm)
     */
    public static final int crPaperA4  = 9;
    
    /**
     * A4 small paper (210 x 297 mm)
     */
    public static final int crPaperA4Small  = 10;
    
    /**
     * A5 paper (148 x 210 mm)
     */
    public static final int crPaperA5  = 11;
    
    /**
     * B4 paper (250 x 354 mm)
     */
    public static final int crPaperB4  = 12;
    
    /**
     * B5 paper (182 x 257 mm)
     */
    public static final int crPaperB5  = 13;
    
    /**
     * Folio paper (8.5 x 13 inches)
     */
    public static final int crPaperFolio  = 14;
    
    /**
     * Quarto paper (215 x 275 mm)
     */
    public static final int crPaperQuarto  = 15;
    
    /**
     * 10x14 paper (10 x 14 inches)
     */
    public static final int crPaper10x14  = 16;
    
    /**
     * 11x17 paper (11 x17 inches)
     */
    public static final int crPaper11x17   = 17;
    
    /**
     * NOTE paper (8.5 x 11 inches)
     */
    public static final int crPaperNote  = 18;
    
    /**
     * Envelope # 9, 3 7/8 x 8 7/8
     */
    public static final int crPaperEnvelope9  = 19;
    
    /**
     * Envelope # 10, 4 1/8 x 9 1/2
     */
    public static final int crPaperEnvelope10  = 20;
    
    /**
     * Envelope # 11, 4 1/2 x 10 3/8
     */
    public static final int crPaperEnvelope11  = 21;
    
    /**
     * Envelope # 12, 4 3/4 x 11
     */
    public static final int crPaperEnvelope12  = 22;
    
    /**
     * Envelope # 14, 5 x 11 1/2
     */
    public static final int crPaperEnvelope14 = 23;
    
    /**
     * C Size Sheet
     */
    public static final int crPaperCsheet = 24;
    
    /**
     * D Size Sheet
     */
    public static final int crPaperDsheet = 25;
    
    /**
     * E Size Sheet
     */
    public static final int crPaperEsheet = 26;
    
    /**
     * Envelope DL 110 x 220mm
     */
    public static final int crPaperEnvelopeDL = 27;
    
    /**
     * Envelope C5 162 x 229 mm
     */
    public static final int crPaperEnvelopeC5 = 28;
    
    /**
     * Envelope C3 324 x 458 mm
     */
    public static final int crPaperEnvelopeC3 = 29;
    
    /**
     * Envelope C4 229 x 324 mm
     */
    public static final int crPaperEnvelopeC4 = 30;
    
    /**
     * Envelope C6 114 x 162 mm
     */
    public static final int crPaperEnvelopeC6 = 31;
    
    /**
     * Envelope C65 114 x 229 mm
     */
    public static final int crPaperEnvelopeC65 = 32;
    
    /**
     * Envelope B4 250 x 353 mm
     */
    public static final int crPaperEnvelopeB4 = 33;
    
    /**
     * Envelope B5 176 x 250 mm
     */
    public static final int crPaperEnvelopeB5 = 34;
    
    /**
     * Envelope B6 176 x 125 mm
     */
    public static final int crPaperEnvelopeB6 = 35;
    
    /**
     * Envelope Italy 110 x 230 mm
     */
    public static final int crPaperEnvelopeItaly = 36;
    
    /**
     * Envelope Monarch 3.875 x 7.5 inches
     */
    public static final int crPaperEnvelopeMonarch = 37;
    
    /**
     * 6 3/4 Envelope 3 5/8 x 6 1/2 inches
     */
    public static final int crPaperEnvelopePersonal = 38;
    
    /**
     * US Std Fanfold 14 7/8 x 11 inches
     */
    public static final int crPaperFanfoldUS = 39;
    
    /**
     * German Std Fanfold 8 1/2 x 12 inches
     */
    public static final int crPaperFanfoldStdGerman = 40;
    
    /**
     * German Legal Fanfold 8 1/2 x 13 inches
     */
    public static final int crPaperFanfoldLegalGerman = 41;
    
    /**
     * User defined paper size
     */
    public static final int crPaperUser  = 256;
    
}
