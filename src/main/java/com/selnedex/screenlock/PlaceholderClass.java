/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.selnedex.screenlock;

class PlaceholderClass {
}
