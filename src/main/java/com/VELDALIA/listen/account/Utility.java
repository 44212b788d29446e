/*
 * Static helpers for storage space, bitmap loading and rounded drawables, Base64, '@'-separated
 * strings and today's date. loadBitmap falls back to a bundled default cover, while decodeFile
 * returns null for a missing or unreadable file. The two drawable builders draw a rounded mask and
 * then use SRC_IN to keep only the image pixels inside it.
 */
package com.VELDALIA.listen.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;

import app.log.LogUtil;

import com.VELDALIA.listen.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility{
    
    /**
     * Casts to long before multiplying so that large volumes do not overflow int. An invalid path
     * or any other error gives 0.
     */
    public static long availableBytes(String path){
        long mSize;
        try 
        {
               StatFs stat = new StatFs(path); 
          
               LogUtil.error("path\t",path);
               mSize = (long)stat.getAvailableBlocks()*stat.getBlockSize();
               LogUtil.error("",mSize+"");
               LogUtil.error("","");
        } 
        catch(Exception e){
            e.printStackTrace();
            mSize = 0;
        }
        return mSize;
    }
    
    public static Bitmap loadBitmap(Context context, String url){
        Bitmap bmp = null;
        if(url.startsWith("file://")){
            InputStream in = null;
            try {
                in = context.getAssets().open("web/welmeza/book_default.png");
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                bmp = BitmapFactory.decodeStream(in, null, options);
                return bmp;	
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        File file=new File(url);
        if(file == null){
        	return null;
        }  
        if(!file.exists())
            return null;  
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        FileInputStream fs = null;
        try{  
            fs = new FileInputStream(file);  
            bmp = BitmapFactory.decodeStream(fs,null,options);  
        }catch(IOException e){
            // the stream is closed below
        }
        finally {
            try{
                if(fs!=null)fs.close();
            }catch(Exception exception){
                Log.e("Utility", "decodeWithOptions error : " + exception.toString());
            }
        }
        // A file that exists but cannot be decoded falls back to the default drawable, while a
        // missing file has already returned null.
        if(bmp==null){
        	bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.book_default);
        }
        return bmp;
    }
    
    public static Drawable createRoundedDrawable(Context context, String url, float radius) {
        Drawable d = null;
        Bitmap bmp = loadBitmap(context, url);
        if(bmp != null){
            int bmpwidth = bmp.getWidth();
            int bmpheight = bmp.getHeight();
            int min = Math.min(bmpwidth, bmpheight);
            // Scales rather than crops, so a 120×90 image is squeezed to 90×90 before being
            // masked.
            bmp = Bitmap.createScaledBitmap(bmp, min, min, false);
            int size = 80;
            Bitmap output = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            // the whole square image scaled into a fixed 60x60 area centred in the 80x80 output
            final Rect rect = new Rect(10, 10, 70, 70);
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // The rounded rectangle is the mask, and SRC_IN then keeps bitmap pixels only where
            // this mask was drawn.
            canvas.drawRoundRect(rectF, radius, radius, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bmp, null, rect, paint);

            d = new BitmapDrawable(output);
        }
        return d;
    }
    
    public static Drawable createBorderedDrawable(String url, float radius, int pad) {
        Drawable d = null;
        Bitmap bmp = decodeFile(url);
        if(bmp != null){
            // With a 100×150 image and pad 4 the output is 104×154. The image area from (4,4) to
            // (100,150) is kept at the same place, so the image loses its top and left 4-pixel
            // strips, and a 4-pixel transparent margin surrounds the rounded result.
            Bitmap output = Bitmap.createBitmap(bmp.getWidth() + pad, bmp.getHeight() + pad,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(pad, pad, bmp.getWidth(), bmp.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, radius, radius, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bmp, rect, rect, paint);

            d = new BitmapDrawable(output);
        }
        return d;
    }
    
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    public static boolean hasEnoughSpace(String path,long fileSize){
        boolean hasEnoughSpace = false;
        try 
        {
               StatFs stat = new StatFs(path); 
          
               LogUtil.error("path\t",path);
               final long mSize = (long)stat.getAvailableBlocks()*stat.getBlockSize();
               LogUtil.error("",mSize+"");
               // Requires free space greater than the file size plus 20 MiB. A 5 MiB file needs
               // more than 25 MiB free, and any error yields false.
               if(mSize > 20*1024*1024+fileSize){
                   hasEnoughSpace = true;
               }
        } 
        catch(Exception e){
            e.printStackTrace();
            hasEnoughSpace = false;
        }
        return hasEnoughSpace;
    }
    
    public static String[] splitAtSign(String str){
        // split takes a regex and drops trailing empty strings, so "a@b@@" gives [a, b].
        return str.split("@");
    }
    
    public static String base64Encode(String str){
        String encodeStr = "";
        try {
            // getBytes uses the platform default charset, and NO_WRAP keeps the output on a single
            // line.
            encodeStr = new String(Base64.encode(str.getBytes(), Base64.NO_WRAP),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }
    
    public static String base64Decode(String str) throws UnsupportedEncodingException{
        String decodeStr = null;
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
        // here.
        decodeStr = new String(Base64.decode(str.getBytes(), Base64.DEFAULT),"UTF-8");
        return decodeStr;
    }
    
    public static long totalBytes(String path){
        long mSize;
        try 
        {
                StatFs stat = new StatFs(path); 
          
                final long blockSize = stat.getBlockSize();
                final long blockCount = stat.getBlockCount();
                // blockSize is already a long, so the product is computed in long.
                mSize = blockSize*blockCount;
        } 
        catch(Exception e){
            e.printStackTrace();
            mSize = 0;
        }
        return mSize;
    }
    
    public static String substringAfterAt(String str){
        // Returns the text after the first '@'. With no '@', indexOf gives -1, so the whole string
        // is returned; "a@b@c" gives "b@c".
        return str.substring(str.indexOf("@") + "@".length());
    }
    
    /**
     * The text before the first '@' is discarded. "x@a@b@c" with tokenCount 3 gives [a, b, c]: the
     * last step strips once more, and finding no '@' it keeps "c". A non-final step with no '@'
     * left throws StringIndexOutOfBoundsException.
     */
    public static String[] splitTokens(String str, int tokenCount){
        String[] tokens = new String[tokenCount];
        for(int i = 0;i <= tokenCount - 1;i++){
            str = substringAfterAt(str);
            if(i != tokenCount - 1){
                tokens[i] = str.substring(0, str.indexOf("@"));
            }else{
                tokens[i] = substringAfterAt(str);
            }
        }
        return tokens;
    }
    
    /**
     * Unlike loadBitmap, there is no default image: a missing or undecodable file returns null.
     */
    public static Bitmap decodeFile(String url){
        Bitmap bmp = null;
        File file=new File(url);  
        if(file == null){
        	return null;
        }
        if(!file.exists())
            return null;  
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        FileInputStream fs = null;
        try{  
            fs = new FileInputStream(file);  
            bmp = BitmapFactory.decodeStream(fs,null,options);  
        }catch(IOException e){
            // the stream is closed below
        }
        finally {
            try{
                if(fs!=null) fs.close();
            }catch(Exception exception){
                Log.e("Utility", "decodeWithOptions error : " + exception.toString());
            }
        }
        return bmp;
    }
    
    public static long currentDateMillis(){
        Date date;
        long dateMillis = 0;
        try {
            date = new Date();
            // The default date instance formats the date without the time. Parsing that text back
            // yields midnight of today in the local time zone, or 0 if parsing fails.
            SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
            String strDate = simpleDateFormat.format(date);
            dateMillis = simpleDateFormat.parse(strDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateMillis;
    }
}
