// Stand-in for the carrier billing SDK's local settings file (mm.purchasesdk.network.LocalCopyrightSource):
// the app ships no billing settings file, so it is read as empty and holds no copyright.
package mm.purchasesdk.network;

public class LocalCopyrightSource implements CopyrightSource {

    public static String readLocalXml() {
        return "";
    }

    public String getCopyright() {
        return null;
    }
}
