/*
 * Background loop for an AdAdapter that shows the next ad once per refreshSeconds while the host
 * has window focus. It re-initialises ad info through AppConnect whenever the needInitAdInfo flag
 * is set. The owner's context is cast to Activity, so it must be one. The loop runs until
 * owner.running is cleared, which the loop itself does once the Activity is finishing, and any
 * exception also ends it.
 */
package cn.waps;

import android.app.Activity;
import java.util.List;

final class AdRotateThread extends Thread
{
  final AdAdapter owner;

  AdRotateThread(AdAdapter owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    try
    {
      while (this.owner.running)
      {
        if (AppConnect.needInitAdInfo)
          AppConnect.getInstance(this.owner.context).initAdInfo();
        List adList = AppConnect.adInfoList;
        if ((adList != null) && (!adList.isEmpty()) && (((Activity)this.owner.context).hasWindowFocus()))
        {
          AdAdapter.access$1100(this.owner);
          // Wrap around once the end of the ad list is reached
          if (this.owner.currentIndex >= AdAdapter.adCount)
          {
            this.owner.currentIndex = 0;
            // The count is refreshed from the list only at wrap-around: with adCount 3 and index
            // 3, the index resets to 0 and adCount takes the list's current size.
            AdAdapter.adCount = adList.size();
          }
          this.owner.showAdAt(this.owner.currentIndex);
        }
        // While adCount is zero it polls once per second instead of waiting a full refresh period.
        if (AdAdapter.adCount == 0)
          sleep(1000L);
        else
          sleep(1000 * AdAdapter.refreshSeconds);
        if (((Activity)this.owner.context).isFinishing())
          this.owner.running = false;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
