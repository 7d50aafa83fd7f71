/*
 * Declares an empty public class that has no fields or methods.
 */
package com.ixdatix.hopestudent;

public class Config {
}
