/*
 * Declares an empty class with no fields or methods.
 */
package com.wellatec.pudding.ui.scan;

public class EmptyStubA {

}
