package coldfusion.sql.imq;

/**
 * Comparator that treats every comparison as unknown.
 */

class UnknownComparator extends Comparator {

    UnknownComparator() {
    }

    /**
     *  NULL, as handled by the conditional operators, means an Unknown value.
     *  The operation cannot be established as true or false, until the value(s)
     *  for the operands are known.
     *  
     * @param objL left operand
     * @param objR right operand
     * @return  -1 indicates FALSE.
     */
    int compare(Object objL, Object objR) {
        return -1;
    }
}
