/*
 * A JSON-backed map that also serves as a row of an expandable multi-type list. It keeps key order
 * and gets its contents from Gson, so numbers show up as Double, nested objects as maps and arrays
 * as lists. Build wraps a map and reads typed values by dotted paths such as "a.b.c", falling back
 * to defaults when a value is missing or does not match. It also pushes values straight into
 * views. with() caches one Build per RSMap, and that Build reads the live map, so later puts are
 * visible through it.
 */
package com.dj71.gtlm.gyt.bean;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RSMap extends LinkedHashMap<String, Object> implements MultiItemEntity, IExpandable<RSMap> {
    /**
     * Default row type; getList gives nested rows this value plus one for each level.
     */
    public static final int ITEM_TYPE = 500;
    private int itemType = ITEM_TYPE;
    public List<RSMap> children = new ArrayList<>();
    public int level = 1;
    private boolean expanded;
    private Build build;

    public RSMap() {
    }

    public RSMap(Map<? extends String, ?> m) {
        super(m);
    }

    public RSMap(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Empty or null text gives an empty map instead of letting Gson parse it.
     */
    public static RSMap create(String source) {
        if (TextUtils.isEmpty(source)) {
            return new RSMap();
        }
        return new Gson().fromJson(source, RSMap.class);
    }

    /**
     * Goes through the JSON text so values take Gson's types, not JSONObject's.
     */
    public static RSMap create(JSONObject json) {
        if (json == null) {
            return new RSMap();
        }
        return RSMap.create(json.toString());
    }

    /**
     * Gives the nested map under key, or null when the key is missing or holds a non-map value;
     * getObject stops its walk on null.
     */
    private static Map<String, Object> getKey(Map<String, Object> base, String key) {
        Object value = base.get(key);
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        } else {
            return null;
        }
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public int getLevel() {
        return level;
    }

    /**
     * Puts back an empty list if setChildren passed null, so callers never get null.
     */
    @Override
    public List<RSMap> getSubItems() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    public void setChildren(List<RSMap> children) {
        this.children = children;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Created once and reused; the Build holds this map itself, not a copy.
     */
    public Build with() {
        if (build == null) {
            build = new Build(this);
        }
        return build;
    }

    /**
     * A callback that works out a view setting from the row's values, used by setGone, setVisible
     * and setTextColor.
     */
    public interface Condition<T> {
        T option(RSMap.Build rsMaps);
    }

    public static class Build {
        private Map<String, Object> target;

        public Build(Map<String, Object> target) {
            this.target = target;
        }

        public boolean getBoolean(String key) {
            return getBoolean(key, false);
        }

        /**
         * Accepts a real Boolean or the exact text "true"/"false"; "TRUE", "1" or a missing key
         * give the default.
         */
        public boolean getBoolean(String key, boolean defaultVal) {
            Object object = getObject(key);
            if (object != null) {
                if (object instanceof Boolean)
                    return (boolean) object;
                String str = object.toString();
                if (str.equals("true"))
                    return true;
                if (str.equals("false"))
                    return false;
            }
            return defaultVal;
        }

        public double getDouble(String key) {
            return getDouble(key, 0);
        }

        public double getDouble(String key, double defaultVal) {
            Object object = getObject(key);
            if (object != null) {
                if (object instanceof Double)
                    return (double) object;
                String str = object.toString();
                // Non-numeric text makes parseDouble throw NumberFormatException instead of
                // returning the default.
                return Double.parseDouble(str);
            }
            return defaultVal;
        }

        public int getInt(String key) {
            return getInt(key, 0);
        }

        public int getInt(String key, int defaultVal) {
            Object object = getObject(key);
            if (object != null) {
                // Gson numbers are Double, so 3.9 is cut down to 3.
                if (object instanceof Double)
                    return ((Double) object).intValue();
                String str = object.toString();
                // Negative or decimal text such as "-5" or "2.5" fails the digit test and gives
                // the default.
                if (TextUtils.isDigitsOnly(str))
                    return Integer.parseInt(str);
            }
            return defaultVal;
        }

        public List<RSMap> getList(String key) {
            Object object = getObject(key);
            // Always returns a list, empty when the key is missing or does not hold a list.
            List<RSMap> list = new ArrayList<>();
            if (object instanceof List) {
                Iterator it = ((List) object).iterator();
                while (it.hasNext()) {
                    Object obj = it.next();
                    if (obj instanceof Map) {
                        // Each map element is copied into a new RSMap; when the source is an RSMap
                        // of type 500, the copy gets type 501.
                        RSMap sub = new RSMap((Map)obj);
                        if(target instanceof RSMap){
                            sub.setItemType(((RSMap)target).getItemType()+1);
                        }
                        list.add(sub);
                    }else {
                        // The first non-map element ends the scan, so it and everything after it
                        // are left out.
                        break;
                    }

                }
            }
            return list;
        }

        public long getLong(String key) {
            return getLong(key, 0);
        }

        /**
         * Accepts a Long, a Double (truncated) or a digits-only string; anything else gives the
         * default.
         */
        public long getLong(String key, long defaultVal) {
            Object object = getObject(key);
            if (object != null) {
                if (object instanceof Long)
                    return (long) object;
                if (object instanceof Double)
                    return ((Double) object).longValue();
                String str = object.toString();
                if (TextUtils.isDigitsOnly(str))
                    return Long.parseLong(str);
            }
            return defaultVal;
        }

        public RSMap getMap(String key) {
            Object object = getObject(key);
            if (object instanceof Map) {
                // Returns a copy, so changes to the result do not reach the parent map; a missing
                // key gives an empty map, never null.
                return new RSMap((Map) object);
            }
            return new RSMap(0);
        }

        public Object getObject(String key) {
            // Splits on dots, e.g. "user.name" walks into "user" and reads "name"; a key that
            // contains a dot therefore cannot be read directly.
            String[] keys = key.split("\\.");
            int len = keys.length - 1;
            // Shadows the field so the walk moves down levels without changing the Build's own
            // map.
            Map<String, Object> target = this.target;
            for (int i = 0; i < keys.length; i++) {
                String splitKey = keys[i];
                // Only the last segment is read as a value; every earlier one must name a nested
                // map.
                if (i == len) {
                    return target.get(splitKey);
                } else {
                    target = RSMap.getKey(target, splitKey);
                    if (target == null) {
                        return null;
                    }
                }
            }
            return null;
        }

        public String getString(String key) {
            if (TextUtils.isEmpty(key)) {
                return "";
            }
            return getString(key, "");
        }

        public String getString(String key, String defaultVal) {
            Object object = getObject(key);
            if (object != null) {
                String str = object.toString();
                // An empty string counts as missing and gives the default.
                if (!TextUtils.isEmpty(str))
                    return str;
            }
            return defaultVal;
        }

        /**
         * Each element is stored via toString, so a Gson number 2 becomes "2.0"; a null element stays
         * null.
         */
        public List<String> getStringList(String key) {
            Object object = getObject(key);
            List<String> list = new ArrayList<>();
            if (object instanceof List) {
                Iterator it = ((List) object).iterator();
                while (it.hasNext()) {
                    Object obj = it.next();
                    list.add(obj == null ? null : obj.toString());
                }
            }
            return list;
        }

        public Build setGone(View view, Condition<Boolean> condition) {
            boolean visible = condition.option(this);
            // False hides the view and frees its space; setVisible hides it but keeps its space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        public Build setText(TextView textView, String key) {
            textView.setText(getString(key));
            return this;
        }

        public Build setTextColor(TextView textView, Condition<Integer> condition) {
            textView.setTextColor(condition.option(this));
            return this;
        }

        public Build setVisible(View view, Condition<Boolean> condition) {
            boolean visible = condition.option(this);
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return this;
        }
    }
}
