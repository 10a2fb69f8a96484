package app.delegate

import host.HostHolder

/** Holds [owner] for a plugin; [kind] names the screen (11: the diary editor). */
class DelegateCallback(override val owner: Any, val kind: Int) : HostHolder
