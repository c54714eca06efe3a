package edu.uci.marathon;

/**
 *
 * Various helping functions
 *
 */

public class Utils {

    
    
    /**
     * Converts a double value to string with a given precision.
     * @param number a double number
     * @param precision number of digits after the decimal point
     * @return result string
     * @throws NumberFormatException declared for conversion errors.
     */
    static public String formatDouble(double number, int precision) throws NumberFormatException {
        
        String str_number = Double.toString(number);
        String str_mantissa = null;
        String str_power = null;
        int dot_position = -1;
        int Epos = -1;
        
        // Double.toString output for a finite value always contains a dot and uses 'E' for
        // exponents.
        dot_position = str_number.indexOf('.');
        Epos = str_number.indexOf('e');
        if (Epos == -1) Epos = str_number.indexOf('E');
        
        // Strings without a dot, such as "NaN" and "Infinity", are returned unchanged.
        if (dot_position == -1) return str_number;
        
        if (Epos == -1) {
            str_mantissa = str_number;
        }
        else {
            str_mantissa = str_number.substring(0, Epos);
            str_power = str_number.substring(Epos+1);
        }
        
        // cut extra digits after the decimal point
        if ((str_mantissa.length()-dot_position-1) > precision) {
            // Truncates and never rounds. 3.14159 with precision 2 gives "3.14". 1.23456789E-5
            // with precision 3 gives "1.234E-5". Precision 0 keeps the dot: "3.".
            str_mantissa = str_mantissa.substring(0, dot_position+precision+1);
        }
        
        str_number = str_mantissa;
        if (str_power != null) {
            str_number += 'E';
            str_number += str_power;
        }
        return str_number;
    }



    
    /**
     * Converts a double value to string that fits the space of strlen characters.
     * @param d double number
     * @param str_len allowed string length
     * @return result string
     * @throws NumberFormatException declared for conversion errors.
     */
   static public String fitDouble(double d, int str_len) throws NumberFormatException {
        String str_number = Double.toString(d);
        String str_mantissa = null;
        String str_power = null;
        int dot_position = -1;
        int Epos = -1;
        int diff = -1;
            
        // Shorter strings are padded on the right with spaces to exactly str_len.
        while (str_number.length() < str_len) {
            str_number += " ";
        }

        if (str_number.length()==str_len) return str_number;
        
        dot_position = str_number.indexOf('.');
        Epos = str_number.indexOf('e');
        if (Epos==-1) Epos = str_number.indexOf('E');
        if (dot_position==-1) return str_number;
        
        if (Epos==-1) {
            str_mantissa = str_number;
        }
        else {
            str_mantissa = str_number.substring(0, Epos);
            str_power = str_number.substring(Epos+1);
        }
        
        // Characters to remove. For example, "3.14159265" with str_len 5 gives diff 5 and the
        // result "3.141". "1.2345678E10" with str_len 6 gives "1.2E10".
        diff = str_number.length()-str_len;
        
        // if removing decimal digits is not enough,
        // drop the whole fractional part including the dot
        if (diff >= (str_mantissa.length()-dot_position-1)) {
            // Here the result can still be longer than str_len. For example, "123456.789" with
            // str_len 4 gives "123456".
            str_mantissa = str_mantissa.substring(0, dot_position);
        }
        else {
            str_mantissa = str_mantissa.substring(0, str_mantissa.length()-diff);
        }
        
        str_number = str_mantissa;
        if (str_power != null) {
            str_number += 'E';
            str_number += str_power;
        }        
        return str_number;            
    }

    
    /**
     * Converts integer to string that fits the space of strlen characters.
     * @param d integer number
     * @param str_len allowed string length
     * @return result string
     * @throws NumberFormatException declared for conversion errors.
     */
    static public String fitInteger(int d, int str_len) throws NumberFormatException {
        String str_number = Integer.toString(d);
        // Pads on the right with spaces. Numbers longer than str_len are returned unchanged.
        while (str_number.length() < str_len) {
            str_number += " ";
        }
        return str_number;
    }

}
