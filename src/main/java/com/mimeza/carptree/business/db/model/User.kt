/*
 * Holds one account record persisted through LitePal; HttpNetwork reads the token of the most
 * recently stored row.
 */
package com.mimeza.carptree.business.db.model

import org.litepal.crud.LitePalSupport

class User: LitePalSupport() {
    var id: Int = 0
    var serverId: String = ""
    var token: String = ""
    var userName: String = ""
    var nickName: String = ""
    var email: String = ""
}
