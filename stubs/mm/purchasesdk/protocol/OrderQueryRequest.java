// Stand-in for the carrier billing SDK's request type mm.purchasesdk.protocol.OrderQueryRequest.
package mm.purchasesdk.protocol;

public class OrderQueryRequest extends SignedRequest {
}
