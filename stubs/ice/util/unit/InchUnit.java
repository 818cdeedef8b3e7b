// Stand-in for ice.util.unit.InchUnit of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// A length in inches.
package ice.util.unit;

public class InchUnit extends Unit {

    public InchUnit(double value) {
        super(value);
    }

    public double toPoints() {
        return getValue() * 72.0;
    }
}
