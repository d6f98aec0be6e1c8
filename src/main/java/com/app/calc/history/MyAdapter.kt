/*
 * Serves a fixed list of fragments as pager pages, reading the count and the page for each
 * position straight from that list; only the page on screen is resumed, and the rest stay started.
 */
package com.app.calc.history

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The science tab's keypad pager: one page per keypad fragment. */
class MyAdapter(context: Context, fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
