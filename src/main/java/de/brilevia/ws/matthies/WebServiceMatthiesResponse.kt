package de.brilevia.ws.matthies

import org.simpleframework.xml.Element

/**
 * Base of the Matthies service answers. error_code 0 means success, 3501 an invalid session.
 */
open class WebServiceMatthiesResponse {
    @field:Element(required = false)
    var error_code: Int? = null

    @field:Element(required = false)
    var error_description: String? = null
}
