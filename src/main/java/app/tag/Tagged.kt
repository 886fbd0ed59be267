/*
 * Marker interface with no members and a covariant type parameter.
 */
package app.tag

interface Tagged<out T>
