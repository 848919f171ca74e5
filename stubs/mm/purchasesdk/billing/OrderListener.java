// Stand-in for the carrier billing SDK's order callback type (mm.purchasesdk.billing.OrderListener).
package mm.purchasesdk.billing;

public interface OrderListener {
}
