/*
 * Runs on the handler's thread and maps each message code sent to the game's uiHandler onto an
 * ExcelSGS action: screen changes, sound control, ad and donation screens, and network requests
 * with a request code. Codes not listed are ignored.
 */
package excel.ui;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	final ExcelSGS game;

	MessageHandler(ExcelSGS game) {
		this.game = game;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			game.showMenuScreen();
			break;
		case 11:
			// Resets battleStage to 0 and starts the fight music before showing the mode screen;
			// code 12 shows that screen without either step.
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
			ExcelSGS.onDonateSuccess(game);
			break;
		case 30:
			ExcelSGS.showOffers(game);
			break;
		case 31:
			ExcelSGS.showPopAd(game);
			break;
		case 32:
			ExcelSGS.showMoreApps(game);
			break;
		case 40:
			// Codes 40 and 41 change the sound setting and start or pause the music only when the
			// setting actually flips; 42 and 43 resume or pause without touching it.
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
			// Network codes 50 to 59 map to request types; 52 and 70 both request type 4.
			ExcelSGS.requestNetwork(game, 1);
			break;
		case 51:
			ExcelSGS.requestNetwork(game, 3);
			break;
		case 52:
			ExcelSGS.requestNetwork(game, 4);
			break;
		case 53:
			ExcelSGS.requestNetwork(game, 5);
			break;
		case 54:
			ExcelSGS.requestNetwork(game, 7);
			break;
		case 55:
			ExcelSGS.requestNetwork(game, 8);
			break;
		case 56:
			ExcelSGS.requestNetwork(game, 9);
			break;
		case 57:
			ExcelSGS.requestNetwork(game, 10);
			break;
		case 58:
			ExcelSGS.requestNetwork(game, 11);
			break;
		case 59:
			ExcelSGS.requestNetwork(game, 2);
			break;
		case 60:
			game.startCountdown();
			break;
		case 61:
			game.showDonateTipDialog(0);
			break;
		case 62:
			ExcelSGS.showSyncHint(game);
			break;
		case 70:
			ExcelSGS.requestNetwork(game, 4);
			break;
		case 99:
			ExcelSGS.handleNetworkResult(game);
			break;
		}
	}
}
