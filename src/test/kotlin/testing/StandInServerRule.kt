package testing

import org.junit.rules.ExternalResource
import server.StandInServer
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore

/**
 * Runs the stand-in server on this machine for each test, with the app's host setting pointing at it; with [keyPair]
 * ("baidu" or "zijie") the key service stand-in hands over [ak]/[sk] for the test, which the server accepts.
 */
class StandInServerRule(private val keyPair: String? = null, private val ak: String = "test-ak", private val sk: String = "test-sk") : ExternalResource() {
    val server = StandInServer()

    override fun before() {
        // The keys are set before the server starts and cleared after it stops, so they never
        // reach the next test.
        keyPair?.let { System.setProperty("standin.$it.ak", ak); System.setProperty("standin.$it.sk", sk) }
        server.start()
        // This points the app's host at this test's own server.
        PreferenceStore.putString("api_host_override", server.baseUrl())
    }

    override fun after() {
        server.stop()
        keyPair?.let { System.clearProperty("standin.$it.ak"); System.clearProperty("standin.$it.sk") }
    }
}
