/*
 * Routes each sign-in service result to a BehaviorSyncFunction chosen by kind, creating a new one
 * on every call.
 */
package app.ui.callbacks

import io.reactivex.functions.Consumer

/**
 * Results and errors of the sign-in service calls (RxJava 2): 0 login error, 1 CommonBehavior
 * list, 2 its error, 3 nickname saved, 4 nickname error, 5 register error. The bodies live in
 * BehaviorSyncFunction.
 */
class SignInServiceConsumer(private val kind: Int) : Consumer<Any?> {
    override fun accept(t: Any?) {
        when (kind) {
            // Only kinds 1 and 2 get their own function. Kind 3 does nothing, and 0, 4, 5 and
            // every other kind go to BehaviorSyncFunction(0).
            1 -> BehaviorSyncFunction(1).invoke(t)
            2 -> BehaviorSyncFunction(2).invoke(t)
            3 -> {}
            else -> BehaviorSyncFunction(0).invoke(t)
        }
    }
}
