/*
 * Tests how KudosConfiguration keeps one configuration in memory and persists it through
 * TokenManager in shared preferences, under Robolectric. Before each test the cached instance is
 * cleared, so every test begins as a new process would. A test then calls initialize, reads back
 * through getInstance or a fresh TokenManager, and compares token, company code and environment.
 */
package fennonor.android.apiconfig

import android.content.Context
import fennonor.android.apiconfig.internal.token.TokenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KudosConfigurationTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** Drops the cached configuration, as a new process starts without it. */
    @Before
    fun newProcess() {
        // The field is static, so get and set take null as their target. Without this reset, one
        // test's cached configuration would leak into the next.
        KudosConfiguration::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun assertConfiguration(expected: Triple<String, String, KudosEnvironment>, actual: KudosConfiguration?) {
        // Packing the three values into one Triple makes a null configuration fail as a mismatch
        // rather than throw.
        assertEquals(expected, actual?.let { Triple(it.authorizationToken, it.companyCode, it.environment) })
    }

    @Test
    fun initializeDefaultsToProduction() {
        KudosConfiguration.initialize(context, "token", "company")

        assertConfiguration(Triple("token", "company", KudosEnvironment.PRODUCTION), KudosConfiguration.getInstance(context))
    }

    @Test
    fun secondInitializeReplacesCachedAndSavedConfiguration() {
        KudosConfiguration.initialize(context, "token", "company", KudosEnvironment.PRODUCTION)
        KudosConfiguration.initialize(context, "token2", "company2", KudosEnvironment.STAGING)

        val expected = Triple("token2", "company2", KudosEnvironment.STAGING)
        assertConfiguration(expected, KudosConfiguration.getInstance(context))
        // A new TokenManager reads from storage, so this checks what was saved, not just the
        // cache.
        assertConfiguration(expected, TokenManager(context).load())
    }

    @Test
    fun getInstanceInNewProcessRestoresSavedConfigurationOrThrows() {
        // Nothing is cached or saved yet, so getInstance throws.
        assertThrows(IllegalStateException::class.java) { KudosConfiguration.getInstance(context) }

        KudosConfiguration.initialize(context, "token", "company", KudosEnvironment.STAGING)
        // Only the cache is cleared and the saved preferences remain, so getInstance must rebuild
        // from storage.
        newProcess()

        assertConfiguration(Triple("token", "company", KudosEnvironment.STAGING), KudosConfiguration.getInstance(context))
    }

    @Test
    fun blankValuesThrowAndKeepSavedConfiguration() {
        KudosConfiguration.initialize(context, "token", "company")

        // Whitespace-only values such as " \t" count as blank.
        for ((token, companyCode) in listOf("" to "company", "  " to "company", "token" to "", "token" to " \t")) {
            assertThrows(IllegalArgumentException::class.java) {
                KudosConfiguration.initialize(context, token, companyCode, KudosEnvironment.STAGING)
            }
        }
        // STAGING never took effect, so a rejected call changes neither the cache nor the saved
        // copy.
        val expected = Triple("token", "company", KudosEnvironment.PRODUCTION)
        assertConfiguration(expected, KudosConfiguration.getInstance(context))
        assertConfiguration(expected, TokenManager(context).load())
    }

    @Test
    fun tokenManagerLoadsNullWhenNothingSavedAndThrowsOnBrokenJson() {
        assertNull(TokenManager(context).load())

        // This JSON holds only companyCode under the key load reads, so load throws instead of
        // returning null.
        context.getSharedPreferences("fennonor_shared_preference", Context.MODE_PRIVATE)
            .edit().putString("kudos_configuration", "{\"companyCode\":\"company\"}").commit()
        assertThrows(IllegalArgumentException::class.java) { TokenManager(context).load() }
    }
}
