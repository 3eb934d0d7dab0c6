/*
 * Declares TextMarker, an interface with no members of its own that only extends markers.a.
 */
package unnamed

interface TextMarker : kotlin.jvm.internal.markers.a
