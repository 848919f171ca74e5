package cn.waps;

import android.app.Activity;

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
        if ((AppConnect.adInfoList != null) && (!AppConnect.adInfoList.isEmpty()) && (((Activity)this.owner.context).hasWindowFocus()))
        {
          AdAdapter.access$1100(this.owner);
          // Wrap around once the end of the ad list is reached
          if (this.owner.currentIndex >= AdAdapter.adCount)
          {
            this.owner.currentIndex = 0;
            AdAdapter.adCount = AppConnect.adInfoList.size();
          }
          this.owner.showAdAt(this.owner.currentIndex);
        }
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
