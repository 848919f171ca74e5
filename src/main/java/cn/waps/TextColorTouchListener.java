/*
 * Touch feedback for an AdAdapter's title: the text turns grey on press and returns to the
 * adapter's textColor on release or cancel. Returning false leaves the event unconsumed, so click
 * handling still runs.
 */
package cn.waps;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class TextColorTouchListener
  implements View.OnTouchListener
{
  final TouchSetupRunnable owner;

  TextColorTouchListener(TouchSetupRunnable owner)
  {
    this.owner = owner;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction())
    {
    // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; moves and other actions keep
    // the current colour.
    case 0:
      this.owner.owner.titleView.setTextColor(Color.argb(255, 180, 180, 180));
      break;
    case 1:
      this.owner.owner.titleView.setTextColor(this.owner.owner.textColor);
      break;
    case 3:
      this.owner.owner.titleView.setTextColor(this.owner.owner.textColor);
      break;
    default:
      break;
    }
    return false;
  }
}
