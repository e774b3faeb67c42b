package de.brilevia.ws.matthies

import de.brilevia.ws.soap.ISoapResponse

/**
 * Kotlin gives no property syntax to the generic Java getter getSoapResponseClass, so
 * WebServiceMatthies reads request.soapResponseClass through this property.
 */
val WebServiceMatthiesRequest.soapResponseClass: Class<ISoapResponse<Any?>>
    get() = getSoapResponseClass()
