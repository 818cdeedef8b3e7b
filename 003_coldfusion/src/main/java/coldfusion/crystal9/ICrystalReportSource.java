/*
 * Declares eight report-source operations that all return nothing and take numbered parameters p0,
 * p1 and so on. Apart from refresh and cancel, each begins with an int followed by two strings.
 * Every method may throw IOException or AutomationException.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ICrystalReportSource
    extends Serializable
{

    public abstract void getPage(int p0, String p1, String p2, int p3, short p4)
        throws IOException, AutomationException;

    /**
     * The only member with an Object parameter, which comes last, after the short.
     */
    public abstract void getTotaller(int p0, String p1, String p2, String p3, int p4, short p5, Object p6)
        throws IOException, AutomationException;

    public abstract void getLastPageNumber(int p0, String p1, String p2, short p3)
        throws IOException, AutomationException;

    public abstract void findGroup(int p0, String p1, String p2, String p3, short p4)
        throws IOException, AutomationException;

    public abstract void findText(int p0, String p1, String p2, int p3, int p4, String p5, int p6, short p7)
        throws IOException, AutomationException;

    public abstract void drillGraph(int p0, String p1, String p2, int p3, int p4, int p5, short p6)
        throws IOException, AutomationException;

    /**
     * refresh and cancel take only the leading int.
     */
    public abstract void refresh(int p0)
        throws IOException, AutomationException;

    public abstract void cancel(int p0)
        throws IOException, AutomationException;

public static final int IID3dcc8fb4_c434_11d1_a817_00a0c92784cd = 1;
public static final String IID = "3dcc8fb4-c434-11d1-a817-00a0c92784cd";
static final int xxDummy = 0;
}
