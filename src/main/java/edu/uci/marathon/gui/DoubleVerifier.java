package edu.uci.marathon.gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * The double twin of {@code IntegerVerifier}: ensures that a text component holds a double
 * value, and with {@code positive} set, that the value is greater than zero.
 */
public class DoubleVerifier extends InputVerifier 
{
    /**
     * Whether to check positive.
     */
    private boolean positive = false;
    
    public DoubleVerifier() {}
    
    /**
     * @param positive whether the value must also be greater than zero
     */
    public DoubleVerifier(boolean positive) { this.positive = positive; }

    /**
     * @param component the text component to check
     * @return whether the component's text is an acceptable double
     */
    @Override
    public boolean verify(JComponent component)
    {
        try
        {
            double value = Double.parseDouble(((JTextComponent)component).getText());
            return !positive || value > 0;
        }
        catch (NullPointerException ex)
        {
            return false;
        }
        catch (NumberFormatException ex)
        {
            return false;
        }
    }
}
