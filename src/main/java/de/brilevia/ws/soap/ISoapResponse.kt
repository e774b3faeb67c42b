package de.brilevia.ws.soap

/**
 * A SOAP envelope as Simple XML reads it. data is the payload of its Body; it throws when the
 * Body holds a SOAP fault.
 */
interface ISoapResponse<T> {
    val data: T?
}
