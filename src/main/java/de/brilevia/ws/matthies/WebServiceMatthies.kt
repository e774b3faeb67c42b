/*
 * Builds SOAP envelopes from request objects, posts them with OkHttp to the configured basket URL
 * and parses the XML reply with Simple XML into a typed response wrapped in WebResponse. A session
 * id shared through a Ref.ObjectRef is written into every envelope. When that id is null, or the
 * server answers with error code 3501, a new session is fetched under a lock and the request is
 * retried once with renewal turned off. getResponse turns most failures into a WebResponse
 * carrying the exception, and getResponseData rethrows them.
 */
package de.brilevia.ws.matthies

import android.util.Log
import android.util.Xml
import de.brilevia.app.TeccatApp
import de.brilevia.core.DebugTimer
import de.brilevia.core.F
import de.brilevia.core.Locker
import de.brilevia.dataservice.http.OkHttp
import de.brilevia.dataservice.web.WebApplicationException
import de.brilevia.dataservice.web.WebResponse
import de.brilevia.ws.soap.ISoapResponse
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import org.simpleframework.xml.core.Persister
import org.simpleframework.xml.transform.RegistryMatcher
import org.simpleframework.xml.transform.Transform
import org.xmlpull.v1.XmlSerializer

/**
 * sessionId is a mutable holder, so every holder of the same Ref sees the id stored by a renewal.
 */
class WebServiceMatthies(private var sessionId: Ref.ObjectRef<String?>)
{
    /**
     * Read once when the object is built, so later config changes do not reach this instance.
     */
    val url: String = TeccatApp.getAppContext().config.clientConfig.basketUrl

    // Requests a new session and stores its id in sessionId
    private val renewSession = object : F.ExceptionMethod<Void, Int, Exception>()
    {
        override fun perform(args: Void?): Int
         {
             // Passes canRenewSession false so that a failing login cannot start another renewal.
             // A reply without a session stores null.
             sessionId.element = this@WebServiceMatthies.getResponseData<GetSession.Response>(GetSession("example-user", "PASSWORD_PLACEHOLDER"),false)?.session?.session_id
             return 0
         }
    }

    /**
     * Throws the exception captured by getResponse, otherwise returns the parsed data, which can
     * still be null.
     */
    fun <T : WebServiceMatthiesResponse?> getResponseData(request: WebServiceMatthiesRequest, canRenewSession: Boolean = true): T?
    {
        val response = getResponse<T>(request, canRenewSession)
        if (response.exception != null)
            throw response.exception

        return response.data
    }

    fun <T : WebServiceMatthiesResponse?> getResponse(request: WebServiceMatthiesRequest, canRenewSession: Boolean = true): WebResponse<T?>
    {
        // Fetches a session first, then recurses with renewal disabled, so each call renews at
        // most once here.
        if(sessionId.element==null && canRenewSession) {
            // The lock key is the class name, so renewals from all instances run one at a time. A
            // non-null result is thrown, and this throw sits outside the try below, so it leaves
            // getResponse.
            val ex = Locker.lock(WebServiceMatthies::class.java.name, renewSession)
            if(ex!=null)
                throw ex

            return getResponse(request,false)
        }

        val timer = DebugTimer.startTopic("WS_Matthies"+request.javaClass.simpleName)
        var response: WebResponse<T?>
        try
        {
            var reqDuration: Long = 0
            try
            {
                val soapRequest = getSoapRequest(request)
                timer.trace("SOAP request created", "Length: " + soapRequest.length, soapRequest.length.toLong())

                if (DebugTimer.ENABLED)
                    Log.e("WS_Matthies: Request " + request.javaClass.simpleName, soapRequest)

                val requestTimerStart = System.currentTimeMillis()
                val stream:InputStream
                try
                {
                    // The SOAPAction value is the fixed prefix joined with the request's
                    // soapMethod.
                    stream = OkHttp.getInstance().getSoapResponse(url,soapRequest, "urn:xmethods-delayed-quotes#" + request.soapMethod)
                } catch (exc: Exception)
                {
                    // Network failures become code -1 and are caught by the outer handler below.
                    throw WebApplicationException(-1,exc.message)
                }
                finally
                {
                    // Set in finally so the duration is also kept in error responses.
                    reqDuration = System.currentTimeMillis() - requestTimerStart
                }
                timer.trace("HTTP response received")

                try
                {
                    val data: Any? = getResponse(stream, request.soapResponseClass, request)
                    @Suppress("UNCHECKED_CAST")
                    response = WebResponse<T?>(reqDuration, data as T?, "")
                } catch (ex: Exception) {
                    // A parse failure is kept in the response rather than thrown, leaving data
                    // null, so the 3501 check below does not fire.
                    response = WebResponse<T?>(WebApplicationException(-1,ex),reqDuration)
                }

                // Missing data counts as -1, so only a real 3501 triggers renewal. For example,
                // error_code 3501 on the first call renews and retries with canRenewSession false.
                // A second 3501 then falls through to the check below and is thrown as an error.
                if ((response.data?.error_code ?: -1) == 3501 && canRenewSession)
                {
                    // Error 3501: renew the session
                    timer.trace("(${response.data?.error_code}) renewSession")

                    if(canRenewSession) {
                        val ex = Locker.lock(WebServiceMatthies::class.java.name, renewSession)
                        if(ex!=null) {
                            throw ex
                        }
                        //Retry
                        return getResponse(request, false)
                    }
                }

                // Data with a non-zero code is thrown and then captured below. Null data with no
                // exception gives -1 and so becomes "Unknown error" with a null code.
                if (response.exception == null && (response.data?.error_code ?: -1) != 0)
                    throw WebApplicationException(response.data?.error_code, response.data?.error_description ?: "Unknown error")
            }
            catch (ex: Exception)
            {
                timer.trace("ERROR", ex.toString())
                // Every exception in this block ends up in the returned response, including a
                // failed renewal during a 3501 retry.
                response = WebResponse<T?>(ex, reqDuration)
            }
        }
        finally
        {
            // Runs on every path, including the early retry returns.
            timer.endTopic(true)
        }

        return response
    }

    fun getSoapRequest(request: WebServiceMatthiesRequest): String
    {
        val sb = StringWriter()

        val xmlserializer = Xml.newSerializer()
        xmlserializer.setOutput(sb)
        xmlserializer.startDocument("UTF-8", null)

        xmlserializer.startTag("", "soap:Envelope")
        xmlserializer.attribute("", "xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/")
        xmlserializer.attribute("", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance")
        xmlserializer.attribute("", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema")
        xmlserializer.startTag("", "soap:Body")

        val postData = request.postData
        if(postData!=null)
        {
            // With postData, the object itself carries session_id and is serialized whole by
            // Persister.
            postData.session_id = sessionId.element
            setPostData(xmlserializer,postData,sb)
        }
        else
        {
            xmlserializer.startTag("", request.methodParamName)
            xmlserializer.attribute("", "xmlns", WebServiceMatthies.XMLNS_METHOD_ATTRIBUTE)

            // When writeData reports that it wrote the fields, session_id is appended after them.
            // Otherwise the data map is written in its key order.
            if(request.writeData(xmlserializer))
            {
                request.writeString(xmlserializer,"session_id",sessionId.element)
            }
            else
            {
                val data = request.data
                data["session_id"] = sessionId.element

                for (key in data.keys)
                {
                    xmlserializer.startTag("", key)
                    // Null values become empty elements.
                    xmlserializer.text(F.toString(data[key]) ?: "")
                    xmlserializer.endTag("", key)
                }
            }

            xmlserializer.endTag("", request.methodParamName)
        }

        xmlserializer.endTag("", "soap:Body")
        xmlserializer.endTag("", "soap:Envelope")
        xmlserializer.endDocument()

        return sb.toString()
    }

    fun setPostData(xmlserializer:XmlSerializer,data: Any, writer: StringWriter)
    {
        val registryMatcher = RegistryMatcher()
        val serializer = Persister(registryMatcher)
        val baos = ByteArrayOutputStream()
        serializer.write(data, baos)
        // Flushing pushes the tags the serializer has buffered into the writer before the
        // Persister output is appended. Without it, the appended body could land ahead of the
        // envelope tags.
        xmlserializer.flush()
        writer.append(baos.toString())
    }

    /**
     * The stream is always closed, and a failed close is only printed.
     */
    fun <S:ISoapResponse<T>,T> getResponse(stream: InputStream, sClass:Class<S>,request: WebServiceMatthiesRequest):T?
    {
        try
        {
            val registryMatcher = RegistryMatcher()
            // Dates in the reply are read and written as yyyy-MM-dd, for example 2020-01-31.
            registryMatcher.bind(Date::class.java, DateFormatTransform("yyyy-MM-dd"))
            if (DebugTimer.ENABLED)
            {
                // The stream is consumed here for logging, so parsing must use the string copy.
                val s = F.read(stream)
                Log.e("WS: response " + request.javaClass.simpleName, s)
                // Non-strict reading skips elements that the response class does not map.
                return Persister(registryMatcher).read(sClass, s, false).data
            }

            return Persister(registryMatcher).read(sClass, stream, false).data
        }
        finally
        {
            try
            {
                stream.close()
            }
            catch (ex: IOException)
            {
                ex.printStackTrace()
            }
        }
    }

    class DateFormatTransform(val format: String) : Transform<Date>
    {
        /**
         * Locale.US keeps digits and formatting independent of the device locale. Each getResponse
         * call builds its own instance.
         */
        var dateFormat: SimpleDateFormat = SimpleDateFormat(format, Locale.US)

        override fun write(value: Date?): String
        {
            return dateFormat.format(value)
        }

        override fun read(value: String?): Date
        {
            return dateFormat.parse(value)
        }
    }

    companion object
    {
        // Namespace set on the method element in the map and writeData paths.
        const val XMLNS_METHOD_ATTRIBUTE = "http://ws-host.example/fileadmin/ws"
    }
}
