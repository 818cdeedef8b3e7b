package coldfusion.tagext.net.exchange;

import java.util.HashMap;

/* Implemented by any tag that accepts filters through addFilter
*/


public interface  ExchangeFilterable {
    /**
     * The map holds only the keys "value", "from" and "to", and only for attributes that were set.
     */
    void addFilter(String attribName, HashMap map);
}
