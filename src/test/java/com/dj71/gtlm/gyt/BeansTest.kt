/*
 * Tests the RSMap JSON wrapper and the MpInfo parcelable. An RSMap is built from a JSON string or
 * a JSONObject and read through with(), whose getters take dotted paths, convert between types and
 * fall back to defaults. The tests pin which conversions succeed, which use the default and which
 * throw. MpInfo maps named arguments onto its fields, keeps the unknown ones, and must survive a
 * parcel round trip.
 */
package com.dj71.gtlm.gyt

import android.os.Parcel
import android.view.View
import android.widget.TextView
import com.dj71.gtlm.gyt.bean.MpInfo
import com.dj71.gtlm.gyt.bean.RSMap
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File

class BeansTest : AppTest() {
    /**
     * The fields hit each conversion edge: a fractional number, numeric and boolean strings, an
     * empty string, a non-number, and a list with a non-object entry.
     */
    private val json = """{"user": {"name": "li", "age": 3.9, "tags": ["a", 2], "addr": {"city": "gz"}},
        "flag": "true", "bad": "TRUE", "neg": "-5", "id": "12", "empty": "", "num": "x",
        "items": [{"k": 1}, {"k": 2}, "stop", {"k": 3}]}"""

    @Test
    fun rsMapGettersFollowTheirTypeRules() {
        val map = RSMap.create(json).with()
        assertEquals("li", map.getString("user.name"))
        assertEquals("gz", map.getMap("user.addr").with().getString("city"))
        // 3.9 reads as 3 through getInt and getLong, and as 3.9 through getDouble.
        assertEquals(3, map.getInt("user.age"))
        assertEquals(3.9, map.getDouble("user.age"), 0.0)
        // The string "-5" falls back to the default 7, while "12" parses as 12.
        assertEquals(7, map.getInt("neg", 7))
        assertEquals(12, map.getInt("id"))
        assertEquals(12L, map.getLong("id"))
        assertEquals(3L, map.getLong("user.age"))
        assertTrue(map.getBoolean("flag"))
        assertTrue(map.getBoolean("bad", true))
        // A path that runs past a missing key gives false instead of throwing.
        assertFalse(map.getBoolean("user.missing.deeper"))
        // An empty string counts as absent and gives the default, and an empty key returns an
        // empty string.
        assertEquals("dflt", map.getString("empty", "dflt"))
        assertEquals("", map.getString(""))
        // List entries become strings, and the number 2 comes back as "2.0", so numbers are held
        // as doubles.
        assertEquals(listOf("a", "2.0"), map.getStringList("user.tags"))
        assertEquals(1.5, map.getDouble("missing", 1.5), 0.0)
        // A non-numeric string throws instead of returning 0.
        assertThrows(NumberFormatException::class.java) { map.getDouble("num") }
        // Following a path into a string value gives null.
        assertNull(map.getObject("user.name.x"))
    }

    @Test
    fun rsMapListsAndMapsAreCopies() {
        val source = RSMap.create(JSONObject(json))
        val items = source.with().getList("items")
        // The list ends at the first non-object entry, so {"k": 3}, which comes after "stop", is
        // left out.
        assertEquals(listOf(1.0, 2.0), items.map { it["k"] })
        // List items get the item type ITEM_TYPE + 1.
        assertEquals(RSMap.ITEM_TYPE + 1, items[0].itemType)
        val user = source.with().getMap("user")
        user.remove("name")
        // Removing a key from the returned map leaves the source unchanged, so getMap hands out a
        // copy.
        assertEquals("li", source.with().getString("user.name"))
        assertTrue(source.with().getMap("missing").isEmpty())
        // An empty string gives an empty map instead of throwing.
        assertTrue(RSMap.create("").isEmpty())
        source.setChildren(null)
        // Null children give an empty subItems list.
        assertTrue(source.subItems.isEmpty())
    }

    @Test
    fun rsMapViewHelpers() {
        val map = RSMap.create(json).with()
        val view = TextView(RuntimeEnvironment.getApplication())
        map.setText(view, "user.name").setGone(view) { it.getBoolean("missing") }
        assertEquals("li", view.text.toString())
        assertEquals(View.GONE, view.visibility)
        // setVisible with a false condition gives INVISIBLE, not GONE, and the setters chain.
        map.setVisible(view) { false }.setTextColor(view) { 0xff112233.toInt() }
        assertEquals(View.INVISIBLE, view.visibility)
        assertEquals(0xff112233.toInt(), view.currentTextColor)
    }

    @Test
    fun mpInfoArgumentsAndParcel() {
        val info = MpInfo()
        info.appId = "__UNI__AB12"
        info.putArgument("url", "https://x/app.wgt")
        // A null value for a known key keeps the value set before it.
        info.putArgument("url", null)
        info.putArgument("name", "App")
        info.putArgument("redirectPath", "")
        // rp builds redirectPath from the appId without __UNI__, in lower case: AB12 and home give
        // modules/ab12/pages/home/index. The empty redirectPath above is ignored.
        info.putArgument("rp", "home")
        info.putArgument("v", "12")
        info.putArgument("appId", "other")
        info.putArgument("extra", 5)
        assertEquals("https://x/app.wgt", info.filePath)
        assertEquals("App", info.name)
        assertEquals("modules/ab12/pages/home/index", info.redirectPath)
        assertEquals(12, info.versionNumber)
        assertEquals("__UNI__AB12", info.appId)
        // Only unknown keys stay in arguments, and appId in the arguments does not replace the
        // field.
        assertEquals(mapOf("name" to "App", "extra" to 5), info.arguments)
        // A non-numeric version throws.
        assertThrows(NumberFormatException::class.java) { info.putArgument("v", "x") }
        info.defaultFilePath = "/local"
        val parcel = Parcel.obtain()
        info.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = MpInfo.CREATOR.createFromParcel(parcel)
        // defaultFilePath does not survive the parcel, so the copy shows null there and matches
        // everywhere else.
        assertEquals(info.toString().replace("/local", "null"), copy.toString())
        val context = RuntimeEnvironment.getApplication()
        // The download file is the appId plus .wgt, placed under filesDir.
        assertEquals(File(context.filesDir, "__UNI__AB12.wgt"), copy.getDownloadFile(context))
    }
}
