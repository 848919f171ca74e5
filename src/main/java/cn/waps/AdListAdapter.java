/*
 * Builds one list row per AdInfo for an AdListDialog: a RelativeLayout with the ad icon on the
 * left and a vertical column of name and description to its right. The owner dialog supplies the
 * ad list and the default package string. getView builds a new row on every call and does not
 * reuse convertView. Icon size and paddings follow the display size value that SDKUtils reports.
 */
package cn.waps;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

final class AdListAdapter extends BaseAdapter
{
  Context context;
  List ads;
  /**
   * Checked only against the first row's package to decide whether that row is marked as the
   * default.
   */
  String defaultPackage = "";
  final AdListDialog owner;

  public AdListAdapter(AdListDialog owner, Context context, List ads, String defaultPackage)
  {
    this.owner = owner;
    this.context = context;
    this.ads = ads;
    this.defaultPackage = defaultPackage;
  }

  @Override
  public final int getCount()
  {
    return this.ads.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.ads.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // The finished row is wrapped in this extra LinearLayout, and the container is what the list
    // receives.
    LinearLayout container = new LinearLayout(this.context);
    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
    AdInfo adInfo = (AdInfo)this.ads.get(position);
    RelativeLayout itemLayout = new RelativeLayout(this.context);
    ImageView iconView = new ImageView(this.context);
    // Id 1 lets the text column's rule 1 (RIGHT_OF) point at the icon, and rule 15 centres that
    // column vertically.
    iconView.setId(1);
    TextView nameView = new TextView(this.context);
    iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    textParams.addRule(1, iconView.getId());
    textParams.addRule(15);
    iconView.setImageDrawable(new BitmapDrawable(adInfo.getAdIcon()));
    nameView.setText(adInfo.getAdName());
    // Only the row at position 0 can get the default suffix, and only when defaultPackage contains
    // that ad's package as a substring.
    if ((position == 0) && (this.defaultPackage.contains(adInfo.getAdPackage())))
      nameView.setText(adInfo.getAdName() + " (默认)");
    // -16777216 is opaque black as an ARGB int.
    nameView.setTextColor(-16777216);
    TextView descView = new TextView(this.context);
    descView.setText(" " + adInfo.getAdText());
    LinearLayout textLayout = new LinearLayout(this.context);
    // Orientation 1 stacks the name above the description, and gravity 16 centres them vertically.
    textLayout.setOrientation(1);
    textLayout.setGravity(16);
    // Only the exact values 240, 320 and 1080 have their own sizing; any other value, such as 480,
    // gets the 75-pixel icon branch.
    int displaySize = SDKUtils.getDisplaySize(this.context);
    if (displaySize == 240)
    {
      iconView.setLayoutParams(new RelativeLayout.LayoutParams(35, 35));
      itemLayout.setPadding(7, 0, 0, 0);
      iconView.setPadding(2, 2, 2, 2);
      nameView.setPadding(5, 0, 0, 0);
      descView.setPadding(5, 0, 0, 0);
    }
    else if (displaySize == 320)
    {
      iconView.setLayoutParams(new RelativeLayout.LayoutParams(55, 55));
      itemLayout.setPadding(10, 0, 0, 0);
      iconView.setPadding(4, 4, 4, 4);
      nameView.setPadding(5, 0, 0, 0);
      descView.setPadding(7, 0, 0, 0);
    }
    else if (displaySize == 1080)
    {
      iconView.setLayoutParams(new RelativeLayout.LayoutParams(120, 120));
      itemLayout.setPadding(15, 0, 0, 0);
      iconView.setPadding(5, 5, 5, 5);
      nameView.setPadding(10, 0, 0, 0);
      descView.setPadding(10, 0, 0, 0);
    }
    else
    {
      iconView.setLayoutParams(new RelativeLayout.LayoutParams(75, 75));
      itemLayout.setPadding(15, 0, 0, 0);
      iconView.setPadding(5, 5, 5, 5);
      nameView.setPadding(10, 0, 0, 0);
      descView.setPadding(10, 0, 0, 0);
    }
    textLayout.addView(nameView);
    textLayout.addView(descView);
    itemLayout.addView(iconView);
    itemLayout.addView(textLayout, textParams);
    container.addView(itemLayout);
    return container;
  }
}
