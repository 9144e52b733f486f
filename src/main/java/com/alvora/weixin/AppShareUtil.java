/*
 * Opens the system share chooser for either an image or plain text. To share an image, the bitmap
 * is saved as a JPEG in app-private storage and then turned into a content URI through the
 * FileProvider. It is sent along with a fixed text and subject. Both methods set
 * FLAG_ACTIVITY_NEW_TASK, so a Context that is not an Activity can start the chooser.
 */
package com.alvora.weixin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppShareUtil {
	
	public static void sysShareImage(Context context, Bitmap bitmap) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        try {
            // The same file name is overwritten on every call. When it can't be written, nothing is shared.
            FileOutputStream out = context.openFileOutput ("Img1.jpg", Context.MODE_PRIVATE);
            // Quality 100 is the highest JPEG setting, so the saved file is as large as this
            // format allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }catch (IOException e) {
            e.printStackTrace();
            return;
        }

        File file = context.getFileStreamPath("Img1.jpg");
        // The private file is handed on through the FileProvider, readable only by the app the user picks.
        Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        
        intent.putExtra(Intent.EXTRA_TEXT, "http://www.baidu.com");
       
        
        intent.putExtra(Intent.EXTRA_SUBJECT, "标题");
		intent.setType("image/*");
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
	
	public static void sysShareTxt(Context context, String txt) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, txt);
        intent.putExtra(Intent.EXTRA_SUBJECT, "嘿嘿三国");
        intent.setType("text/plain");
        // createChooser makes the picker appear every time, even when only one app can handle the
        // text.
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

}
