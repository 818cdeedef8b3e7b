package coldfusion.sql.imq;

 /* this class implements
    SQL's three-valued logic for evaluating WHERE clauses */

public class Ternary {

    /**
     * These values are bit patterns: AND is bitwise and, OR is bitwise or. For example, TRUE &
     * UNKNOWN is 3 & 1 = 1, which is UNKNOWN, and FALSE | UNKNOWN is 1, also UNKNOWN.
     */
    public static int TRUE = 3;
    public static int FALSE = 0;
    public static int UNKNOWN = 1;

    private int val;
    public Ternary() {
        val = UNKNOWN;
    }


    public Ternary(boolean b) {
        val = (b ? TRUE : FALSE);
    }

    public Ternary(Ternary t) {
        this.val = t.val;
    }

    // Beware, this is probably something you would need to use only internally!
    public Ternary(int i) {
        val = i;
    }

    public boolean isFalse() {
        return (val == FALSE);
    }


    public boolean isTrue() {
        return (val == TRUE);
    }

    public boolean isUnknown() {
        return (val == UNKNOWN);
    }

    public Ternary AND(Ternary t) {
        return new Ternary(val & t.val);
    }

    public Ternary OR(Ternary t) {
        return new Ternary(val | t.val);
    }

    public Ternary NOT() {
        if (val == UNKNOWN)
            return new Ternary();
        else
            // keep only the bits used by TRUE so that NOT(TRUE) is FALSE and vice versa
            return new Ternary(~val & TRUE);
    }
}
