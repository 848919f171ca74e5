// Stand-in for the ad SDK's banner click (cn.waps.ShowOffersRunnable): opens the page in the SDK's offers
// dialog through ShowDialogTask.
package cn.waps;

final class ShowOffersRunnable implements Runnable {
    private final BannerAdView owner;
    private final WebParams params;

    ShowOffersRunnable(BannerAdView owner, WebParams params) {
        this.owner = owner;
        this.params = params;
    }

    public void run() {
        new ShowDialogTask(AppConnect.getInstance(owner.context), owner.context, params).run();
    }
}
