/*
 * Shows the results that PurchaseListener posts as messages: 10000 only dismisses the activity's
 * progress display, while 10001 and 10002 show the String in msg.obj in an alert titled for that
 * result, then dismiss progress. Other codes are ignored.
 */
package excel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public final class DialogMessageHandler extends Handler{
	
	/**
	 * The implicit super() binds this Handler to the creating thread's Looper, so it must be built
	 * on the UI thread for the dialogs to show. The cast below fails with ClassCastException for
	 * any Activity that is not an ExcelSGS.
	 */
	public DialogMessageHandler(Activity activity){
		this.activity = (ExcelSGS)activity;
	}
	
	private  ExcelSGS activity ;
    
    private void showAlert(String title, String message) {
         	AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
         	dialog.setTitle( title);           	
          	dialog.setIcon(activity.getResources().getDrawable(android.R.drawable.ic_dialog_alert));
           	if (message == null)
         	{
            	message = "Undefined error"; 
          	}
         	dialog.setMessage(message);
          	dialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
         		public void onClick(DialogInterface dialog , int i){
         				dialog.cancel();
        		}
        	});
            AlertDialog alertDialog=dialog.create();
            alertDialog.show();
     }
        
	  @Override
	  public final void handleMessage(Message msg) {
          super.handleMessage(msg);
          
          switch(msg.what) {
          case 10000:// INIT RESULT MESSAGE
            {    
                Object message = msg.obj;
                activity.dismissProgress();
            }
            break;
         
          case 10001:// BILLING RESULT MESSAGE
            {    
                // msg.obj must be a String or null; showAlert turns null into fallback text.
                String message = (String)msg.obj;
                showAlert("捐助E杀", message);
                activity.dismissProgress();
            }
            break;
            
          case 10002:// QUERY RESULT MESSAGE
            {    
                String message = (String)msg.obj;
                showAlert("查询结果", message);
                activity.dismissProgress();
            }
            break;

          }  
      }
}
