/*
 * Base callback class with empty hooks for reload, banner close and offers close, so subclasses
 * override only the hooks they need.
 */
package cn.waps;

public class AppListener
{
  protected void onReload()
  {
  }

  public void onBannerClose()
  {
  }

  public void onOffersClose()
  {
  }
}
