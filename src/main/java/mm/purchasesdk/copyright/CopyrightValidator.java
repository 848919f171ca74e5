package mm.purchasesdk.copyright;

import java.util.ArrayList;

import mm.purchasesdk.PurchaseException;
import mm.purchasesdk.network.CopyrightSource;
import mm.purchasesdk.network.LocalCopyrightSource;
import mm.purchasesdk.network.PurchaseHttpClient;
import mm.purchasesdk.network.ReportTask;
import mm.purchasesdk.util.AppInfo;
import mm.purchasesdk.util.Logger2;

public class CopyrightValidator {

    private static final String TAG = CopyrightValidator.class.getSimpleName();

    /**
     * Set only by a successful validate; once it is non-null, loadCopyright returns 0 without
     * contacting any source.
     */
    private static CopyrightParser copyright = null;

    private static int validate(String curCopyright, CopyrightSource source) {
        CopyrightParser c = null;
        try {
            c = CopyrightParser.parse(curCopyright);
            if (c == null) {
                return 230;
            }
        } catch (Exception e) {
            Logger2.logException(TAG, "copyright parse failed.", e);
            return 230;
        }

        if (!CopyrightParser.verify(curCopyright, c)) {

            Logger2.error(TAG, "copyright verify failed, code=" + 233);

            return 233;
        }

        Logger2.debug(TAG, "Copyright validate success");

        // Besides the app's own ID, the literal 100000000000 is also accepted as a match.
        if (c.appId.equals(AppInfo.getAppId())
                || c.appId.equals("100000000000")) {
            // Copies from sources other than ReportTask are handed to ReportTask.saveCopyright
            // when AppInfo allows it, so a copy read back from ReportTask is not stored again.
            if (!(source instanceof ReportTask) && AppInfo.canSaveCopyright()) {
                ReportTask task = new ReportTask();
                task.saveCopyright(AppInfo.getAppId(), curCopyright, AppInfo.getAppUid());
            }
            copyright = c;
            return 0;
        } else {
            Logger2.error(TAG, "appid not same: " + AppInfo.getAppId() + " - " + c.appId);
            return 233;
        }
    }

    public static CopyrightParser getCopyright() {
        return copyright;
    }

    public static int loadCopyright() {
        if (copyright == null) {

            ArrayList<CopyrightSource> sources = new ArrayList<CopyrightSource>();
            sources.add(new ReportTask());
            sources.add(new LocalCopyrightSource());
            sources.add(new PurchaseHttpClient());

            int ret = 0;

            // load copyright
            for (CopyrightSource s : sources) {
                try {
                    String curCopyright = s.getCopyright();

                    if (curCopyright == null)
                        continue;

                    // ret keeps the last failure, whether a validate code or a PurchaseException
                    // code, and a later success replaces it with 0.
                    ret = validate(curCopyright, s);
                    if (ret != 0)
                        continue;
                    else
                        break;

                } catch (PurchaseException e) {
                    Logger2.error(TAG, "load copyright failure: " + e.errorCode);
                    ret = e.errorCode;
                    continue;
                }
            }
            return ret;
        }
        return 0;
    }
}
