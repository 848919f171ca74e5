// Stand-in for the carrier billing SDK's request type mm.purchasesdk.protocol.SmsRequest.
package mm.purchasesdk.protocol;

public class SmsRequest extends SignedRequest {
}
