/*
 * Declares an interface with no methods or constants of its own.
 */
package com.cylalix.d.util;

public interface EmptyMarker {
}
