package com.dj71.gtlm.gyt.utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * True when the string is a JSON object or a JSON array.
 */
fun String.isJSONValid(): Boolean {
    try {
        JSONObject(this)
    } catch (e: JSONException) {
        try {
            JSONArray(this)
        } catch (e1: JSONException) {
            return false
        }
    }
    return true
}
