/*
 * Base for full-screen overlay fragments that slide in from the right and slide out to the right.
 * Subclasses supply the layout, the id of a back button and a screen name that serves as the
 * fragment tag. showIn replaces whatever occupies the overlay container. Both the back button and
 * the hardware Back key call closeFragment, which removes this fragment through the activity's
 * fragment manager.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ralsavia.android.weinmagazinde.R

abstract class BaseTemplateFragment : Fragment() {
    abstract fun getLayoutResId(): Int

    abstract fun getScreenName(): String

    abstract fun getBackIconId(): Int

    private fun onCloseClicked(view: View) {
        closeFragment()
    }

    private fun onKeyBack(view: View, keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeFragment()

            true
        } else {
            false
        }
    }

    /**
     * Phones get one grid column and other devices two, based on the is_phone boolean resource.
     */
    protected fun getColumnCount(): Int = if (resources.getBoolean(R.bool.is_phone)) {
        1
    } else {
        2
    }

    protected fun closeFragment() {
        activity?.supportFragmentManager?.run {
            beginTransaction()
                .setCustomAnimations(0, R.anim.slide_out_to_right)
                .remove(this@BaseTemplateFragment)
                .commit()
        }
    }

    @SuppressLint("CommitTransaction")
    fun showIn(fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_from_right, 0)
            .replace(
                R.id.native_home_activity_fullscreen_overlay_content,
                this,
                getScreenName()
            )
            .commit()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(getLayoutResId(), container, false)

        val closeButton = view.findViewById<ImageView>(getBackIconId())
        closeButton?.setOnClickListener { onCloseClicked(it) }

        // The root must be focusable and hold focus, otherwise its key listener never receives the
        // Back key.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { view, keyCode, event ->
            onKeyBack(
                view,
                keyCode,
                event
            )
        }

        return view
    }
}
