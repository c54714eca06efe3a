package edu.uci.marathon;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders cell of specific color */
class ColoredCellRenderer extends DefaultTableCellRenderer
{
    /** Method that sets cell's color
     * 
     * @param table the table
     * @param value cell's value
     * @param isSelected true/false that specifies if cell is selected
     * @param hasFocus true/false that specifies if cell has focus
     * @param row row of the cell
     * @param column column of the cell
     * @return a reference to this very cell */
     @Override
     public Component getTableCellRendererComponent(
                        JTable table,
                        Object value,
                        boolean isSelected,
                        boolean hasFocus,
                        int row,
                        int column) {

       // The table may be null. The cell is then shown enabled.
       this.setEnabled(table == null  ||  table.isEnabled());

       // Every value in a column using this renderer must be a ColorString. Anything else throws
       // ClassCastException.
       this.setBackground(((ColorString)value).color);
       
       if(((ColorString)value).tooltip != null)
    	   this.setToolTipText(((ColorString)value).tooltip); 
       else
    	   this.setToolTipText(null);

       // This runs after setBackground, which DefaultTableCellRenderer keeps as its unselected
       // background. Only the label string is passed in.
       super.getTableCellRendererComponent(
               table, ((ColorString)value).label, isSelected,
               hasFocus, row, column);

       return this;
     }  //end of getTableCellRendererComponent method
}  //end of ColoredCellRenderer
