/*
 * Mutable static start index, 1 by default, readable and writable from any class.
 */
package app.model;

public class Defaults {
    public static int startIndex=1;
}
