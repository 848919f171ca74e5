/*
 * Puts titleIntro into the help panel's title view and gameDescription, parsed as HTML, into its
 * body view when clicked.
 */
package excel.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * Help button 游戏简介: shows its page in the text panel.
 */
final class IntroClickListener implements View.OnClickListener {
	final IntroView owner;
	final TextView title;
	final TextView content;

	IntroClickListener(IntroView owner, TextView title, TextView content) {
		this.owner = owner;
		this.title = title;
		this.content = content;
	}

	@Override
	public final void onClick(View v) {
		title.setText(owner.titleIntro);
		// fromHtml renders the tags in gameDescription as styled text; the title on the line above
		// is set as plain text.
		content.setText(Html.fromHtml(owner.gameDescription));
	}
}
