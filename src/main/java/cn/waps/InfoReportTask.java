/*
 * Background task that sends the owner dialog's reportParams to the secondary host's report path
 * through the dialog's requestHelper; the result is discarded and onPostExecute does nothing.
 */
package cn.waps;

import android.os.AsyncTask;

final class InfoReportTask extends AsyncTask<Object, Object, Object>
{
  final AdListDialog owner;

  private InfoReportTask(AdListDialog owner)
  {
    this.owner = owner;
  }

  InfoReportTask(AdListDialog owner, byte unused)
  {
    this(owner);
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    String url = ServerUrls.getSecondaryHost() + ServerUrls.getReportPath();
    String reportParams = this.owner.reportParams;
    this.owner.requestHelper.sendRequest(url, reportParams);
    return false;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
  }
}
