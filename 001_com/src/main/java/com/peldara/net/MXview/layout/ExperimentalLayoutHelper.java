/*
 * Declares a public class that has no fields or methods.
 */
package com.peldara.net.MXview.layout;

public class ExperimentalLayoutHelper {

}
