/*
 * Builds ChartApplet the way a page would, with parameters served from a map through an
 * AppletStub, sized W by H and initialised, then paints it into an RGB image and checks pixels at
 * positions taken from the items' layout fields. The order matters: page runs init, which fills
 * chart and its items, paint sets the hit boxes and legend positions, and only then can mouse
 * moves or pixel lookups use them. Hit boxes are relative to the chart area, so every image lookup
 * adds chartY. Tests vary the parameters by appending pairs with with, and later pairs override
 * earlier ones.
 */
package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/** ChartApplet as a page starts it: parameters through an AppletStub, init, then paint into an image. */
public class PageTest {
    /**
     * Size of both the applet and the image it is painted into; all pixel positions in the tests
     * assume these values.
     */
    static final int W = 500, H = 360;

    /**
     * Parameters come as alternating name and value strings, so an odd count throws on params[i +
     * 1]; unlike AppletPage, lookup here is case-sensitive.
     */
    static ChartApplet page(String... params) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < params.length; i += 2)
            p.put(params[i], params[i + 1]);
        ChartApplet applet = new ChartApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) { return p.get(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int w, int h) { }
        });
        // Sizing comes before init so the applet already measures W by H when init runs.
        applet.setSize(W, H);
        applet.init();
        return applet;
    }

    static BufferedImage paint(ChartApplet applet) {
        // TYPE_INT_RGB has no alpha, so every pixel read back is opaque.
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        applet.paint(g);
        g.dispose();
        return img;
    }

    /** The colour at the middle of an item's hit box, dy pixels lower */
    static int at(BufferedImage img, ChartApplet applet, DataItem d, int dy) {
        // Adds chartY because hit boxes are relative to the chart area, and masks off the alpha
        // byte that getRGB always returns; for left 100, right 140, top 50, bottom 90, chartY 30
        // and dy 0 this reads pixel (120, 100).
        return img.getRGB((d.left + d.right) / 2, (d.top + d.bottom) / 2 + applet.chartY + dy) & 0xFFFFFF;
    }

    static DataItem item(ChartApplet applet, int series, int i) {
        // Multi-series charts keep one LegendGroup per series in chartData.series; series counts
        // from 0.
        return ((LegendGroup) applet.chart.chartData.series.elementAt(series)).points[i];
    }

    /**
     * Two series over four categories, drawn red and blue, used as the base for multi-series
     * tests.
     */
    static final String[] SERIES = {"labels", "A,B,C,D", "series1", "One", "values1", "10,20,15,30", "color1", "#FF0000",
        "series2", "Two", "values2", "5,25,10,20", "color2", "#0000FF"};

    static String[] with(String[] base, String... more) {
        // copyOf pads with nulls and arraycopy fills them, so the added pairs follow the base
        // pairs and, through HashMap.put in page, replace any with the same name.
        String[] all = java.util.Arrays.copyOf(base, base.length + more.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return all;
    }

    @Test
    public void singleSeriesChartsDrawEachItemInItsColour() {
        // The same check runs for both bar types, including a negative value, so bars below the
        // axis are covered too.
        for (String type : new String[] {"BarChart", "BarChart2"}) {
            ChartApplet a = page("type", type, "labels", "A,B,C,D", "values", "10,25,-7,40", "colors", "#FF0000,#00FF00,#0000FF,#FFFF00");
            BufferedImage img = paint(a);
            for (int i = 0; i < 4; i++)
                assertEquals(type + " " + i, a.chart.legendGroup.points[i].color.getRGB() & 0xFFFFFF, at(img, a, a.chart.legendGroup.points[i], 0));
        }
    }

    @Test
    public void stackedBarsAndAreasDrawEachSeriesInItsColour() {
        for (String type : new String[] {"BarChart3", "AreaChart"}) {
            ChartApplet a = page(with(SERIES, "type", type));
            BufferedImage img = paint(a);
            // Samples three pixels below the centre of category B's hit box in each series.
            assertEquals(type, 0xFF0000, at(img, a, item(a, 0, 1), 3));
            assertEquals(type, 0x0000FF, at(img, a, item(a, 1, 1), 3));
        }
    }

    @Test
    public void lineChartDrawsEachSeriesAndLeavesOutMinusOne() {
        // The -1 in series Two marks a missing value at category B.
        ChartApplet a = page(with(SERIES, "type", "LineChart", "values2", "5,-1,10,20", "markers", "true"));
        BufferedImage img = paint(a);
        assertEquals(0xFF0000, at(img, a, item(a, 0, 2), 0));
        assertEquals(0x0000FF, at(img, a, item(a, 1, 2), 0));
        // the line goes straight from the point before to the point after, and no marker stands for it
        DataItem before = item(a, 1, 0), after = item(a, 1, 2);
        int midX = (before.left + after.left) / 2 + 4, midY = (before.top + after.top) / 2 + 4 + a.chartY;
        // Accepts either of two adjacent rows, since the line's pixels may round onto either one.
        assertTrue(0x0000FF == (img.getRGB(midX, midY) & 0xFFFFFF) || 0x0000FF == (img.getRGB(midX, midY + 1) & 0xFFFFFF));
        assertEquals(0xFFFFFF, img.getRGB(4, a.chartY + 4) & 0xFFFFFF);
        // nor does it count in the scale
        assertEquals(item(page(with(SERIES, "type", "LineChart")), 0, 0).y, item(a, 0, 0).y);
    }

    @Test
    public void oneCategoryIsChartedAsOnePoint() {
        // Only checks that a chart is built from a single category; ValueAxis reads "values" while
        // these types read "values1".
        for (String type : new String[] {"LineChart", "AreaChart"})
            assertNotNull(type, page("type", type, "labels", "A", "values1", "5").chart);
        assertNotNull(page("type", "ValueAxis", "labels", "A", "values", "5").chart);
    }

    @Test
    public void valueAxisDrawsALineOrAFilledArea() {
        String[] data = {"type", "ValueAxis", "labels", "A,B,C", "values", "10,30,20", "chartcolor", "#008000"};
        ChartApplet line = page(data);
        BufferedImage img = paint(line);
        // Point 1 holds the largest value; its centre lies on the line, while 20 pixels lower is
        // chart colour only when fill is set.
        assertEquals(0x008000, at(img, line, line.chart.legendGroup.points[1], 0));
        assertNotEquals(0x008000, at(img, line, line.chart.legendGroup.points[1], 20));

        ChartApplet area = page(with(data, "fill", "true"));
        assertEquals(0x008000, at(paint(area), area, area.chart.legendGroup.points[1], 20));
    }

    static int[] pieMiddle(ChartApplet a, DataItem d) {
        // Places a point at half the radius along the middle angle of the slice, inside a pie box
        // the test assumes starts at x 10 and y chartY, W - 30 wide and gridHeight - 45 high; the
        // sine is subtracted because angles run counterclockwise while image y grows downward.
        int pieWidth = W - 30, pieHeight = a.chart.gridHeight - 45;
        double angle = Math.toRadians((d.startAngle + d.endAngle) / 2.0);
        return new int[] {10 + pieWidth / 2 + (int) (Math.cos(angle) * pieWidth / 4), a.chartY + pieHeight / 2 - (int) (Math.sin(angle) * pieHeight / 4)};
    }

    @Test
    public void pieChartDrawsEachSliceInItsColour() {
        // Values 30 and 10 give slice A three quarters of the circle and slice B one quarter.
        ChartApplet a = page("type", "PieChart", "labels", "A,B", "values", "30,10", "colors", "#FF0000,#0000FF");
        BufferedImage img = paint(a);
        for (DataItem d : a.chart.legendGroup.points) {
            int[] p = pieMiddle(a, d);
            assertEquals(d.color.getRGB() & 0xFFFFFF, img.getRGB(p[0], p[1]) & 0xFFFFFF);
        }
    }

    static void move(ChartApplet a, int x, int y) {
        // dispatchEvent delivers the move at once, so the chart's label is updated by the time the
        // next line runs; x and y are applet coordinates, which is why callers add chartY.
        a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
    }

    @Test
    public void theItemUnderTheMouseIsHighlightedWithItsText() {
        ChartApplet a = page("labels", "A,B", "values", "10,40", "colors", "#FF0000,#0000FF", "prefix", "$", "suffix", "%", "highlight", "#00FF00");
        // Painting first sets the hit boxes that the mouse move is tested against.
        paint(a);
        DataItem d = a.chart.legendGroup.points[1];
        move(a, (d.left + d.right) / 2, (d.top + d.bottom) / 2 + a.chartY);
        assertSame(d, a.chart.label);
        // The hover text is prefix, value and suffix joined.
        assertEquals("$40%", d.text);
        assertEquals(0x00FF00, at(paint(a), a, d, 0));

        // Moving to a point outside every item clears the label and restores the item's own
        // colour.
        move(a, 1, 1);
        assertNull(a.chart.label);
        assertEquals(0x0000FF, at(paint(a), a, d, 0));

        ChartApplet pie = page("type", "PieChart", "labels", "A,B", "values", "30,10", "prefix", "$", "suffix", "%");
        paint(pie);
        DataItem slice = pie.chart.legendGroup.points[0];
        int[] p = pieMiddle(pie, slice);
        move(pie, p[0], p[1]);
        assertSame(slice, pie.chart.label);
        // No highlight parameter is given here, yet the slice turns yellow; its text also carries
        // 75 because 30 is 75 per cent of the total 40.
        assertEquals(0xFFFF00, paint(pie).getRGB(p[0], p[1]) & 0xFFFFFF);
        assertTrue(slice.text, slice.text.startsWith("$30%") && slice.text.contains("75"));
    }

    @Test
    public void theLegendShowsTheItemOrSeriesColours() {
        ChartApplet pie = page("type", "PieChart", "labels", "A,B", "values", "30,10", "colors", "#FF0000,#0000FF");
        BufferedImage img = paint(pie);
        for (DataItem d : pie.chart.legendGroup.points)
            assertEquals(d.color.getRGB() & 0xFFFFFF, img.getRGB(d.hitX + 5, d.hitY + 5) & 0xFFFFFF);

        ChartApplet line = page(with(SERIES, "type", "LineChart", "columns", "2"));
        img = paint(line);
        assertEquals(0xFF0000, img.getRGB(16, line.legendY + 6) & 0xFFFFFF);
        // With two columns the legend splits W - 20 into halves, so series Two's swatch sits (W -
        // 20) / 2 pixels to the right of series One's.
        assertEquals(0x0000FF, img.getRGB(16 + (W - 20) / 2, line.legendY + 6) & 0xFFFFFF);
    }

    @Test
    public void aFixedScaleChangesTheBars() {
        ChartApplet auto = page("values", "10,40");
        ChartApplet fixed = page("values", "10,40", "min", "0", "max", "200");
        paint(auto);
        paint(fixed);
        DataItem a = auto.chart.legendGroup.points[1], f = fixed.chart.legendGroup.points[1];
        // Both bars share a baseline; against a maximum of 200 the value 40 must rise less than
        // half as high as it does on the automatic scale.
        assertEquals(a.bottom, f.bottom);
        assertTrue(f.top > a.top + (a.bottom - a.top) / 2);
    }

    @Test
    public void aBadColourLeavesTheDefaultAndNoDataShowsOnlyTheTitle() {
        ChartApplet bad = page("values", "10,40", "background", "#12345Z");
        // The invalid colour is ignored, so the bottom-left pixel keeps the white default
        // background.
        assertEquals(0xFFFFFF, paint(bad).getRGB(1, H - 1) & 0xFFFFFF);

        // All zero values, and an area chart with no positive value, both leave chart null, so
        // only the title band is drawn.
        for (ChartApplet a : new ChartApplet[] {page("values", "0,0", "title", "T"),
                page("type", "AreaChart", "values1", "-5,-3", "values2", "-1,0", "title", "T")}) {
            assertNull(a.chart);
            BufferedImage img = paint(a);
            assertEquals(0xC0C0C0, img.getRGB(10, 10) & 0xFFFFFF);
            assertEquals(0xFFFFFF, img.getRGB(W / 2, H / 2) & 0xFFFFFF);
        }
        BarChart empty = new BarChart(10, 0, W, H, Color.white, Color.black, 12);
        empty.fixedRange = true;
        // A fixed-range chart rejects a series with no points.
        assertFalse(empty.acceptLegendGroup(0, new LegendGroup(0), "", ""));
    }

    static String field(Object chart, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass would throw NoSuchFieldException here.
        Field f = chart.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(chart);
    }

    @Test
    public void stackedChartsWriteThePrefixBeforeAndTheSuffixAfterTheValue() throws Exception {
        for (String type : new String[] {"BarChart3", "AreaChart"}) {
            ChartApplet a = page(with(SERIES, "type", type, "prefix", "$", "suffix", "%"));
            // topLabel is read from the chart's private field, since the test needs its formatted
            // text.
            String top = field(a.chart, "topLabel");
            assertTrue(type + " " + top, top.startsWith("$") && top.endsWith("%"));
        }
    }

    @Test
    public void horizontalBarsOfBothSignsTakeTheirShareOfMaxOnHalfTheWidth() {
        ChartApplet a = page("type", "BarChart2", "values", "-10,25,-7,40");
        DataItem[] p = a.chart.legendGroup.points;
        assertTrue(p[3].barLength > 0 && p[2].barLength < 0);
        // Lengths are signed, negative bars point left; -10 should be about a quarter of 40's
        // length and 25 about 25/40 of it, within one pixel for rounding.
        assertEquals(-p[3].barLength / 4.0, p[0].barLength, 1.0);
        assertEquals(p[3].barLength * 25 / 40.0, p[1].barLength, 1.0);
    }
}
