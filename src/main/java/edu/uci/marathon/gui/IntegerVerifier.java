package edu.uci.marathon.gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * A simple extension of {@code InputVerifier} which will ensure that
 * a text component has an integer value. If created with {@code positive}
 * set, the verifier will also ensure that the value is positive. The verifier
 * will attempt to parse the value of the component into an integer.
 * If both properties are met, the verification succeeds on the component.
 * Else, the verification fails. In this way, invalid data can be trapped
 * before being offered to a model.
 * 
 */
public class IntegerVerifier extends InputVerifier 
{
    /**
     * Whether to check positive.
     */
    private boolean positive = false;
    
    public IntegerVerifier() {}
    
    /**
     * @param positive whether the value must also be greater than zero
     */
    public IntegerVerifier(boolean positive) { this.positive = positive; }

    /**
     * @param component the text component to check
     * @return whether the component's text is an acceptable integer
     */
    @Override
    public boolean verify(JComponent component)
    {
        int value;
        try
        {
            // Empty text, spaces, decimals, or values outside int range such as 2147483648 fail to
            // parse and are rejected.
            value = Integer.valueOf(((JTextComponent)component).getText());
            // With positive set, zero is rejected as well as negatives.
            if (positive && value <= 0)
                return false;
            else
                return true;
        }
        catch (NullPointerException ex)
        {
            // Covers the text component returning null text.
            return false;
        }
        catch (NumberFormatException ex)
        {
            return false;
        }
    }
}
