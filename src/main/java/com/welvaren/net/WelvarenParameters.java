package com.welvaren.net;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps insertion order in a list next to the Bundle, because index-based access needs a stable
 * order that the Bundle alone does not give.
 */
public class WelvarenParameters {
	private Bundle bundle; 
	private List<String> keys;
	public WelvarenParameters(){
		this.bundle = new Bundle();
		this.keys = new ArrayList<String>();
	}
	/**
	 * 添加键值对
	 */
	public void add(String key, String value){
		// Updating an existing key keeps its original position.
		if(keys.contains(key)){
			bundle.putString(key, value);
		}else{
			keys.add(key);
			bundle.putString(key, value);
		}
	} 
	/**
	 * 移除某个制定的键值对
	 */
	public void remove(String key){
		keys.remove(key);
		bundle.remove(key);
	}  
	/**
	 * 移除第n个键值对
	 * @param num 要移除的键值对的位置
	 */
	public void remove(int num){ 
		// Throws for an index outside 0 to size()-1, unlike getKey, which returns an empty string.
		String key = keys.get(num);
		bundle.remove(key);
		keys.remove(key);
	}  
	/**
	 * 获取某个键的位置
	 * @param key 键
	 * @return 返回键对应的位置，如果不存在该值，则返回-1
	 */
	public int getLocation(String key){
		if(keys.contains(key)){
			return keys.indexOf(key);
		}else return -1;
	} 
	
	/**
	 * 获取某个位置的键
	 * @param num 位置
	 */
	public String getKey(int num){
		if(num>=0 && num<keys.size())
			return keys.get(num);
		else return "";
	}  
	
	/**
	 * 获取某个键的值
	 * @param key 键
	 * @return 返回某个键的值
	 */
	public String getValue(String key){
		return bundle.getString(key);
	} 
	
	/**
	 * 获取某个位置的值
	 * @param num 位置
	 */
	public String getValue(int num){
		String key = keys.get(num);
		return bundle.getString(key);
	} 
	
	/**
	 * 返回所有键值对的数量
	 * @return 返回总数
	 */
	public int size(){
		return keys.size();
	} 
	
	/**
	 * 合并两写键值对
	 * @param param 添加该参数里面的到它自己里面
	 */
	public void addAll(WelvarenParameters param){
		// Keys from the argument that already exist here are overwritten in place and keep their
		// existing positions.
		for(int i=0;i<param.size();i++){
			add(param.getKey(i), param.getValue(i));
		}
	}
	
	/**
	 * 取出存储所有参数键值对的Bundle
	 */
	public Bundle getAll(){
		return bundle;
	}
	
	/**
	 * 清空所有键值对
	 */
	public void clear(){
		keys.clear();
		bundle.clear();
	}
}
