package de.brilevia.ws.soap

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Base of the SOAP Body classes: holds the SOAP fault, if the service answered with one.
 */
open class BaseBody {
    @field:Element(name = "Fault", required = false)
    var fault: Fault? = null

    fun throwIfSoapFault() {
        val f = fault ?: return
        throw Exception("SOAP fault ${f.faultcode}: ${f.faultstring}")
    }

    @Root(name = "Fault", strict = false)
    class Fault {
        @field:Element(required = false)
        var faultcode: String? = null

        @field:Element(required = false)
        var faultstring: String? = null
    }
}
