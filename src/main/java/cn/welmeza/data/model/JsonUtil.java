/*
 * Copies values from a JSON object into an existing object by reflection. For each field declared
 * directly on the object's class whose name is a key in the JSON, it finds the setter named set
 * plus the capitalised field name and calls it through invokeMethod with the JSON value.
 */
package cn.welmeza.data.model;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class JsonUtil {
	
 	public static final String SET="set";
	
	public static Object invokeMethod(Method mChildprovince,Object o,Object... infos) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		return mChildprovince.invoke(o, infos);
	}
	public static Object setMethod(JSONObject obj, Object targetObject) throws Exception {  
        // getDeclaredFields gives only the class's own fields, so for AudioHistoryBook the fields
        // inherited from AudioBook are never filled.
        Field[] fields = targetObject.getClass().getDeclaredFields();  
        targetObject.getClass().newInstance();  
        for(int n = 0; n < fields.length; n++) {  
            Class type = fields[n].getType();  
            if(Modifier.toString(fields[n].getModifiers()).equals("public static final")||Modifier.toString(fields[n].getModifiers()).equals("private static final"))  
                continue;
            if(obj.has(fields[n].getName())!=true){
            	continue;
            }
            String name = tologe(fields[n].getName());  
            Method setMethod=null;
            // The setter must be declared on the class itself and take exactly the field's type;
            // otherwise NoSuchMethodException ends the whole call, leaving earlier fields already
            // set.
            setMethod = targetObject.getClass().getDeclaredMethod(SET+name,type);
           
            // A null or a value of another type leaves this field as it is; the rest are still set.
            try {
                invokeMethod(setMethod, targetObject,obj.get(fields[n].getName()));
            } catch (IllegalArgumentException e) {
                continue;
            }
        }
        return targetObject;  
    }  
	/**
	 * Upper-cases only the first character, e.g. chapterID becomes ChapterID; an empty name
	 * throws.
	 */
	public static String tologe(String head) {  
        String strFirst = head.substring(0, 1);  
        return new StringBuilder(String.valueOf(strFirst.toUpperCase())).append(head.substring(1)).toString();  
    }
	
}
