/*
 * Holds display text; DataItem inherits it, and the tests read it as an item's hover text.
 */
package chart;

public class Label {
    public String text;
}
