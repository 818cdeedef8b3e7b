/*
 * Fills a string-to-string table for string, list and encoding functions by writing each pair into
 * the methodMapping field inherited from AbstractMethodHandleMapper. The one method makes only put
 * calls, in a fixed order, and blank lines split them into three runs. The first run mostly lowers
 * or strips part of the key, the List run keeps its prefix, and the last run mostly copies each
 * key unchanged. Several keys appear in more than one put, so the order of the lines decides which
 * value is written last.
 */
package coldfusion.runtime.java;

public class StringHandleMapper extends AbstractMethodHandleMapper {
    
    @Override
    public void defineMethodMapping() {
        // Values in this run are mostly the key with its first letter lowered, as "UCase" to
        // "uCase" and "RJustify" to "rJustify". Keys that begin with an underscore, such as
        // "_insert", map to the name without it.
        methodMapping.put("Asc", "asc");
        methodMapping.put("_insert", "insert");
        methodMapping.put("UCase", "uCase");
        methodMapping.put("LCase", "lCase");
        methodMapping.put("Left", "left");
        methodMapping.put("Right", "right");
        methodMapping.put("RJustify", "rJustify");
        methodMapping.put("LJustify", "lJustify");
        methodMapping.put("CJustify", "cJustify");
        methodMapping.put("Mid", "mid");
        methodMapping.put("Len", "len");
        methodMapping.put("Trim", "trim");
        methodMapping.put("RemoveChars", "removeChars");
        methodMapping.put("Compare", "compare");
        methodMapping.put("CompareNoCase", "compareNoCase");
        methodMapping.put("RepeatString", "repeatString");
        methodMapping.put("RTrim", "rTrim");
        methodMapping.put("LTrim", "lTrim");
        methodMapping.put("ReplaceNoCase", "replaceNoCase");
        methodMapping.put("Replace", "replace");
        methodMapping.put("Wrap", "wrap");
        methodMapping.put("SpanExcluding", "spanExcluding");
        methodMapping.put("SpanIncluding", "spanIncluding");
        methodMapping.put("Reverse", "reverse");
        methodMapping.put("StripCr", "stripCr");
        methodMapping.put("_find", "find");
        methodMapping.put("_findNoCase", "findNoCase");
        methodMapping.put("_findOneOf", "findOneOf");
        methodMapping.put("GetToken", "getToken");
        // Key strings keep their case. "deserializeJson" and "decrypt" begin in lower case, while
        // "Encrypt" on the line after does not, and the later "Decrypt" is a different string from
        // "decrypt".
        methodMapping.put("deserializeJson", "deserializeJson");
        methodMapping.put("decrypt", "decrypt");
        methodMapping.put("Encrypt", "encrypt");
        methodMapping.put("EncodeForXML", "encodeForXML");
        methodMapping.put("EncodeForXMLAttribute", "encodeForXMLAttribute");
        methodMapping.put("EncodeForXPath", "encodeForXPath");
        methodMapping.put("EncodeForHTML", "encodeForHTML");
        methodMapping.put("EncodeForHTMLAttribute", "encodeForHTMLAttribute");
        methodMapping.put("EncodeForCSS", "encodeForCSS");
        methodMapping.put("EncodeForURL", "encodeForURL");
        methodMapping.put("EncodeForJavaScript", "encodeForJavaScript");
        methodMapping.put("EncodeForDN", "encodeForDN");
        methodMapping.put("EncodeForLDAP", "encodeForLDAP");
        methodMapping.put("Canonicalize", "canonicalize");
        methodMapping.put("IsSafeHTML", "isSafeHTML");
        methodMapping.put("GetSafeHTML", "getSafeHTML");
        methodMapping.put("DecodeFromURL", "decodeFromURL");
        methodMapping.put("DecodeForHTML", "decodeForHTML");    
        // An upper-case run at the start is lowered whole, so "URLEncodedFormat" maps to
        // "urlEncodedFormat" rather than "uRLEncodedFormat".
        methodMapping.put("URLEncodedFormat", "urlEncodedFormat");
        methodMapping.put("URLDecode", "urlDecode");
        methodMapping.put("ParagraphFormat", "paragraphFormat");        
        // The String-prefixed functions drop their prefix entirely, so "StringSort" gives "sort"
        // and "StringReduceRight" gives "reduceRight".
        methodMapping.put("StringSort", "sort");
        methodMapping.put("StringFilter", "filter");
        methodMapping.put("StringReduce", "reduce");
        methodMapping.put("StringReduceRight", "reduceRight");
        methodMapping.put("StringSome", "some");
        methodMapping.put("StringEvery", "every");
        methodMapping.put("StringEach", "each");
        methodMapping.put("StringMap", "map");
        
        // List keys keep their prefix and only lower its first letter, as "ListAppend" to
        // "listAppend". A few values lower more than that ("listchangeDelims", "listsort",
        // "listvalueCount", "listvalueCountNoCase"), so values have to be copied exactly rather
        // than rebuilt from the key.
        methodMapping.put("ListAppend", "listAppend");
        methodMapping.put("ListChangeDelims", "listchangeDelims");
        methodMapping.put("ListContains", "listContains");
        methodMapping.put("ListContainsNoCase", "listContainsNoCase");
        methodMapping.put("ListDeleteAt", "listDeleteAt");
        methodMapping.put("ListFind", "listFind");
        methodMapping.put("ListFindNoCase", "listFindNoCase");
        methodMapping.put("ListFirst", "listFirst");
        methodMapping.put("ListLast", "listLast");
        methodMapping.put("ListGetAt", "listGetAt");
        methodMapping.put("ListInsertAt", "listInsertAt");
        methodMapping.put("ListLen", "listLen");
        methodMapping.put("ListPrepend", "listPrepend");
        methodMapping.put("ListQualify", "listQualify");
        methodMapping.put("ListRest", "listRest");
        methodMapping.put("ListSetAt", "listSetAt");
        methodMapping.put("ListToArray", "listToArray");
        methodMapping.put("ListSort", "listsort");
        methodMapping.put("ListValueCount", "listvalueCount");
        methodMapping.put("ListValueCountNoCase", "listvalueCountNoCase");
        methodMapping.put("ListMap", "listMap");
        methodMapping.put("ListReduce", "listReduce");
        methodMapping.put("ListReduceRight", "listReduceRight");
        methodMapping.put("ListEach", "listEach");
        methodMapping.put("ListFilter", "listFilter");
        methodMapping.put("ListRemoveDuplicates", "listRemoveDuplicates");
        
        // From here most values repeat their key unchanged, case included. Several keys are put
        // again: "HTMLEditFormat", "HTMLCodeFormat" and "ParagraphFormat" twice within this run,
        // and "ParagraphFormat", "Encrypt", "URLDecode", "URLEncodedFormat", "SpanExcluding" and
        // "SpanIncluding" already above with lower-case values. Which value remains for such a key
        // depends on how methodMapping handles a repeated put.
        methodMapping.put("HTMLEditFormat", "HTMLEditFormat");
        methodMapping.put("HTMLCodeFormat", "HTMLCodeFormat");
        methodMapping.put("ParagraphFormat", "ParagraphFormat");
        // "Decrypt" is a different key string from the earlier "decrypt", yet both map to the
        // value "decrypt". That is unlike "Encrypt" on the next line, whose value keeps its
        // capital.
        methodMapping.put("Decrypt" , "decrypt");
        methodMapping.put("Encrypt" , "Encrypt");
        methodMapping.put("BinaryDecode" , "BinaryDecode");
        methodMapping.put("CharsetDecode" , "CharsetDecode");
        methodMapping.put("URLDecode" , "URLDecode");
        methodMapping.put("URLEncodedFormat" , "URLEncodedFormat");
        methodMapping.put("HTMLEditFormat" , "HTMLEditFormat");
        methodMapping.put("HTMLCodeFormat" , "HTMLCodeFormat");
        methodMapping.put("ParagraphFormat" , "ParagraphFormat");
        methodMapping.put("JSStringFormat" , "JSStringFormat");
        methodMapping.put("XmlFormat" , "XmlFormat");
        methodMapping.put("ToBinary" , "ToBinary");
        methodMapping.put("ToBase64" , "ToBase64");
        methodMapping.put("Val" , "Val");
        methodMapping.put("GenerateSecretKey" , "GenerateSecretKey");
        methodMapping.put("Hash" , "Hash");
        // As with "_find" above, the underscore keys here lose the underscore in the value. Unlike
        // that run, they keep their upper-case letters, so "_REFind" gives "REFind".
        methodMapping.put("_REFind", "REFind");
        methodMapping.put("_REFindNoCase", "REFindNoCase");
        methodMapping.put("_REMatch", "REMatch");
        methodMapping.put("_REMatchNoCase", "REMatchNoCase");
        methodMapping.put("REReplace", "REReplace");
        methodMapping.put("REReplaceNoCase", "REReplaceNoCase");
        methodMapping.put("ReplaceList", "ReplaceList");
        methodMapping.put("ReplaceListNoCase", "ReplaceListNoCase");
        methodMapping.put("SpanExcluding", "SpanExcluding");
        methodMapping.put("SpanIncluding", "SpanIncluding");
        methodMapping.put("LSParseEuroCurrency", "LSParseEuroCurrency");
        methodMapping.put("LSParseDateTime", "LSParseDateTime");
        methodMapping.put("LSIsCurrency", "LSIsCurrency");
        methodMapping.put("LSIsDate", "LSIsDate");
        methodMapping.put("LSIsNumeric" ,"LSIsNumeric");
        methodMapping.put("LSParseCurrency", "LSParseCurrency");
        methodMapping.put("LSParseNumber", "LSParseNumber");
        methodMapping.put("ParseDateTime", "ParseDateTime");
        methodMapping.put("YesNoFormat", "YesNoFormat");
        methodMapping.put("BooleanFormat", "BooleanFormat");
        methodMapping.put("InputBaseN", "InputBaseN");
        // The last entry again lowers the first letter, "PrecisionEvaluate" to
        // "precisionEvaluate", unlike the copied values just before it.
        methodMapping.put("PrecisionEvaluate", "precisionEvaluate");
    }

}
