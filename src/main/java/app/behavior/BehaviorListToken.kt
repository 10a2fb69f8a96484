/*
 * Captures List<Behavior> as a Gson type, so behaviour JSON arrays can be parsed.
 */
package app.behavior

import com.google.gson.reflect.TypeToken
import com.mimeza.carptree.business.db.model.Behavior

class BehaviorListToken : TypeToken<List<Behavior>>()
