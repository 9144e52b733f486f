/*
 * Builds WeChat share requests for plain text, a local image file, or a web link with a thumbnail,
 * and sends each through one static SDK handle. The constructor creates and registers that handle
 * the first time an instance is built. The static senders use the handle directly, so an instance
 * must exist before they are called. Every request carries a transaction id made by
 * buildTransaction from a type prefix and the current time in milliseconds.
 */
package com.alvora.SanguoGo.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.alvora.SanguoGo.lj.R;

public class WeixinShareUtil {
    
    
    public static final String APP_ID = "YOUR_WX_APP_ID";
    
    public String sTxt = "";
    public String sPath = "";
    public int sType = 0;
    
    public String wxTitle = "";
    public String wxDesc = "";
    public String wxImg = "";
    public String wxUrl = "";
    public int wxScene = 0;

    
	private static final int THUMB_SIZE = 150;
	/**
	 * Shared by all instances and by the static methods, and assigned only in initWxSdk.
	 */
	private static IWXAPI api;
	private Context context;

	
	public WeixinShareUtil(Context context){
		this.context = context;
		initWxSdk();
	}


    /**
     * 创建文字对象
     * 
     * @param txt
     *            ：分享内容
     * @param isFriendCircle
     *            ：分享到哪，true，分享到朋友圈，false,分享到朋友
     */
    public static void sendToWxTxt(String txt, Boolean isFriendCircle) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = txt;
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = txt;
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        api.sendReq(req);

    }

    public static void sendToWxImage(String path, Boolean isFriendCircle) {
        // The file is decoded at full size and passed straight to WXImageObject, and no thumbnail
        // is set on this message, unlike in doWxSendLink.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        // 初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

   
	public void doWxSendLink(String imgUrl, String url, String title,
			String desc, int scene) {
		// The thumbnail is the bundled icon drawable, decoded again on every call.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = title;
		msg.description = desc;
		msg.setThumbImage(bmp);
		msg.mediaObject = webpage;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("url"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		// The scene is used exactly as given, so the caller chooses between a chat session and the
		// timeline with the SDK's WXScene constants.
		req.scene = scene;
		api.sendReq(req);
			
		
	}


    /**
     * 获取微信发送的标示
     * 
     * @param type
     *            text：文字，img：图片
     */
    public static String buildTransaction(String type) {
        // Example: the type "url" at 12345 ms gives "url12345", and null gives just "12345". Two
        // calls with the same type in the same millisecond produce the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
    
	private void initWxSdk() {
		// Because of the null check, later instances reuse the first handle, which keeps the
		// Context of the first instance that was built.
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context, APP_ID, false);
			api.registerApp(APP_ID);
		}
	}
}
