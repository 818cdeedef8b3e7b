/*
 * Fills the inherited methodMapping with pairs that link numeric, bitwise, rounding, random and
 * number-formatting built-in names to method names. Most pairs map a name to the same string.
 */
package coldfusion.runtime.java;

public class NumericHandleMapper extends AbstractMethodHandleMapper {

	@Override
	public void defineMethodMapping() {

		methodMapping.put("abs", "abs");
		methodMapping.put("aCos", "aCos");
		methodMapping.put("aSin", "aSin");
		methodMapping.put("atn", "atn");
		methodMapping.put("bitAnd", "bitAnd");
		methodMapping.put("bitMaskClear", "bitMaskClear");
		methodMapping.put("bitMaskRead", "bitMaskRead");
		methodMapping.put("bitMaskSet", "bitMaskSet");
		methodMapping.put("bitNot", "bitNot");
		methodMapping.put("bitOr", "bitOr");
		methodMapping.put("bitSHLN", "bitSHLN");
		methodMapping.put("bitSHRN", "bitSHRN");
		methodMapping.put("bitXor", "bitXor");
		// ceiling, decrementValue and incrementValue are each put twice with different targets.
		// Which target survives depends on how methodMapping treats a repeated key, so keep this
		// order when editing.
		methodMapping.put("ceiling", "ceil");
		methodMapping.put("ceiling", "ceiling");
		methodMapping.put("cos", "cos");
		methodMapping.put("decrementValue", "decrement");
		methodMapping.put("decrementValue", "decrementValue");
		methodMapping.put("exp", "exp");
		methodMapping.put("fix", "fix");
		methodMapping.put("floor", "floor");
		methodMapping.put("formatBaseN", "formatBaseN");
		methodMapping.put("incrementValue", "increment");
		methodMapping.put("incrementValue", "incrementValue");
		methodMapping.put("log", "log");
		methodMapping.put("log10", "log10");
		methodMapping.put("max", "max");
		methodMapping.put("min", "min");
		methodMapping.put("precisionEvaluate", "precisionEvaluate");
		methodMapping.put("randomize", "randomize");
		methodMapping.put("randRange", "randRange");
		methodMapping.put("round", "round");
		methodMapping.put("sgn", "sgn");
		methodMapping.put("sin", "sin");
		methodMapping.put("sqr", "sqr");
		methodMapping.put("tan", "tan");
		methodMapping.put("chr", "chr");
		methodMapping.put("int", "int");
		// Keys keep their own casing. precisionEvaluate and PrecisionEvaluate are therefore
		// separate entries, and NumberFormat maps to a differently cased target.
		methodMapping.put("NumberFormat", "numberFormat");
		methodMapping.put("PrecisionEvaluate", "PrecisionEvaluate");
		methodMapping.put("DecimalFormat", "DecimalFormat");
		methodMapping.put("LSCurrencyFormat", "LSCurrencyFormat");
		methodMapping.put("LSEuroCurrencyFormat", "LSEuroCurrencyFormat");
		methodMapping.put("LSNumberFormat", "LSNumberFormat");
		methodMapping.put("DollarFormat", "DollarFormat");

	}

}
