/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package edu.uci.marathon;

class Serializer$1 {
}
