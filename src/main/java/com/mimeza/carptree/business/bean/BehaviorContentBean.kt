/*
 * A holder for one query row; content starts as an empty string, never null.
 */
package com.mimeza.carptree.business.bean

/** One distinct behaviour name, read from the "content" column of RecordBehavior. */
class BehaviorContentBean {
    var content: String = ""
}
