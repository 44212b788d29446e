/*
 * Static wrappers around Android's Log.d and Log.e that drop every message while enabled is false.
 */
package app.log;

import android.util.Log;

public class LogUtil {

    /**
     * Public and mutable, so any caller can silence all logging from these methods at runtime.
     */
    public static  boolean enabled = true;

    public static void debug(String tag ,String msg){
        if(enabled){
            // Concatenating with "" logs a null msg as the text null instead of failing.
            Log.d(tag, "" + msg);
        }
    }

    public static void debug(String tag ,Integer msg){
        if(enabled){
            // Unlike the String overloads, a null msg here throws NullPointerException from
            // toString.
            Log.d(tag, msg.toString());
        }
    }

    public static void debug(String tag ,Long msg){
        if(enabled){
            Log.d(tag, msg.toString());
        }
    }

    public static void error(String tag ,String msg){
        if(enabled){
            Log.e(tag, "" + msg);
        }
    }

    public static void error(String tag ,Integer msg){
        if(enabled){
            Log.e(tag, msg.toString());
        }
    }

    public static void error(String tag ,Long msg){
        if(enabled){
            Log.e(tag, msg.toString());
        }
    }
    public static void error(String tag ,Object msg){
        if(enabled){
            Log.e(tag, msg.toString());
        }
    }
}
