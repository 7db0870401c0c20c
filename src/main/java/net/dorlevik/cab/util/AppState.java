/*
 * A public class that declares no fields, constructors or methods.
 */
package net.dorlevik.cab.util;

public class AppState {
}
