package excel.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Runs each message on the looper thread it was created on, so other threads post these codes
 * instead of touching the UI directly.
 */
final class MessageHandler extends Handler {
	final ExcelSGS game;

	MessageHandler(ExcelSGS game) {
		this.game = game;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Unlisted codes are ignored.
		switch (msg.what) {
		case 10:
			game.showMenuScreen();
			break;
		case 11:
			// Unlike 12, code 11 resets battleStage and starts fight music before showing the mode
			// screen.
			game.battleStage = 0;
			game.playFightMusic();
			game.showModeScreen();
			break;
		case 12:
			game.showModeScreen();
			break;
		case 13:
			game.showFightScreen();
			break;
		case 14:
			game.showRankScreen();
			break;
		case 15:
			game.showSettingsScreen();
			break;
		case 16:
			game.showHelpScreen();
			break;
		case 17:
			game.showPointsScreen();
			break;
		case 20:
			game.registerPlayer();
			break;
		case 30:
			game.loginPlayer();
			break;
		case 31:
			game.deletePlayerState();
			break;
		case 32:
			game.editPlayer();
			break;
		case 40:
			// Codes 40 and 41 change the sound setting. Codes 42 and 43 only resume or pause
			// music, and only while sound is enabled.
			if (!game.soundEnabled) {
				game.soundEnabled = true;
				if (game.bgMusicPlayer != null) {
					game.bgMusicPlayer.start();
				}
			}
			break;
		case 41:
			if (game.soundEnabled) {
				game.soundEnabled = false;
				if (game.bgMusicPlayer != null) {
					game.bgMusicPlayer.pause();
				}
			}
			break;
		case 42:
			if (game.soundEnabled && game.bgMusicPlayer != null) {
				game.bgMusicPlayer.start();
			}
			break;
		case 43:
			if (game.soundEnabled && game.bgMusicPlayer != null) {
				game.bgMusicPlayer.pause();
			}
			break;
		case 44:
			game.showProgress("重新开局", "请稍候……");
			break;
		case 50:
			// Message codes and form modes do not follow the same order; for example, 59 opens
			// form 2.
			game.showPlayerForm(1);
			break;
		case 51:
			game.showPlayerForm(3);
			break;
		case 52:
			game.showPlayerForm(4);
			break;
		case 53:
			game.showPlayerForm(5);
			break;
		case 54:
			game.showPlayerForm(7);
			break;
		case 55:
			game.showPlayerForm(8);
			break;
		case 56:
			game.showPlayerForm(9);
			break;
		case 57:
			game.showPlayerForm(10);
			break;
		case 58:
			game.showPlayerForm(11);
			break;
		case 59:
			game.showPlayerForm(2);
			break;
		case 60:
			game.startCountdown();
			break;
		case 61:
			game.showDonateTipDialog(0);
			break;
		case 62:
			game.queryBout();
			break;
		case 70:
			game.loginServers();
			break;
		case 99:
			game.disconnLoginServer();
			break;
		}
	}
}
