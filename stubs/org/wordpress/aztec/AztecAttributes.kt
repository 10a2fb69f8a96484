// Stand-in for Aztec (org.wordpress.aztec, not served here): the attributes of an inserted element (src, id).
package org.wordpress.aztec

import org.xml.sax.helpers.AttributesImpl

class AztecAttributes : AttributesImpl() {
    /** Replaces the value of [key], adding the attribute when it is not there yet. */
    fun setValue(key: String, value: String) {
        val index = getIndex(key)
        if (index == -1) addAttribute("", key, key, "string", value) else setValue(index, value)
    }
}
