/*
 * Holds the built-in behavior presets as lists of Behavior objects whose text comes from Android
 * string resources, resolved through the application context when the object is first accessed.
 * allBehaviors mixes positive entries, with score 1 or 2 and a true third argument, and negative
 * entries, with scores -1 to -3 and only two arguments. The category lists hold score-1 entries
 * only. Every list is built once and shared by all callers for the life of the process.
 */
package app.behavior

import android.content.Context
import com.mimeza.carptree.App
import com.mimeza.carptree.business.db.model.Behavior

object BehaviorPresets {

    /**
     * Reads App.instance and discards the result; Kotlin runs init blocks and property
     * initializers in declaration order, so this read happens before context is assigned and
     * before any list below is built.
     */
    init {
        App.instance
    }

    /**
     * Held for the object's lifetime; since every getString call below runs only once, at
     * initialization, the preset texts keep the language in effect when BehaviorPresets is first
     * touched.
     */
    private val context: Context = App.instance

    /**
     * Twenty-one entries: ten positive (nine at score 1, one at score 2) followed by eleven
     * negative (one at -1, six at -2, four at -3); being a mutable ArrayList, adding or removing
     * entries changes what every later reader sees.
     */
    val allBehaviors : ArrayList<Behavior> = arrayListOf(
            Behavior(context.getString(2132018009), 1, true),
            Behavior(context.getString(2132017422), 1, true),
            Behavior(context.getString(2132017921), 1, true),
            Behavior(context.getString(2132017501), 2, true),
            Behavior(context.getString(2132017437), 1, true),
            Behavior(context.getString(2132017993), 1, true),
            Behavior(context.getString(2132017470), 1, true),
            Behavior(context.getString(2132017561), 1, true),
            Behavior(context.getString(2132017277), 1, true),
            Behavior(context.getString(2132017758), 1, true),
            Behavior(context.getString(2132017591), -1),
            Behavior(context.getString(2132018071), -2),
            Behavior(context.getString(2132017472), -3),
            Behavior(context.getString(2132017525), -3),
            Behavior(context.getString(2132017942), -3),
            Behavior(context.getString(2132018007), -2),
            Behavior(context.getString(2132017184), -2),
            Behavior(context.getString(2132017511), -2),
            Behavior(context.getString(2132017473), -2),
            Behavior(context.getString(2132017350), -3),
            Behavior(context.getString(2132018064), -2)
    )

    /**
     * Seven entries; every category list from here to travelBehaviors uses score 1 with true,
     * differing only in resources and size (eating 7, greeting 8, social 5, sleep 4, daily 8,
     * travel 7).
     */
    val eatingBehaviors : ArrayList<Behavior> = arrayListOf(
        Behavior(context.getString(2132017593), 1, true),
        Behavior(context.getString(2132017922), 1, true),
        Behavior(context.getString(2132017592), 1, true),
        Behavior(context.getString(2132017385), 1, true),
        Behavior(context.getString(2132017269), 1, true),
        Behavior(context.getString(2132017559), 1, true),
        Behavior(context.getString(2132017270), 1, true)
    )

    val greetingBehaviors : ArrayList<Behavior> = arrayListOf(
        Behavior(context.getString(2132017945), 1, true),
        Behavior(context.getString(2132018113), 1, true),
        Behavior(context.getString(2132017944), 1, true),
        Behavior(context.getString(2132017664), 1, true),
        Behavior(context.getString(2132017943), 1, true),
        Behavior(context.getString(2132017300), 1, true),
        Behavior(context.getString(2132017152), 1, true),
        Behavior(context.getString(2132017737), 1, true)
    )

    val socialBehaviors : ArrayList<Behavior> = arrayListOf(
        Behavior(context.getString(2132017490), 1, true),
        Behavior(context.getString(2132017393), 1, true),
        Behavior(context.getString(2132017930), 1, true),
        Behavior(context.getString(2132017395), 1, true),
        Behavior(context.getString(2132017919), 1, true)
    )

    val sleepBehaviors : ArrayList<Behavior> = arrayListOf(
        Behavior(context.getString(2132017307), 1, true),
        Behavior(context.getString(2132017352), 1, true),
        Behavior(context.getString(2132017937), 1, true),
        Behavior(context.getString(2132017920), 1, true)
    )

    val dailyBehaviors : ArrayList<Behavior> = arrayListOf(
            Behavior(context.getString(2132017605), 1, true),
            Behavior(context.getString(2132017940), 1, true),
            Behavior(context.getString(2132017308), 1, true),
            Behavior(context.getString(2132017560), 1, true),
            Behavior(context.getString(2132017428), 1, true),
            Behavior(context.getString(2132017265), 1, true),
            Behavior(context.getString(2132017941), 1, true),
            Behavior(context.getString(2132017400), 1, true)
    )

    val travelBehaviors : ArrayList<Behavior> = arrayListOf(
        Behavior(context.getString(2132018023), 1, true),
        Behavior(context.getString(2132018016), 1, true),
        Behavior(context.getString(2132017630), 1, true),
        Behavior(context.getString(2132017515), 1, true),
        Behavior(context.getString(2132017278), 1, true),
        Behavior(context.getString(2132017519), 1, true),
        Behavior(context.getString(2132017917), 1, true)
    )

}
