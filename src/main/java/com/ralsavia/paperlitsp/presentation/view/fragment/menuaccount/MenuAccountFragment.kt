/*
 * A fragment whose whole view is a white vertical list, built in onCreateView from the first
 * configuration menu entry of type menuaccount. Each tapped item's URL is parsed into a command
 * and run. Items without a URL do nothing, and any failure while parsing or running is logged
 * instead of thrown.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bootstrap.Injector
import app.config2.AppConfiguration
import app.issues2.AccountMenuAdapter
import app.links.RalsaviaUriParser
import app.log.Logger
import app.navigation2.EntryFilter
import app.presenter.MenuItemData

/**
 * The account screen of the tab bar: the entries of the configuration's "menuaccount" menu item
 * (profile, subscriptions, restore, ...), each opening its ralsavia:// link.
 */
class MenuAccountFragment : Fragment() {

    /**
     * Set by the injector in onCreate; reading it before then throws.
     */
    lateinit var configuration: AppConfiguration

    companion object {
        @JvmStatic
        fun newInstance(): MenuAccountFragment = MenuAccountFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.injectMenuAccountFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        // Opaque, as the other first-level screens, so the screen it covers does not show through.
        list.setBackgroundColor(Color.WHITE)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = AccountMenuAdapter(accountItems()) { openItem(it) }
        return list
    }

    private fun accountItems(): List<MenuItemData> {
        // Only the first matching entry is used; with no match, the list is empty.
        val entry = EntryFilter(configuration).entries.firstOrNull { it.type == "menuaccount" }
        // Keeps the title, URL, tag and icon of each item, and passes null for the last field.
        return entry?.items?.map { MenuItemData(it.title, it.url, it.tag, it.iconUrl, null) } ?: emptyList()
    }

    private fun openItem(item: MenuItemData) {
        val url = item.url ?: return
        try {
            // requireActivity throws when the fragment is detached, and the catch below absorbs
            // that too.
            RalsaviaUriParser.create(requireActivity(), url).resolve().execute2()
        } catch (e: Exception) {
            Logger.error("MenuAccountFragment - cannot open $url: ${e.message}")
        }
    }
}
