// Stand-in for the carrier billing SDK's SMS code request thread (mm.purchasesdk.ui.SendThread): no code is
// requested.
package mm.purchasesdk.ui;

class SendThread extends Thread {

    SendThread(ButtonClickListener owner) {
    }
}
