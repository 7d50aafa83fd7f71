// Stand-in for ksoap2-android: writes a SoapObject request and reads its first result.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        String namespace = dotNet ? request.namespace : "";
        xml.setPrefix(dotNet ? "" : "n0", request.namespace);
        xml.startTag(request.namespace, request.name);
        for (Map.Entry<String, Object> property : request.properties.entrySet()) {
            xml.startTag(namespace, property.getKey());
            if (property.getValue() != null) {
                xml.text(property.getValue().toString());
            }
            xml.endTag(namespace, property.getKey());
        }
        xml.endTag(request.namespace, request.name);
    }

    @Override
    protected void parseBody(XmlPullParser xml) throws IOException, XmlPullParserException {
        // Unlike ksoap2, which reads the whole body into typed objects, this stub keeps only the
        // text of the response element's first child, as a SoapPrimitive.
        if (xml.nextTag() == XmlPullParser.START_TAG) {
            bodyIn = new SoapPrimitive(xml.nextText());
        }
    }
}
