/*
 * Declares an empty public class with no fields or methods.
 */
package com.synotra.haimen;

public class DataLoader {
}
