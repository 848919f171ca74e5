package excel.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import excel.skill.GameState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dialog handler that does nothing for paid users.
 */
final class SettingsClickListener implements DialogInterface.OnClickListener {
	final ExcelSGS game;

	SettingsClickListener(ExcelSGS settings) {
		game = settings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!game.battleField.paidUser) {
			if (!game.battleField.limited && !game.battleField.expired) {
				// Only in modes 5 and 8, for users neither limited nor expired, are the date range
				// and escape count stored.
				if (game.battleField.gameMode == 5
						|| game.battleField.gameMode == 8) {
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
					sharedPreferences.edit().putString("EndDate", currentDate)
							.commit();
					state.game.escape++;
					sharedPreferences.edit()
							.putInt("Escape", state.game.escape).commit();
				}
			}
			// Runs for every non-paid user, whether or not the mode branch ran, and before the
			// fight state is reset.
			game.prefs.edit()
					.putInt("NewDJCount", game.newDjCount).commit();
			game.resetFightState();
		}
	}
}
