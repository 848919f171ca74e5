package mm.purchasesdk.copyright;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import mm.purchasesdk.fingerprint.Crypto;
import mm.purchasesdk.fingerprint.CryptoException;
import mm.purchasesdk.util.AppInfo;
import mm.purchasesdk.util.Logger2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CopyrightParser {

    private static final String TAG = CopyrightParser.class.getSimpleName();

    /**
     * Text of the APPID element; it stays null if the document has none.
     */
    public String appId;

    /**
     * Both holders are created lazily by the section helpers and stay null when the document has
     * no such section.
     */
    public ContentSignature contentSignature = null;
    public CopyrightSignature copyrightSignature = null;

    public CopyrightParser() {

    }

    public static CopyrightParser parse(String source) throws IOException,
            XmlPullParserException {
        CopyrightParser params = new CopyrightParser();

        // start parse
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser pullParser = factory.newPullParser();

        pullParser.setInput(new ByteArrayInputStream(source.getBytes()), "utf-8");
        int event = pullParser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String tagName = pullParser.getName();
                    // Tag names are matched ignoring case, so APPID and appid both count, and a
                    // repeated tag overwrites the earlier value.
                    if (tagName.compareToIgnoreCase("APPID") == 0) {
                        params.appId = pullParser.nextText();
                    } else if (tagName.compareToIgnoreCase("contentSignature") == 0) {
                        // The helper returns with the parser on the section's end tag, so the
                        // next() below moves past it rather than re-reading the section.
                        parseContentSignature(params, pullParser);
                    } else if (tagName.compareToIgnoreCase("copyrightSignature") == 0) {
                        parseCopyrightSignature(params, pullParser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            event = pullParser.next();
        }
        // end parse
        return params;
    }

    private static void parseCopyrightSignature(CopyrightParser params,
                                                XmlPullParser pullParser) throws IOException,
            XmlPullParserException {

        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String tagName = pullParser.getName();
                    if (params.copyrightSignature == null)
                        params.copyrightSignature = params.new CopyrightSignature();
                    // digestAlg, digest and signature also exist in contentSignature; the section
                    // being walked decides which object receives them.
                    if (tagName.compareToIgnoreCase("copyrightID") == 0) {
                        params.copyrightSignature.copyrightId = pullParser.nextText();
                    } else if (tagName.compareToIgnoreCase("copyRightType") == 0) {
                        params.copyrightSignature.copyrightType = pullParser.nextText();
                    } else if (tagName.compareToIgnoreCase("digestAlg") == 0) {
                        params.copyrightSignature.digestAlg = pullParser.nextText();
                    } else if (tagName.compareToIgnoreCase("digest") == 0) {
                        params.copyrightSignature.digest = pullParser.nextText();
                    } else if (tagName.compareToIgnoreCase("timestamp") == 0) {
                        params.copyrightSignature.timestamp = pullParser.nextText();
                    } else if (tagName.compareToIgnoreCase("signature") == 0) {
                        params.copyrightSignature.signature = pullParser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTagName = pullParser.getName();
                    // Returning on the section's own end tag keeps later elements, such as another
                    // signature tag, from landing in this object.
                    if (endTagName.compareToIgnoreCase("copyrightSignature") == 0)
                        return;
                    break;
                default:
                    break;
            }
            event = pullParser.next();
        }

    }

    private static void parseContentSignature(CopyrightParser params,
                                              XmlPullParser pullParser) throws IOException,
            XmlPullParserException {

        // Mirrors parseCopyrightSignature: the opening contentSignature tag creates the holder,
        // fields are filled by case-insensitive tag name, and the matching end tag stops the walk.
        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String tagName = pullParser.getName();
                    if (params.contentSignature == null)
                        params.contentSignature = params.new ContentSignature();
                    if (tagName.compareToIgnoreCase("time") == 0) {
                        params.contentSignature.time = pullParser.nextText();
                    } else if (tagName.compareToIgnoreCase("programID") == 0) {
                        params.contentSignature.programId = pullParser.nextText();
                    } else if (tagName.compareToIgnoreCase("digestAlg") == 0) {
                        params.contentSignature.digestAlg = pullParser.nextText();
                    } else if (tagName.compareToIgnoreCase("digest") == 0) {
                        params.contentSignature.digest = pullParser.nextText();
                    } else if (tagName.compareToIgnoreCase("certificate") == 0) {
                        params.contentSignature.certificate = pullParser.nextText();
                    } else if (tagName.compareToIgnoreCase("signature") == 0) {
                        params.contentSignature.signature = pullParser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTagName = pullParser.getName();
                    if (endTagName.compareToIgnoreCase("contentSignature") == 0)
                        return;
                    break;
                default:
                    break;
            }
            event = pullParser.next();
        }

    }

    /**
     * Returns true only when both checks get 0 from Crypto.verifyWithCert. Any nonzero result, or
     * any exception caught around those calls, gives false.
     */
    public static boolean verify(String localCopyright, CopyrightParser c) {

        boolean ret = true;

        // verify CIDC
        {
            // construct CIDC content
            int certStartPos = localCopyright.indexOf("<APPID>");
            // The CIDC span runs from the start of <APPID> through the end of </APPID> in the raw
            // text.
            int endAppIDPos = localCopyright.indexOf("</APPID>");
            int certEndStartPos = endAppIDPos + "</APPID>".length();

            Logger2.debug(TAG, "localCopyright-->" + localCopyright);

            // The span must end at index 21 or later (7 + 8 + 6). A missing </APPID> gives -1 + 8
            // = 7 and fails, as does a closing tag that starts before index 13.
            if ((certStartPos < 0)
                    || (certEndStartPos < "<APPID>".length() + "</APPID>".length()
                    + 6)) {
                return false;
            } else {
                String cidcContentString = localCopyright.substring(
                        certStartPos, certEndStartPos);

                Logger2.debug(TAG, "CIDC content is: " + cidcContentString);

                int retval = 1;
                try {
                    // The certificate and signature come from the parsed contentSignature. A
                    // missing section throws NullPointerException, which the generic catch turns
                    // into result 1.
                    retval = Crypto.verifyWithCert(259,
                                                     c.contentSignature.certificate.trim().getBytes(),
                                                     cidcContentString.trim().getBytes(),
                                                     c.contentSignature.signature.trim().getBytes());
                } catch (CryptoException e) {
                    Logger2.debug(TAG, e.getMessage());
                } catch (Exception e) {
                    Logger2.warn(TAG, "base 64 decrypt license file failure");
                    retval = 1;
                }

                Logger2.debug(TAG, "CIDC verifyWithCert result is: " + retval);

                if (0 != retval) {
                    return false;
                }
            }
        }

        // verify TAAC
        {
            // The TAAC span runs from <APPID> through the end of </contentSignature>, so it covers
            // the APPID and the whole contentSignature section checked above.
            int certStartPos = localCopyright.indexOf("<APPID>");
            int certEndStartPos = localCopyright
                    .indexOf("</contentSignature>");
            int certEndEndPos = certEndStartPos
                    + "</contentSignature>".length();

            String taacContentString = localCopyright.substring(certStartPos,
                    certEndEndPos);

            Logger2.debug(TAG, "TAAC content is: " + taacContentString);

            int retval = 1;
            try {
                retval = Crypto.verifyWithCert(259,
                                                 AppInfo.getTrustCertificate().getBytes(),
                                                 taacContentString.trim().getBytes(),
                                                 c.copyrightSignature.signature.trim().getBytes());
            } catch (CryptoException e) {

                Logger2.error(TAG, e.getMessage());

            } catch (Exception e) {
                Logger2.warn(TAG, "base 64 decrypt license file failure");
                retval = 1;
            }

            Logger2.debug(TAG, "TAAC verifyWithCert result is: " + retval);

            if (0 != retval) {
                return false;
            }
        }
        return ret;
    }

    /**
     * Holds the contentSignature section's text fields as read; nothing is decoded or checked at
     * parse time.
     */
    public class ContentSignature {
        public String time;
        public String programId;
        public String digestAlg;
        public String digest;
        public String certificate;
        public String signature;
    }

    public class CopyrightSignature {
        public String copyrightId;
        public String copyrightType;
        public String digestAlg;
        public String digest;
        public String timestamp;
        public String signature;
    }
}
