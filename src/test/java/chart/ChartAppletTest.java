/*
 * Calls ChartApplet's axis-tick and hex-colour helpers directly, without a stub or init, and
 * compares their results with fixed expected values.
 */
package chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import org.junit.Test;

public class ChartAppletTest {
    private final ChartApplet applet = new ChartApplet();

    /**
     * Each expected array holds the tick values followed by one extra entry, the number of
     * decimals; for a maximum of 0.37 the ticks step by 0.1 and that last entry is 2.
     */
    @Test
    public void automaticScaleRoundsTheStepAndGivesTheDecimalsLast() {
        assertArrayEquals(new double[] {0, 10, 20, 30, 40, 0}, applet.computeAxisTicks(5, 0, 37, true, 0), 1e-9);
        assertArrayEquals(new double[] {0, 0.1, 0.2, 0.3, 0.4, 2}, applet.computeAxisTicks(5, 0, 0.37, true, 0), 1e-9);
        assertArrayEquals(new double[] {0, 930, 1860, 2790, 3720, 0}, applet.computeAxisTicks(5, 0, 3700, true, 0), 1e-9);
        assertArrayEquals(new double[] {0, 250, 500, 750, 1000, 0}, applet.computeAxisTicks(5, 0, 1000, true, 0), 1e-9);
    }

    /**
     * With automatic scaling off the ticks start at the given minimum, here 5 stepping by 10 up to
     * 45 for a maximum of 42, and the last argument becomes the decimals entry.
     */
    @Test
    public void fixedScaleRoundsToIntegersOrToTheGivenDecimals() {
        assertArrayEquals(new double[] {5, 15, 25, 35, 45, 0}, applet.computeAxisTicks(5, 5, 42, false, 0), 1e-9);
        assertArrayEquals(new double[] {0, 1, 2, 3, 4, 1}, applet.computeAxisTicks(5, 0, 3.7, false, 1), 1e-9);
    }

    /**
     * Six hex digits parse to the same channels with or without a leading hash; null, five digits,
     * a non-hex digit or any other leading character are rejected.
     */
    @Test
    public void hexColorsWithOrWithoutHashAndWhatIsNotOne() {
        assertTrue(applet.isHexColor("1a2B3c"));
        assertTrue(applet.isHexColor("#FF8000"));
        assertEquals(new Color(0x1A, 0x2B, 0x3C), applet.parseHexColor("1a2B3c"));
        assertEquals(new Color(255, 128, 0), applet.parseHexColor("#FF8000"));
        assertFalse(applet.isHexColor(null));
        assertFalse(applet.isHexColor("12345"));
        assertFalse(applet.isHexColor("#12345G"));
        assertFalse(applet.isHexColor("x123456"));
    }
}
