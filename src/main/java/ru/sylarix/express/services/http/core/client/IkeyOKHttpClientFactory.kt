package ru.sylarix.express.services.http.core.client

import javax.inject.Inject
import okhttp3.OkHttpClient
import ru.sylarix.express.services.http.core.netprovider.HTTPClientProvider

/**
 * Gives the online screens and jobs the app's current [OkHttpClient] (direct or through the
 * proxy), as [HTTPClientProvider] builds it.
 */
class IkeyOKHttpClientFactory @Inject constructor(private val clientProvider: HTTPClientProvider) {

    suspend fun provideClient(): OkHttpClient = clientProvider.provideClient()
}
