package com.velvenor.xplus.common.utils

object Constants {
    const val MAC_ADDRESS = "02:00:00:00:00:00"
    const val DEVICE_TYPE = "android_tv"

    /** AES/CBC key and IV of the encrypted response bodies; the backend holds the same pair. */
    const val AES_KEY = "x9Lm2Qv7Rt4Wz8Kp"
    const val AES_IV = "c3Nf6Hy1Ud5Jb0Ge"
}
