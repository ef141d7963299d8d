/*
 * Turns the source string of an HTML img tag into a drawable: the part after the first comma is
 * treated as Base64 image data, decoded to a bitmap, optionally inverted through AppUtils, and
 * drawn at twice its intrinsic size.
 */
package io.obvovo.obvovo.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

public class Base64ImageGetter  implements Html.ImageGetter {

    private TextView textView = null;
    private Context context = null;
    private  boolean invertImages = false;

    public Base64ImageGetter(TextView textview,Context context, boolean invertImages){
        this.textView = textview;
        this.context = context;
        this.invertImages = invertImages;
    }

    @Override
    public Drawable getDrawable(String s) {
        BitmapDrawable drawable = null;

        String imgData = s;
        // With no comma, indexOf gives -1, so the +1 makes the start 0 and the whole string is
        // kept; for "data:image/png;base64,AAAA" only "AAAA" remains.
        imgData = s.substring(s.indexOf(",")+1);
        imgData = imgData.replace("#10", "");
        Log.e("IMAGECALLED", imgData);

        try {


            //decode the string coming from the server into an Image
            byte[] imageAsBytes = Base64.decode(imgData, Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

            // When invertImages is set, the bitmap goes through AppUtils.invertBitmap first.
            if (invertImages)
                bitmap = AppUtils.invertBitmap(bitmap);

            //set the recieved Image to a Drawable Bitmap
            drawable = new BitmapDrawable(context.getResources(),bitmap);

            //draw the drawable bitmap
            drawable.setBounds(
                    0,
                    0,
                    drawable.getIntrinsicWidth() * 2,
                    drawable.getIntrinsicHeight() * 2
            );

        }
        catch (Exception e){
            // A Base64 or decoding failure lands here, and the method then returns null.
            e.printStackTrace();
            drawable = null;
        }


        return drawable;
    }
}
