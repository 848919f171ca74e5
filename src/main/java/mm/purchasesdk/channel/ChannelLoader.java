/*
 * Reads the channel ID from the XML text returned by LocalCopyrightSource.readLocalXml, taking the
 * text of a channel element with an XmlPull parser. The result is cached in a static field so
 * later calls skip parsing.
 */
package mm.purchasesdk.channel;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import mm.purchasesdk.network.LocalCopyrightSource;
import mm.purchasesdk.util.Logger2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ChannelLoader {

    /**
     * Cached result. It stays null until a parse finds a channel element, so a missing or failed
     * value makes every later call parse again.
     */
    private static String channelId = null;

    private static final String TAG = ChannelLoader.class.getSimpleName();

    public static String readChannel(Context context) {

        if (channelId != null)
            return channelId;

        String source = LocalCopyrightSource.readLocalXml();
        XmlPullParser pullParser = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            pullParser = factory.newPullParser();

            pullParser.setInput(new ByteArrayInputStream(source.getBytes()), "utf-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        // The loop keeps going after a match, so if several channel elements
                        // appear the last one's text wins.
                        if ("channel".equals(tagName))
                            channelId = pullParser.nextText();
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            Logger2.logException(TAG, "failed to read mmiap.xml excepiton. ", e);
            // Clears any value set before the failure so the cache never holds a partial result.
            channelId = null;
            return null;
        } catch (IOException e) {
            Logger2.logException(TAG, "failed to read mmiap.xml. io excetion ", e);
            channelId = null;
            return null;
        }

        Logger2.debug(TAG, "LOCAL ChannelID:" + channelId);
        return channelId;
    }
}
