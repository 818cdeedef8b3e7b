// Stand-in for ice.util.unit.PointUnit of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// A length in points.
package ice.util.unit;

public class PointUnit extends Unit {

    public PointUnit(double value) {
        super(value);
    }

    public double toPoints() {
        return getValue() * 1.0;
    }
}
