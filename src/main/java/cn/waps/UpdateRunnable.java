/*
 * Runnable wrapper that calls the AdAdapter's updateView when executed.
 */
package cn.waps;

final class UpdateRunnable
  implements Runnable
{
  final AdAdapter owner;

  UpdateRunnable(AdAdapter owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.updateView();
  }
}
