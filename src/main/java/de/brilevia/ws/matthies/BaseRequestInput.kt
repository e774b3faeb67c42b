package de.brilevia.ws.matthies

import org.simpleframework.xml.Element

/**
 * Base of the inputs that are posted as serialized XML; WebServiceMatthies sets the session id.
 */
open class BaseRequestInput {
    @field:Element(required = false)
    var session_id: String? = null
}
