/*
 * Bundles the colour, line width and marker shape for one data set; the defaults are black, width
 * 1.0 and CIRCLE. Plot draws lines only for a positive width and markers only for a non-null
 * marker; Histogram uses only the colour.
 */
package edu.uci.marathon.plots;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class PlotDataStyle {

    public static final Shape CIRCLE = new Ellipse2D.Float(-2.0f, -2.0f, 4.0f, 4.0f);
    public static final Shape SMALL_CIRCLE = new Ellipse2D.Float(-1.0f, -1.0f, 2.0f, 2.0f);

    private Color color = Color.BLACK;
    private float width = 1.0f;
    private Shape marker = CIRCLE;

    public PlotDataStyle() {
    }

    public PlotDataStyle(Color color, float lineWidth, Shape marker) {
        this.color = color;
        this.width = lineWidth;
        this.marker = marker;
    }

    public Color getColor() {
        return color;
    }

    public float getLineWidth() {
        return width;
    }

    public Shape getMarker() {
        return marker;
    }
}
