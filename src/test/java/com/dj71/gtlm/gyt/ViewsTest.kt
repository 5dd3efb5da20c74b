/*
 * Checks CommTitleBar and StatusView as built on a Test1Activity. titleBar turns pairs of
 * attribute id and value into an AttributeSet for the bar's constructor, so each test states only
 * the attributes it changes. The tests then look up child views by id to check text, visibility,
 * colors, background and position, and click them to reach the listeners.
 */
package com.dj71.gtlm.gyt

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dj71.gtlm.gyt.page.Test1Activity
import com.dj71.gtlm.gyt.view.status.StatusView
import com.dj71.gtlm.gyt.view.titlebar.CommTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ViewsTest : AppTest() {
    private val activity = Robolectric.buildActivity(Test1Activity::class.java).setup().get()

    private fun titleBar(vararg attributes: Pair<Int, String>): CommTitleBar {
        val attrs = Robolectric.buildAttributeSet()
        attributes.forEach { attrs.addAttribute(it.first, it.second) }
        return CommTitleBar(activity, attrs.build())
    }

    /**
     * The bar's background is a BitmapDrawable whose shadow records the resource it was made from,
     * which tells the light and dark backgrounds apart.
     */
    private fun backgroundId(bar: CommTitleBar) = shadowOf(bar.contentView.background as BitmapDrawable).createdFromResId

    private fun CommTitleBar.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun titleBarTakesItsAttributes() {
        // A left drawable shows the image button and hides the left text. By default the first
        // right button shows, the second stays hidden and the background is the light one.
        val bar = titleBar(R.attr.titleBarTitle to "标题", R.attr.rightText to "保存", R.attr.leftDrawable to "@drawable/ic_back")
        assertEquals("标题", bar.titleView.text.toString())
        assertEquals("保存", bar.rightText)
        assertEquals(View.VISIBLE, bar.visibility(R.id.navigation_return))
        assertEquals(View.GONE, bar.visibility(R.id.tv_left))
        assertEquals(View.GONE, bar.visibility(R.id.navigation_other))
        assertEquals(View.VISIBLE, bar.visibility(R.id.btn_more_view))
        assertEquals(View.GONE, bar.visibility(R.id.btn_more_view2))
        assertEquals(R.drawable.title_bar_bg_light, backgroundId(bar))
        // The title color under the default attributes, which must differ from the fixed color
        // used once tinting is off.
        val layoutColor = bar.titleView.currentTextColor
        // Light style off picks the dark background and tint off fixes the title color. A right
        // drawable hides the right text in favour of the image.
        val dark = titleBar(R.attr.titleBarLightStyle to "false", R.attr.titleBarTintText to "false",
            R.attr.right2Visible to "true", R.attr.leftVisible to "false", R.attr.rightDrawable to "@drawable/ic_back")
        assertEquals(R.drawable.title_bar_bg_dark, backgroundId(dark))
        assertEquals(ContextCompat.getColor(activity, R.color.title_bar_text_fixed), dark.titleView.currentTextColor)
        assertTrue(layoutColor != dark.titleView.currentTextColor)
        assertEquals(View.VISIBLE, dark.visibility(R.id.btn_more_view2))
        assertEquals(View.GONE, dark.visibility(R.id.btn_return))
        assertEquals(View.GONE, dark.rightTextView.visibility)
        assertEquals(View.VISIBLE, dark.rightImage.visibility)
        // An explicit background wins over the default light style.
        assertEquals(R.drawable.title_bar_bg_dark, backgroundId(titleBar(R.attr.titleBarBackground to "@drawable/title_bar_bg_dark")))
    }

    @Test
    fun titleBarClicksReachTheListenersWithTheContainer() {
        val bar = titleBar()
        val seen = mutableListOf<Pair<String, View>>()
        bar.setTitleBarRightListener { seen.add("right" to it) }
        bar.setTitleBarRightLongClickListener { seen.add("rightLong" to it) }
        bar.setTitleBarRight2Listener { seen.add("right2" to it) }
        bar.setTitleBarLeftLongClickListener { seen.add("leftLong" to it) }
        val right = bar.findViewById<View>(R.id.btn_more_view)
        // The recorded order shows that each listener fires once for its own gesture, and each
        // gets the clicked view, here the whole right button.
        right.performClick()
        right.performLongClick()
        bar.findViewById<View>(R.id.btn_more_view2).performClick()
        bar.findViewById<View>(R.id.btn_return).performLongClick()
        assertEquals(listOf("right", "rightLong", "right2", "leftLong"), seen.map { it.first })
        assertSame(right, seen[0].second)
        bar.setTitleBarLeftListener { seen.add("left" to it) }
        // While a left listener is set, the left click does not finish the activity; once it is
        // set to null, the click finishes the activity.
        bar.findViewById<View>(R.id.btn_return).performClick()
        assertFalse(activity.isFinishing)
        bar.setTitleBarLeftListener(null)
        bar.findViewById<View>(R.id.btn_return).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun titleBarSetters() {
        val bar = titleBar(R.attr.rightVisible to "false")
        // Setting right text shows the right button even though rightVisible was false.
        bar.setRightText("完成")
        assertEquals(View.VISIBLE, bar.visibility(R.id.btn_more_view))
        assertEquals("完成", bar.rightText)
        bar.setRightTextEnable(false)
        assertEquals(ContextCompat.getColor(activity, R.color.title_bar_right_disabled), bar.rightTextView.currentTextColor)
        bar.setRightTextEnable(true)
        assertEquals(ContextCompat.getColor(activity, R.color.title_bar_right_enabled), bar.rightTextView.currentTextColor)
        // A right drawable takes the place of the right text, as a left drawable does on the other
        // side.
        bar.setRightDrawable(R.drawable.ic_back)
        assertEquals(View.GONE, bar.rightTextView.visibility)
        bar.setLeftDrawable(R.drawable.ic_back)
        assertEquals(View.GONE, bar.visibility(R.id.tv_left))
        assertEquals(View.VISIBLE, bar.findViewById<ImageView>(R.id.navigation_return).visibility)
        bar.setTitle("新标题")
        assertEquals("新标题", bar.findViewById<TextView>(R.id.topheader).text.toString())
    }

    @Test
    fun secondRightButtonStaysRightWhenTheFirstIsHidden() {
        val bar = titleBar(R.attr.rightVisible to "false", R.attr.right2Visible to "true", R.attr.right2Text to "更多", R.attr.leftText to "返回")
        // Exact 720 by 96 specs and a layout give real positions. The second right button must
        // stay right of the left button even with the first right button hidden.
        bar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, 720, 96)
        assertTrue(bar.findViewById<View>(R.id.btn_more_view2).left > bar.findViewById<View>(R.id.btn_return).right)
    }

    @Test
    fun statusViewIsAsTallAsTheStatusBar() {
        val view = StatusView(activity)
        // The width is fixed at 320 while the height is left open, so the view sets its own
        // height, which must equal the system's status_bar_height dimension.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        val resources = activity.resources
        assertEquals(320, view.measuredWidth)
        assertEquals(resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android")), view.measuredHeight)
        // Rules out the case where both heights are 0.
        assertTrue(view.measuredHeight > 0)
    }
}
