package app.user

import cn.leancloud.AVUser

/** The app's user account on the sign-in service. */
class AppUser : AVUser()
