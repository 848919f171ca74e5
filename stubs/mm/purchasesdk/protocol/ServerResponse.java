// Stand-in for the carrier billing SDK's SMS code reply (mm.purchasesdk.protocol.ServerResponse): no reply
// is accepted.
package mm.purchasesdk.protocol;

public class ServerResponse extends BaseResponse {

    public BaseResponse parseResponse(byte[] reply, String charset) {
        return this;
    }
}
