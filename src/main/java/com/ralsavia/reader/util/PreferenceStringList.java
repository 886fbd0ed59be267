/*
 * Keeps an ordered list of strings, duplicates allowed, as JSON in private preferences. The list
 * is loaded once in the constructor and written back whole after each add or remove. saveList
 * writes a list under any key without an instance, so instances already loaded keep their old copy
 * in memory. getItem, iterator and remove need a loaded list.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import json.JsonParser;
import app.log.DebugAssertions;
import com.google.gson.reflect.TypeToken;
import app.text.StringUtils;

/**
 * Class to handle StringList preferences
 */
public class PreferenceStringList implements Iterable<String>{

  /**
   * Ordered list kept as JSON in the "Ralsavia" preferences; a missing value leaves items null,
   * which means uninitialized rather than empty.
   */
  private final String key;
  private final Context context;
    private ArrayList<String> items;

    public PreferenceStringList(String key, Context context) {
      this.key = key;
      this.context = context;
      items = load();
    }

    private ArrayList<String> load() {
      SharedPreferences sharedPreferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
      // The "" default makes a missing key and an empty stored value both load as null.
      String data = sharedPreferences.getString(key,"");

      if(!StringUtils.isEmpty(data)){
        JsonParser parser = new JsonParser();
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
        return parser.fromJson(data, listType);
      } else {
        return null;
      }

    }

    private void save() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json = null;
        if (items != null) {
          JsonParser parser = new JsonParser();
          json = parser.toJson(items);
        }
        editor.putString(key, json);
        // commit writes synchronously before returning, so the list is on disk once add or remove
        // returns.
        editor.commit();
    }

    public static void saveList(Context context, String key, ArrayList<String> list) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json = new JsonParser().toJson(list);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * The first add turns an uninitialized list into a one-element list.
     */
    public void add(String issueName){
      if(items==null){
        items=new ArrayList<>();
      }
    	items.add(issueName);
        save();
    }
    public String getItem(int index) {
        return items.get(index);
    }

    @Override
    public Iterator iterator() {
        return items.iterator();
    }

  public boolean isUninitialized() {
    return items == null;
  }

  public void remove(String name) {
        DebugAssertions.assertNotNull(items);
        // Only the first matching entry is removed.
        items.remove(name);
        save();
    }
    public int size() {
        // -1 tells an uninitialized list apart from an empty one, whose size is 0.
        return items != null ? items.size() : -1;
    }
  }
