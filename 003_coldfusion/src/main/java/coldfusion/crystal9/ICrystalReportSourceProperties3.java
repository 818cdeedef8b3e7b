/*
 * Extends ICrystalReportSourceProperties2 with a single operation, setContainer, which takes an
 * untyped Object and returns nothing, under its own IID string.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

public interface ICrystalReportSourceProperties3 extends ICrystalReportSourceProperties2, java.io.Serializable {
    public final static int 	IID25a6cb81_5a76_11d3_bfc3_00a0c9da4fa2 = 1;

    public static final String IID = "25a6cb81-5a76-11d3-bfc3-00a0c9da4fa2";

    public static final int xxDummy = 0;


    public void setContainer(Object param1) throws java.io.IOException, AutomationException;

}
