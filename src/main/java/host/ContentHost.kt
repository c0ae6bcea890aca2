/*
 * ContentHost here is another name for variables.ContentHost, the same type.
 */
package host

typealias ContentHost = variables.ContentHost
