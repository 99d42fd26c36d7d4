/*
 * Hosts three web-page tabs in a swipe-disabled ViewPager2 with a bottom TabLayout, and opens on
 * whichever tab the launching intent asks for. The three fragments are built while the activity is
 * constructed, and PageAdapter hands those same instances to the pager. Callers use start or
 * startWithTab to put a tab constant into the intent. onCreate or onNewIntent reads it into
 * selectedTab, and selectPage turns it into a page index. initViews must run after setContentView,
 * because it looks up views in that layout.
 */
package com.dorvoto.xyjpclass.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.browser.StatusBarUtils
import app.browser.UrlPaths
import com.dorvoto.xyjpclass.ClassJPApplication
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.quavivik.silence.SilenceModeManager
import com.mitalia.classx.framework.ui.ClassXBaseActivity
import com.mitalia.player.R

class MainActivity : ClassXBaseActivity() {

    private lateinit var vp : ViewPager2
    private lateinit var tabLayout : TabLayout

    /**
     * Holds one of the TAB_* constants, not a page index; selectPage does the conversion.
     */
    private var selectedTab : Int = TAB_FIRST

    /**
     * Must stay above the three fragment fields, since Kotlin runs init blocks and property
     * initializers in declaration order; the reset makes those fields get counters 1, 2 and 3.
     */
    init {
        // Each home numbers its tabs from 1 again, so its first tab is the one with index 1.
        MainTabX5HJWebViewFragment.setCounter(0)
    }

    private val firstFragment : MainTabX5HJWebViewFragment = MainTabX5HJWebViewFragment.createFragment(UrlPaths.userHomeUrl)
    private val secondFragment : MainTabX5HJWebViewFragment = MainTabX5HJWebViewFragment.createFragment(UrlPaths.classHomeUrl)
    private val thirdFragment : MainTabX5HJWebViewFragment = MainTabX5HJWebViewFragment.createFragment(UrlPaths.userCenterUrl)

    private fun initViews() {
        vp = findViewById<ViewPager2>(R.id.vp2_main)
        // The pager's state is not saved or restored; its pages come from the fragment fields
        // built with each new activity.
        vp.isSaveEnabled = false
        vp.offscreenPageLimit = 1
        // Swiping is off, so the page changes only through tab clicks or selectPage.
        vp.setUserInputEnabled(false)

        vp.adapter = PageAdapter(this)

        tabLayout = findViewById<TabLayout>(R.id.tab_main)
        SilenceModeManager.INSTANCE.checkAndSwitchViewToSilenceMode(tabLayout)
        // A null drawable removes the selected-tab underline; each tab's custom view carries its
        // own look.
        tabLayout.setSelectedTabIndicator(null)
        // The arguments autoRefresh=true and smoothScroll=false make a tab selection jump straight
        // to its page, and the tabs are rebuilt if the adapter changes. Positions other than 0 to
        // 2 get an inflated view with no text or icon set.
        TabLayoutMediator(tabLayout, vp, true, false, { tab, position ->
            val tabItemView = View.inflate(this, R.layout.widget_bottom_tab, null)
            tab.customView = tabItemView
            val tabText = tabItemView?.findViewById<TextView>(R.id.tv_tab_text)
            val tabIcon = tabItemView?.findViewById<ImageView>(R.id.iv_tab_icon)
            when(position){
                0 -> {
                    tabText?.setText(getString(R.string.classx_app_tab_text_1))
                    tabIcon?.setImageResource(R.drawable.widget_btc_classx_tab_1_nor)
                }
                1 -> {
                    tabText?.setText(getString(R.string.classx_app_tab_text_2))
                    tabIcon?.setImageResource(R.drawable.widget_btc_classx_tab_2_nor)
                }
                2 -> {
                    tabText?.setText(getString(R.string.classx_app_tab_text_3))
                    tabIcon?.setImageResource(R.drawable.widget_btc_classx_tab_3_nor)
                }
            }
        }).attach()

        // Each custom view's parent, the tab's own view, is tagged with its index and given
        // tabClickListener, which reads that tag back.
        val count: Int = tabLayout.tabCount
        for(i in 0 until count) {
            val tab = tabLayout.getTabAt(i)
            if(tab != null && tab.customView != null) {
                val tabView = tab.customView!!.parent as View
                tabView.tag = i
                tabView.setOnClickListener(tabClickListener)
            }
        }

        selectPage(vp)
    }

    private val tabClickListener = View.OnClickListener {view ->
        val position = view.tag as Int
        val tab = tabLayout.getTabAt(position)
        tab?.select()
    }

    fun selectPage(viewpager: ViewPager2?) {
        // A value that matches no constant leaves the current page unchanged.
        when(selectedTab) {
            TAB_FIRST -> viewpager?.setCurrentItem(0, false)
            TAB_SECOND -> viewpager?.setCurrentItem(1, false)
            TAB_THIRD -> viewpager?.setCurrentItem(2, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Log.e("cmy", "status height : ${StatusBarUtils.getStatusBarHeight(this)}")

        // With no extra, the activity opens on the first tab.
        selectedTab = intent.getIntExtra(EXTRA_TAB_POSITION, TAB_FIRST)

        initViews()
        ClassJPApplication.isForeground = true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // An intent that is null or has no extra resets selectedTab to the first tab instead of
        // keeping the previous choice.
        selectedTab = intent?.getIntExtra(EXTRA_TAB_POSITION, TAB_FIRST) ?: TAB_FIRST
        selectPage(vp)
    }

    companion object {
        /**
         * These are intent values, kept apart from the page indexes 0 to 2; for example, 10002
         * selects page 1.
         */
        private val TAB_FIRST = 10001
        private val TAB_SECOND = 10002
        private val TAB_THIRD = 10003

        private val EXTRA_TAB_POSITION = "key_tab_position"

        fun getTabPositionKey() : String = EXTRA_TAB_POSITION

        fun getTabFirst() : Int = TAB_FIRST

        fun getTabSecond() : Int = TAB_SECOND

        fun getTabThird() : Int = TAB_THIRD

        fun start(context: Context?){
            startWithTab(context, getTabFirst())
        }

        fun startWithTab(context: Context?, tab: Int) {
            // A null context makes this a silent no-op.
            context?: return

            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(getTabPositionKey(), tab)
            // A context that is not an Activity has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            if(context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
        }
    }

    inner class PageAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int {
            return 3
        }

        /**
         * Returns the activity's fields rather than new instances, so each page keeps the fragment
         * whose options and JS event were registered in createFragment. getItemCount limits
         * positions to 0 to 2.
         */
        override fun createFragment(position: Int): MainTabX5HJWebViewFragment {
            return when (position) {
                0 -> firstFragment
                1 -> secondFragment
                2 -> thirdFragment
                else -> throw IllegalArgumentException("the position must be 0, 1 or 2.")
            }
        }
    }
}
