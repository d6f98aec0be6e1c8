package testing

import org.junit.rules.ExternalResource
import server.StandInServer
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore

/** Runs the stand-in server on this machine for each test, with the app's host setting pointing at it. */
class StandInServerRule : ExternalResource() {
    val server = StandInServer()

    override fun before() {
        server.start()
        PreferenceStore.putString("api_host_override", server.baseUrl())
    }

    override fun after() = server.stop()
}
