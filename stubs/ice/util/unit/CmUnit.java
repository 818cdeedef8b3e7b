// Stand-in for ice.util.unit.CmUnit of the ICEbrowser HTML renderer (ice.*, not served by any registry).
// A length in centimetres.
package ice.util.unit;

public class CmUnit extends Unit {

    public CmUnit(double value) {
        super(value);
    }

    public double toPoints() {
        return getValue() * 72.0 / 2.54;
    }
}
