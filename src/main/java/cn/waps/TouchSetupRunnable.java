/*
 * Runnable that, when run, attaches a TextColorTouchListener to the AdAdapter's adView.
 */
package cn.waps;

final class TouchSetupRunnable
  implements Runnable
{
  final AdAdapter owner;

  TouchSetupRunnable(AdAdapter owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.adView.setOnTouchListener(new TextColorTouchListener(this));
  }
}
