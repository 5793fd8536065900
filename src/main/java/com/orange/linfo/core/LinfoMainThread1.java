/*
 * Declares an empty class in the core package, holding no fields or methods.
 */
package com.orange.linfo.core;

public class LinfoMainThread1 {
}
