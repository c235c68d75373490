/*
 * Shows a tabbed screen built from a list of ReTab entries carried in the launching Intent.
 * newIntent stores the list under FRAGMENTS_EXTRAS. onCreate reads the list back and builds an
 * EIPagerAdapter that creates each tab's fragment by class name with its bundle. It then links the
 * TabLayout to the ViewPager. The layout passed in must contain the tablayout and viewpager ids.
 */
package com.ei.controls.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ei.R
import com.ei.adapters.EIPagerAdapter
import com.google.android.material.tabs.TabLayout

open class ReTabsFragmentActivity(
    @LayoutRes val layoutId: Int,
    private val activityTitle: ((ReTabsFragmentActivity) -> CharSequence?)? = null
) : AppCompatActivity() {

    /**
     * Fewer than 3 tabs use fixed tabs; 3 or more tabs scroll.
     */
    val maxFixedElement = 3

    @IdRes
    val tabLayoutId: Int = R.id.tablayout

    @IdRes
    val viewPagerId: Int = R.id.viewpager

    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null

    /**
     * Null until onCreate sets the adapter. The cast throws if the pager holds an adapter of
     * another type.
     */
    val adapter: EIPagerAdapter?
        get() = viewPager?.adapter as EIPagerAdapter?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)


        // Runs after setContentView, so the lambda can reach views. A null result keeps the
        // default title.
        activityTitle?.invoke(this)?.let {
            title = it
        }

        // A missing extra gives null, which the provider treats as zero tabs with empty titles.
        val fragmentTabs = intent.getParcelableArrayListExtra<ReTab>(FRAGMENTS_EXTRAS)
        tabLayout = findViewById(tabLayoutId)
        viewPager = findViewById(viewPagerId)
        viewPager?.adapter = EIPagerAdapter(supportFragmentManager, object : EIPagerAdapter.EIPagerProvider {
            override fun getCount(): Int {
                return fragmentTabs?.size ?: 0
            }

            override fun getFragment(position: Int): Fragment {
                // Creates the fragment by reflection from its class name and passes the tab's
                // bundle as the fragment arguments.
                return Fragment.instantiate(
                    this@ReTabsFragmentActivity,
                    fragmentTabs?.get(position)?.fragmentClass?.name ?: "",
                    fragmentTabs?.get(position)?.bundle
                )
            }

            override fun getTitle(position: Int): String {
                return fragmentTabs?.get(position)?.title ?: ""
            }

        })
        // Example: 2 tabs give MODE_FIXED and 3 tabs give MODE_SCROLLABLE.
        tabLayout?.tabMode = when {
            (fragmentTabs?.size ?: 0) < maxFixedElement -> TabLayout.MODE_FIXED
            else -> TabLayout.MODE_SCROLLABLE
        }
        // Called after the adapter is set, so the tab labels come from getTitle.
        tabLayout?.setupWithViewPager(viewPager)
    }

    companion object {

        val FRAGMENTS_EXTRAS = "TabsFragmentActivity.FRAGMENTS_EXTRAS"

        fun newIntent(
            context: Context,
            activityClass: Class<out ReTabsFragmentActivity>,
            fragmentsList: ArrayList<ReTab>,
            activityBundle: Bundle? = null
        ): Intent {
            // The extra bundle is added first, so any entry it has under FRAGMENTS_EXTRAS is
            // replaced by the tab list.
            return Intent(context, activityClass).apply {
                if (activityBundle != null) {
                    putExtras(activityBundle)
                }
                putParcelableArrayListExtra(FRAGMENTS_EXTRAS, fragmentsList)
            }
        }
    }

    /**
     * One tab's description, which is parcelled so it can travel inside an Intent.
     */
    class ReTab(
        val fragmentClass: Class<out Fragment>,
        val title: String,
        val bundle: Bundle? = null
    ) : Parcelable {
        // Construction
        constructor(source: Parcel) : this(
            source.readSerializable() as Class<out Fragment>, source.readString() ?: "",
            source.readParcelable(Bundle::class.java.classLoader)
        )

        // Parcelable
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The write order (class, title, bundle) must match the order the Parcel constructor
            // reads them back.
            dest.writeSerializable(fragmentClass)
            dest.writeString(title)
            dest.writeParcelable(bundle, 0)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ReTab> = object : Parcelable.Creator<ReTab> {
                override fun createFromParcel(source: Parcel): ReTab = ReTab(source)
                // Returns an empty array of nulls of the given size for the framework to fill.
                override fun newArray(size: Int): Array<ReTab?> = arrayOfNulls(size)
            }
        }
    }
}
