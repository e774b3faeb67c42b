/*
 * Describes the getSession SOAP call. getData supplies login and password to the request base, and
 * the reply is parsed into an Envelope whose Body holds a getSessionResponse carrying a session
 * id.
 */
package de.brilevia.ws.matthies

import de.brilevia.ws.soap.BaseBody
import de.brilevia.ws.soap.ISoapResponse

import org.simpleframework.xml.Default
import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

class GetSession(val login: String?, val password: String?) : WebServiceMatthiesRequest("getSession") {

    override fun getData(out: MutableMap<String, Any?>) {
        out.put("login", login)
        out.put("password", password)
    }

    override fun <T : ISoapResponse<*>> getSoapResponseClass(): Class<T> {
        return SoapResponse::class.java as Class<T>
    }

    /**
     * required = false lets Simple XML leave absent elements null instead of failing.
     */
    @Default(required = false)
    class Response : WebServiceMatthiesResponse() {
        var session: SessionOut? = null
    }

    @Default(required = false)
    class SessionOut {
        var session_id: String? = null
    }

    @Default(required = false)
    class Body : BaseBody() {
        var getSessionResponse: Response? = null
    }

    @Root(name = "Envelope", strict = false)
    @Namespace(prefix = "soap")
    class SoapResponse : ISoapResponse<Response> {
        @field:Element
        var Body: Body? = null

        /**
         * Checks the body for a SOAP fault before reading it; a missing Body yields null rather
         * than an exception.
         */
        override val data: Response?
            get() {
                Body?.throwIfSoapFault()
                return Body?.getSessionResponse
            }
    }
}
