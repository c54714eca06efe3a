package edu.uci.marathon;

import java.awt.Color;

/** This class links a color with a string to show the user */
class ColorString
{
    /** Label of the object we are trying to describe */
    String s = null;
    /** Color of the object we are trying to describe */
    Color c = null;
    
    /** An optional tooltip */
    String tooltip = null;

    /** Constructor */
    ColorString(String s1, Color c1) {
        // The tooltip stays null here, so the renderer shows the cell without one.
        s = s1;
        c = c1;
    }    

    /** Constructor
     * @param tooltip the tooltip to associate with this label/colour */
    ColorString(String s1, Color c1, String tooltip) {
        s = s1;
        c = c1;
        this.tooltip = tooltip;
    }    
}  //end of ColorString
