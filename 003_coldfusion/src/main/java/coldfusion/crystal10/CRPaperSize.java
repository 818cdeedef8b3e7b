package coldfusion.crystal10;

import java.io.Serializable;

/**
 * Paper Sizes
 * 
 */
public interface CRPaperSize extends Serializable
{
    /**
     * Default paper size
     */
    public static final int crDefaultPaperSize = 0;
    /**
     * Paper letter size
     */
    public static final int crPaperLetter = 1;
    /**
     * Small paper letter size
     */
    public static final int crPaperLetterSmall = 2;
    /**
     * Paper tabloid size
     */
    public static final int crPaperTabloid = 3;
    /**
     * Paper ledger size
     */
    public static final int crPaperLedger = 4;
    /**
     * Paper legal size
     */
    public static final int crPaperLegal = 5;
    /**
     * Paper statement size
     */
    public static final int crPaperStatement = 6;
    /**
     * Paper executive size
     */
    public static final int crPaperExecutive = 7;
    /**
     * Paper A3 size
     */
    public static final int crPaperA3 = 8;
    /**
     * Paper A4 size
     */
    public static final int crPaperA4 = 9;
    /**
     * Small paper A4 size
     */
    public static final int crPaperA4Small = 10;
    /**
     * Paper A5 size
     */
    public static final int crPaperA5 = 11;
    /**
     * Paper B4 size
     */
    public static final int crPaperB4 = 12;
    /**
     * Paper B5 size
     */
    public static final int crPaperB5 = 13;
    /**
     * Paper folio size
     */
    public static final int crPaperFolio = 14;
    /**
     * Paper quarto size
     */
    public static final int crPaperQuarto = 15;
    /**
     * Paper 10x14 size
     */
    public static final int crPaper10x14 = 16;
    /**
     * Paper 11x17 size
     */
    public static final int crPaper11x17 = 17;
    /**
     * Paper note size 
     */
    public static final int crPaperNote = 18;
    /**
     * Paper #9 envelope size
     */
    public static final int crPaperEnvelope9 = 19;
    /**
     * Paper #10 envelope size
     */
    public static final int crPaperEnvelope10 = 20;
    /**
     * Paper #11 envelope size
     */
    public static final int crPaperEnvelope11 = 21;
    /**
     * Paper #12 envelope size
     */
    public static final int crPaperEnvelope12 = 22;
    /**
     * Paper #14 envelope size
     */
    public static final int crPaperEnvelope14 = 23;
    /**
     * Paper C sheet size
     */
    public static final int crPaperCsheet = 24;
    /**
     * Paper D sheet size
     */
    public static final int crPaperDsheet = 25;
    /**
     * Paper E sheet size
     */
    public static final int crPaperEsheet = 26;
    /**
     * Paper DL envelope size
     */
    public static final int crPaperEnvelopeDL = 27;
    /**
     * Paper C5 envelope size
     */
    public static final int crPaperEnvelopeC5 = 28;
    /**
     * Paper C3 envelope size
     */
    public static final int crPaperEnvelopeC3 = 29;
    /**
     * Paper C4 envelope size
     */
    public static final int crPaperEnvelopeC4 = 30;
    /**
     * Paper C6 envelope size
     */
    public static final int crPaperEnvelopeC6 = 31;
    /**
     * Paper C65 size
     */
    public static final int crPaperEnvelopeC65 = 32;
    /**
     * Paper B4 envelope size
     */
    public static final int crPaperEnvelopeB4 = 33;
    /**
     * Paper B5 envelope size
     */
    public static final int crPaperEnvelopeB5 = 34;
    /**
     * Paper B6 envelope size
     */
    public static final int crPaperEnvelopeB6 = 35;
    /**
     * Paper italy envelope size
     */
    public static final int crPaperEnvelopeItaly = 36;
    /**
     * Paper monarch envelope size
     */
    public static final int crPaperEnvelopeMonarch = 37;
    /**
     * Paper personal envelope size
     */
    public static final int crPaperEnvelopePersonal = 38;
    /**
     * Paper US standard fanfold size
     */
    public static final int crPaperFanfoldUS = 39;
    /**
     * Paper German standard fanfold size
     */
    public static final int crPaperFanfoldStdGerman = 40;
    /**
     * Paper German Legal fanfold size
     */
    public static final int crPaperFanfoldLegalGerman = 41;
    /**
     * Paper user defined size
     */
    public static final int crPaperUser = 256;
}
