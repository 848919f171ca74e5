// Stand-in for the carrier billing SDK's copyright reply (mm.purchasesdk.protocol.XmlResultParser).
package mm.purchasesdk.protocol;

public class XmlResultParser extends BaseResponse {
    public String result;
    public String copyrightDeclaration;
    public String errorMessage;
}
