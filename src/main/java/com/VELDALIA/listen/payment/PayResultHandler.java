/*
 * Runs on the Looper thread it was created on and turns payment messages into toasts and follow-up
 * calls on the shared PaymentOrder. PayRunnable posts the raw payment result string, which is
 * parsed and split by status code. OrderResultCallback posts the type 4 success message and the
 * data-error message.
 */
package com.VELDALIA.listen.payment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.VELDALIA.listen.analytics.StatsAgent;

import app.log.LogUtil;

class PayResultHandler extends Handler {
  
  /**支付结果通知*/
  static final int PAY_NOTIFY_RESUTL = 1;
  private static final int PAY_CHECK_RESULT = 2;
  static final int WX_ALIPAY_SUCCESSFUL = 4;
  /**获取数据出错*/
  static final int MSG_GET_DATA_ERROR = 5;
  final PaymentOrder manager;
  PayResultHandler(PaymentOrder manager) {
	  this.manager = manager;
  }
  
  @Override
  public void handleMessage(Message msg) {
      switch (msg.what) {
      case PAY_NOTIFY_RESUTL:
          AlipayResult payResult = 
                  new AlipayResult((String) msg.obj);
          String resultInfo = payResult.getResult();
          LogUtil.error("支付结果", resultInfo + "");
          String resultStatus = payResult.getResultStatus();
          // reportRetroactive runs before submitOrderUpdate.
          if (TextUtils.equals(resultStatus, "9000")) {//支付成功
        	  StatsAgent.getInstance().recordEvent(manager.activity, "alipay_success");
        	  String showStr = null;
              switch (manager.orderType) {
              case 6:
            	  showStr = "支付成功.您已开通"+manager.vipMonths+"个月VIP服务";
                  break;
              case 4:
                  break;
              default:
                  break;
              }
              manager.reportRetroactive();
              manager.submitOrderUpdate();
          } else if (TextUtils.equals(resultStatus,
                  "8000")) {//支付结果确认中
              Toast.makeText(manager.activity, "支付结果确认中",
                      Toast.LENGTH_SHORT).show();
          } else {//支付失败
        	  // Of the failure statuses, only 6001 also calls reportPayFailure. Every failure
        	  // shows the same toast.
        	  if(TextUtils.equals(resultStatus, "6001")) {
        		  manager.reportPayFailure();
        	  }
        	  
              Toast.makeText(manager.activity, "支付失败",
                      Toast.LENGTH_SHORT).show();

          }
          break;
      case PAY_CHECK_RESULT:
          Toast.makeText(manager.activity, "检查结果为：" + msg.obj,
                  Toast.LENGTH_SHORT).show();
          break;
      case WX_ALIPAY_SUCCESSFUL:
    	  // Posted by OrderResultCallback for type 4 orders once the order result is parsed.
    	  manager.submitPayment();
    	  break;
      case MSG_GET_DATA_ERROR:
          
          Toast.makeText(manager.activity, "获取数据失败", Toast.LENGTH_LONG).show();
          break;
      default:
          break;
     }
  }
}
