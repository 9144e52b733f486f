/*
 * Receives WeChat SDK callbacks and reports each result back to the script side through SanguoGo.
 * onResp takes the pending command object held in SanguoGo.instance.cmdObj, adds a data value of
 * "1" and the SDK's error code, passes its JSON text to SanguoGo.callJS, and then clears it. A
 * request only gets its outcome reported if cmdObj was set before the response arrived.
 */
package com.alvora.SanguoGo.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alvora.SanguoGo.SanguoGo;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        Log.i(SanguoGo.TAG, "WXEntryActivity onCreate");
		super.onCreate(savedInstanceState);
		// The SDK object is created and registered on each launch, then the intent that started
		// this activity is handed to it, which calls onReq or onResp; then this empty screen closes.
		api = WXAPIFactory.createWXAPI(this, WeixinShareUtil.APP_ID, false);
        api.registerApp(WeixinShareUtil.APP_ID);
		api.handleIntent(this.getIntent(), this);
		finish();
	}	
	
	@Override
	public void onReq(BaseReq baseReq) {
       Log.i(SanguoGo.TAG, "onReq Finish");
	}

	@Override
	public void onResp(BaseResp resp) {
       Log.i(SanguoGo.TAG, "onResp Finish:" + resp.errCode);
	    // The switch holds only a default branch, so success, cancel and failure all follow the
	    // same path, and the JS side can tell them apart only by the code field.
	    switch (resp.errCode) {
	    default:
	        JSONObject cmdObj = SanguoGo.instance.cmdObj;
	        if (cmdObj != null) {
	            try {
                    cmdObj.put("data", "1");
                    cmdObj.put("code", resp.errCode);
                    SanguoGo.callJS(cmdObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
	            // The pending command is cleared after a response, so a later response with no new
	            // command set is logged but not forwarded.
	            SanguoGo.instance.cmdObj = null;
	        }
	        break;
	    }
	}
}
