/*
 * Declares an empty public class with no fields or methods.
 */
package com.raltavia.oasis;

public class DataBindingInfo {
}
