/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evrotia.core.framework.mars.motion;

class EmptyMotion {
}
