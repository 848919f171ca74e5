/*
 * On tap, writes the IntroView's about title and credits text into the title and content views it
 * was given at construction.
 */
package excel.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * Help button 关于&鸣谢: shows its page in the text panel.
 */
final class AboutClickListener implements View.OnClickListener {
	final IntroView owner;
	final TextView title;
	final TextView content;

	AboutClickListener(IntroView owner, TextView title, TextView content) {
		this.owner = owner;
		this.title = title;
		this.content = content;
	}

	@Override
	public final void onClick(View v) {
		title.setText(owner.titleAbout);
		// The credits text is parsed as HTML, so its markup shows as formatting and not as literal
		// tags.
		content.setText(Html.fromHtml(owner.creditsText));
	}
}
