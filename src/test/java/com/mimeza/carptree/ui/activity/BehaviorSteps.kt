/*
 * Shared steps for the behaviour screen tests, moving through the app the way a person does.
 * homeController prepares the preferences and the calendar provider before Home is created.
 * mineRow taps through the Mine tab, and open starts whatever activity an intent names, after
 * passing it through a parcel. The list helpers lay a RecyclerView out at a fixed width, so that
 * rows, chip texts and holders exist before they are read or tapped. Nearly every step ends with
 * Screens.settle, so the next step sees a finished screen.
 */
package com.mimeza.carptree.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.schedule.PreferenceStore
import com.android.providers.calendar.CalendarProvider
import com.contrarywind.view.WheelView
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Steps of the behaviour screens' tests: from Home as a person goes, with the device's calendar. */
object BehaviorSteps {
    /**
     * This is the application context that Robolectric builds for each test, typed as the app's
     * own class.
     */
    val app: App get() = ApplicationProvider.getApplicationContext()

    /**
     * Home after an earlier start (consent given), with the calendar provider of the device. A fresh
     * install unless [fresh] is false: then what the test set up before (a purchase, a save folder) stays.
     */
    fun home(fresh: Boolean = true): HomeActivity = homeController(fresh).get()

    /**
     * The consent and storage-folder flags are written before the activity is built, because setup
     * runs onCreate at once. The calendar provider is registered under CalendarContract.AUTHORITY,
     * so Home's calendar queries resolve inside the test.
     */
    fun homeController(fresh: Boolean = true): ActivityController<HomeActivity> {
        if (fresh) Screens.freshInstall()
        PreferenceStore.putBoolean("PRIVACY_POLICY_AGREED", true)
        PreferenceStore.putBoolean("STORAGE_FOLDER_PERMISSION_REQUESTED", true)
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        return Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup()
            .also { Screens.settle() }
    }

    /** Taps a row of the Mine tab and opens the screen it starts. */
    fun <T : Activity> mineRow(row: Int, home: HomeActivity = home()): T {
        // The Mine tab is selected first, so its rows are the ones on screen when the row is
        // clicked.
        home.findViewById<View>(R.id.navigation_mine).performClick()
        Screens.settle()
        home.findViewById<View>(row).performClick()
        // nextStartedActivity takes the intent from the shadow's queue, so each started screen is
        // opened only once.
        return open(shadowOf(home).nextStartedActivity)
    }

    /** Starts the activity of [intent] as the system does: its extras pass through a parcel. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, parceled(intent)).setup().get()
            .also { Screens.settle() }

    /**
     * The intent is written to a parcel, the parcel is rewound to position 0 and read back, and
     * then the parcel is recycled. Extras that cannot travel in a parcel fail here, as they would
     * between real activities.
     */
    fun parceled(intent: Intent): Intent {
        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    /** Lays out a list as a 1000-pixel-wide screen would and returns its row views. */
    fun rows(rv: RecyclerView): List<View> {
        // A height spec of 0 means unspecified mode, so the list measures to the full height of
        // its content. Layout then creates a child view for every row, not just the first
        // screenful.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        rv.layout(0, 0, 1000, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * The text is read from each row's R.id.chip view. A row without that view fails with a null
     * pointer exception.
     */
    fun chips(rv: RecyclerView): List<String> = rows(rv).map { it.findViewById<TextView>(R.id.chip).text.toString() }

    fun tap(rv: RecyclerView, position: Int) {
        // The list is laid out first, so a holder exists for the position. The !! fails if the
        // position is outside the list.
        chips(rv)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        Screens.settle()
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        Screens.settle()
    }

    /** Turns a score wheel to [score] as a finger would. */
    fun pickScore(wheel: WheelView, score: String) {
        // This finds the first index whose displayed text equals the score, and throws if there is
        // none. A value set in code does not reach the change listener, so the listener is called
        // by hand with the old and new index.
        val index = (0..wheel.maxValue).first { wheel.displayedValues[it] == score }
        val old = wheel.value
        wheel.value = index
        shadowOf(wheel).onValueChangeListener.onValueChange(wheel, old, index)
    }
}
