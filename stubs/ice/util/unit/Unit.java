// Stand-in for ice.util.unit.Unit of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// A length; the page format works in points (1/72 inch).
package ice.util.unit;

public abstract class Unit {

    private final double value;

    protected Unit(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    /** The length in points. */
    public abstract double toPoints();
}
