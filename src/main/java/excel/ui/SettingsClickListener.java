/*
 * Acts only for non-paid users; clicks from paid users do nothing. In modes 5 and 8, unless the
 * fight is a demo or failed, it stores today's date as EndDate, sets BeginDate once and saves an
 * incremented escape count. It then saves newDjCount and resets the fight state.
 */
package excel.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import excel.skill.GameState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

final class SettingsClickListener implements DialogInterface.OnClickListener {
	final ExcelSGS game;

	SettingsClickListener(ExcelSGS settings) {
		game = settings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!game.paidUser) {
			if (!game.battleField.demo && !game.battleField.failed) {
				// Only in modes 5 and 8, and not in a demo fight or one that broke with an error, are
				// the date range and escape count stored.
				if (game.battleField.mode == 5
						|| game.battleField.mode == 8) {
					GameState state = game.battleField;
					SharedPreferences sharedPreferences = state.game
							.getSharedPreferences("ExcelSGS.Setting", 0);
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String currentDate = dateFormat.format(Calendar
							.getInstance().getTime());
					if (sharedPreferences.getString("BeginDate", "") == "") {
						sharedPreferences.edit()
								.putString("BeginDate", currentDate).commit();
					}
					// EndDate is rewritten on every counted exit, so together with BeginDate it
					// spans the first and the latest day of one.
					sharedPreferences.edit().putString("EndDate", currentDate)
							.commit();
					state.game.escape++;
					sharedPreferences.edit()
							.putInt("Escape", state.game.escape).commit();
				}
			}
			// Runs on every non-paid click whatever the mode, before the fight state is reset.
			game.prefs.edit()
					.putInt("NewDJCount", game.newDjCount).commit();
			game.resetFightState();
		}
	}
}
