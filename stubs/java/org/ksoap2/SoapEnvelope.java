// Stand-in for ksoap2-android: a small working SOAP client written for this app.
package org.ksoap2;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public final int version;
    public final String env;
    public Element[] headerOut;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
        env = version == VER12 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
    }

    public void write(XmlSerializer xml) throws IOException {
        xml.setPrefix("soap", env);
        xml.startTag(env, "Envelope");
        xml.startTag(env, "Header");
        if (headerOut != null) {
            for (Element element : headerOut) {
                element.write(xml);
            }
        }
        xml.endTag(env, "Header");
        xml.startTag(env, "Body");
        writeBody(xml);
        xml.endTag(env, "Body");
        xml.endTag(env, "Envelope");
        xml.flush();
    }

    public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
        while (xml.next() != XmlPullParser.START_TAG || !"Body".equals(xml.getName())) {
            if (xml.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("No SOAP Body");
            }
        }
        if (xml.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        if (!"Fault".equals(xml.getName())) {
            parseBody(xml);
            return;
        }
        // Unlike ksoap2, which fills a SoapFault's code, string, actor and detail, this stub keeps
        // only the faultstring or Text value as the exception message.
        String text = null;
        int depth = xml.getDepth();
        while (xml.next() != XmlPullParser.END_TAG || xml.getDepth() > depth) {
            if (xml.getEventType() == XmlPullParser.START_TAG
                    && ("faultstring".equals(xml.getName()) || "Text".equals(xml.getName()))) {
                text = xml.nextText();
            }
        }
        bodyIn = new SoapFault(text);
    }

    protected abstract void writeBody(XmlSerializer xml) throws IOException;

    protected abstract void parseBody(XmlPullParser xml) throws IOException, XmlPullParserException;
}
