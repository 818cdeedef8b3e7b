/*
 * Declares a one-method interface that reads a title string, together with the interface ID its
 * proxy registers under.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ICrystalReportProperties
    extends Serializable
{
    public abstract String getTitle()
        throws IOException, AutomationException;

public static final int IID3dcc8fb5_c434_11d1_a817_00a0c92784cd = 1;
public static final String IID = "3dcc8fb5-c434-11d1-a817-00a0c92784cd";
static final int xxDummy = 0;
}
