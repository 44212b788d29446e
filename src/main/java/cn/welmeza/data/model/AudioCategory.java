/*
 * Category entry from the server's type list: id, name and position index, each read with an opt
 * getter, so absent keys give 0 or an empty string.
 */
package cn.welmeza.data.model;

import java.io.Serializable;

import org.json.JSONObject;

import cn.welmeza.data.json.DataJsonConst;

/**
 * 图书类别
 */
public class AudioCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private int typeid;
	private String typename;
	private int index;

	public AudioCategory(JSONObject json) {
		typeid = json.optInt(DataJsonConst.JSON_TYPELIST_TYPEID);
		typename = json.optString(DataJsonConst.JSON_TYPELIST_TYPENAME);
		index = json.optInt(DataJsonConst.JSON_TYPELIST_INDEX);
	}
}
