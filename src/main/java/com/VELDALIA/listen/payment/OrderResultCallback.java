/*
 * Handles the server reply to an order request, with the constructor's orderType choosing between
 * two flows. In flow 10 it parses a VIPUser, stores its order and timestamp IDs on PaymentOrder,
 * and moves the manager's order forward. In flow 11 it stores the coin count, end time and virtual
 * money and then notifies the manager's listener with 1. Failed requests go to onStatus, which
 * retries with the manager's count.
 */
package com.VELDALIA.listen.payment;

import android.os.Bundle;
import android.util.Log;

import com.VELDALIA.listen.account.AppSettings;
import com.VELDALIA.listen.http.HttpCallback;
import com.VELDALIA.listen.model.VIPUser;
import com.VELDALIA.listen.view.LoadingDialog2;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

class OrderResultCallback implements HttpCallback {
	
	final PaymentOrder manager;
	private final int orderType;
   	private final LoadingDialog2 loading;
   	private final Bundle extras;
   	private final String orderParams;
   	
	OrderResultCallback(PaymentOrder manager, int orderType,
			LoadingDialog2 loading, Bundle extras, String orderParams) {
		this.manager = manager;
		this.orderType = orderType;
		this.loading = loading;
		this.extras = extras;
		this.orderParams = orderParams;
	}

	@Override
	public void onData(String result) {
            VIPUser vipUser = null;
            try {
                Log.e("result", result);
                JSONObject obj1 = new JSONObject(result);
                // manager.orderType decides where the user data sits. Types 6 and 4 read the
                // top-level object, while 5, 8 and 16 parse the string stored under content. Any
                // other type leaves vipUser null.
                if(orderType == 10){
	                if(manager.orderType == 6){
	                    vipUser = new VIPUser(obj1);
	                } else if(manager.orderType == 4) {
	                    vipUser = new VIPUser(obj1);
	                } else if(manager.orderType == 5 ||
	                		manager.orderType == 8 ||
	                		manager.orderType == 16) {
	                String content=new JSONObject(result).getString("content");
	                JSONObject content1=new JSONObject(content);
	                vipUser=new VIPUser(content1);
	                } 
	                // These are static fields, so every PaymentOrder shares them.
	                PaymentOrder.orderId = vipUser.getOrderid();
	                PaymentOrder.timeStampId = vipUser.getTimeStampID();
                }else if(orderType == 11){
                	if(obj1.has("copoint")){
	                	AppSettings.setCoinPoint(obj1.getInt("copoint"));
	                	Log.e("Alipay2", "copoint->" + obj1.getInt("copoint"));
	                }
                	vipUser = new VIPUser(obj1);
                	manager.endTime = vipUser.getVipendtime();
                	//本地保存币数量
                	manager.virtualNum = vipUser.getVirtualMoney();
                }

                // Reached only when parsing succeeded. After an exception, manager.user keeps its
                // earlier value.
                manager.user = vipUser;
                // Only flow 10 with manager type 4 posts this message. The handler then calls
                // submitPayment on its own thread.
                if(orderType != 11 && orderType == 10 && manager.orderType == 4){
                	manager.handler.sendEmptyMessage(PayResultHandler.WX_ALIPAY_SUCCESSFUL);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
            
            	// The finally block runs whether or not parsing failed. So for flow 10, the dialog
            	// is dismissed and queryOrderResult is called in every case.
            	if(orderType == 10){
	            	if(loading != null && loading.isShowing()){
	            		loading.dismiss();
	            	}
            		manager.queryOrderResult();
            		// submitOrderUpdate is skipped for type 4, which goes on through the
            		// WX_ALIPAY_SUCCESSFUL message instead. It is also skipped when no user was
            		// parsed.
            		if(manager.orderType != 4){
            			if(vipUser != null) {
        		            manager.submitOrderUpdate();
            			}
            		}
            		// returning here also drops any exception still pending
            		return;
            	}else if(orderType == 11){
            		// The dialog is dismissed here only when manager.user is set.
            		if(manager.user != null) {
	                    manager.refreshLocalState();
	                    manager.notifyListener(manager.listener, 1);
	                    if(loading != null && loading.isShowing()){
	                    	loading.dismiss();
	        			}
            		}
            	}
            }
    }

	@Override
	public void onStatus(int errCode) {
    	// count is never reset here, so starting from zero a manager gets five retries across all
    	// its callbacks.
    	if(manager.count < 5){
    		if(loading != null && loading.isShowing()){
    			loading.dismiss();
			}
    		manager.count++;
            switch(orderType){
            case 10:
            	// The order itself is not sent again, as the server may already have charged it.
            	manager.handler.sendEmptyMessage(PayResultHandler.MSG_GET_DATA_ERROR);
            	break;
            case 11:
            	// Resends the same request with the same extras, parameters and dialog.
            	manager.startPayThread(extras, orderParams, loading, 11);
            	break;
            }
    	} else {
	    	try{
	        	if(orderType == 10){
	                manager.handler.sendEmptyMessage(PayResultHandler.MSG_GET_DATA_ERROR);
	            } else if(orderType == 11) {
	                // Once retries run out, flow 11 applies the pay state and reports -2. Any
	                // exception is ignored, and the dialog is still dismissed.
	                manager.applyPayState();
	                manager.notifyListener(manager.listener, -2);
	            }
	    	}catch(Exception e){
	    		
	    	} finally {
	    		if(loading != null && loading.isShowing()){
	    			loading.dismiss();
				}
	    	}
    	}
	}
}
