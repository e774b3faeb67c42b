package de.brilevia.ws.matthies;

import de.brilevia.ws.soap.ISoapResponse;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request of the Matthies SOAP service. Its body is either getPostData serialized by Simple XML
 * or, when that is null, an element named methodParamName holding what writeData writes or, if it
 * writes nothing, one element per entry of getData.
 */
public abstract class WebServiceMatthiesRequest {
    private final String soapMethod;
    private final String methodParamName;

    public WebServiceMatthiesRequest(String soapMethod) {
        this(soapMethod, soapMethod);
    }

    public WebServiceMatthiesRequest(String soapMethod, String methodParamName) {
        this.soapMethod = soapMethod;
        this.methodParamName = methodParamName;
    }

    public String getSoapMethod() {
        return soapMethod;
    }

    public String getMethodParamName() {
        return methodParamName;
    }

    public BaseRequestInput getPostData() {
        return null;
    }

    /**
     * The parameters in the order getData(Map) puts them.
     */
    public Map<String, Object> getData() {
        Map<String, Object> data = new LinkedHashMap<>();
        getData(data);
        return data;
    }

    public void getData(Map<String, Object> out) {
    }

    /**
     * Writes the parameters itself; returns false when it wrote nothing and getData is used.
     */
    public boolean writeData(XmlSerializer serializer) throws IOException {
        return false;
    }

    public void writeString(XmlSerializer serializer, String name, String value) throws IOException {
        serializer.startTag("", name);
        if (value != null) {
            serializer.text(value);
        }
        serializer.endTag("", name);
    }

    public abstract <T extends ISoapResponse<?>> Class<T> getSoapResponseClass();
}
