package edu.uci.marathon;

import java.awt.Color;

/** This class links a color with a string to show the user */
class ColorString
{
    /** Label of the object we are trying to describe */
    String label = null;
    /** Color of the object we are trying to describe */
    Color color = null;
    
    /** An optional tooltip */
    String tooltip = null;

    /** Constructor */
    ColorString(String label, Color color) {
        // The tooltip stays null here, so the renderer shows the cell without one.
        this.label = label;
        this.color = color;
    }    

    /** Constructor
     * @param tooltip the tooltip to associate with this label/colour */
    ColorString(String label, Color color, String tooltip) {
        this.label = label;
        this.color = color;
        this.tooltip = tooltip;
    }    
}  //end of ColorString
