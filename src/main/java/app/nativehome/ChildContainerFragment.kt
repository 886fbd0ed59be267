/*
 * Base for fragments that manage tagged child fragments through childFragmentManager. Subclasses
 * place, look up and remove children with the protected helpers, and build their content in
 * initializeContent, which runs on every resume. An attached flag is set in onAttach and cleared
 * in onDetach, and it makes lookups return null while the fragment is detached.
 */
package app.nativehome

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity

abstract class ChildContainerFragment : Fragment() {
    private var attached = false

    protected fun replaceChildFragment(id: Int, fragment: Fragment, tag: String): Int? =
            childFragmentManager.beginTransaction().let {
                it.replace(id, fragment, tag)
                // commit() schedules the transaction rather than running it at once, so a lookup
                // made right afterwards may not yet find the new child.
                it.commit()
            }

    // Child fragments are only looked up while attached to a host.
    protected fun findChildFragment(tag: String): Fragment? =
            if(attached) childFragmentManager.findFragmentByTag(tag) else null

    protected fun forwardToActivity(identifier: String) {
        (activity as PPNativeHomeActivity?)?.trackScreen(identifier)
    }

    protected fun removeChildFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().let {
            it.remove(fragment)
            it.commit()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attached = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = false
    }

    override fun onDetach() {
        super.onDetach()
        attached = false
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so implementations must tolerate being called many times.
        initializeContent()
    }

    abstract fun initializeContent()
}
