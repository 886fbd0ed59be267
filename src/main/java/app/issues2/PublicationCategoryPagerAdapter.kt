/*
 * Gives a ViewPager2 one PublicationSelectionFragment page per entry in
 * publicationPublicationCategories. Each page gets the click listener and only those publications
 * whose categories include that page's category id. The categoryId and categoryTitle passed to
 * newInstance are the same for every page.
 */
package app.issues2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import navigation.PublicationModelList
import com.ralsavia.paperlitcore.domain.PublicationCategory
import com.ralsavia.paperlitsp.model.PublicationModel
import com.ralsavia.paperlitsp.presentation.view.adapter.PublicationListAdapter
import com.ralsavia.paperlitsp.presentation.view.fragment.PublicationSelectionFragment

internal class PublicationCategoryPagerAdapter(
    fa: FragmentActivity,
    private val publicationPublicationCategories: List<PublicationCategory>,
    private val publications: PublicationModelList,
    private val categoryId: Int,
    private val categoryTitle: String?,
    private val onPublicationClick: PublicationListAdapter.OnPublicationSelectedListener
) : FragmentStateAdapter(fa) {

    override fun getItemCount(): Int = publicationPublicationCategories.size

    override fun createFragment(position: Int): Fragment {
        // Filter publications by category
        fun filterPublicationsByCategory(): PublicationModelList {
            // Null entries are dropped, and a publication with null categories is left out; for a
            // page whose category id is 7, only publications listing 7 remain.
            val items = publications.filterNotNull().filter { publication: PublicationModel ->
                publication.categories?.map { category -> category.categoryId }?.contains(publicationPublicationCategories[position].categoryId) ?: false
            }
            val issueList = PublicationModelList()
            issueList.addAll(items)
            return issueList
        }
        return PublicationSelectionFragment.newInstance(categoryId, categoryTitle).apply {
            setPublicationClickListener(onPublicationClick)
            // A fresh filtered list is built each time a page fragment is created.
            setData(filterPublicationsByCategory(), "", null)
        }
    }


}
