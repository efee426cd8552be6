/*
 * On start, publishes this Application as instance, builds the shared DaoSession from the lazily
 * created dataRepository, and calls init on the session's user util, so the static getDaoSession
 * works for code that runs after application creation.
 */
package com.valnerix.yjw.paodekuaiqinjie.config

import android.app.Application
import app.common.utils.DataRepository
import app.data.local.DaoSession

class MyApp : Application() {

    val dataRepository: DataRepository by lazy { DataRepository(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
        session = DaoSession(this, dataRepository)
        session.getUserUtil().init()
    }

    companion object {
        lateinit var instance: MyApp
        private lateinit var session: DaoSession

        fun getDaoSession(): DaoSession = session
    }
}
