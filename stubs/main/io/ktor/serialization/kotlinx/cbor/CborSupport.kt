// Stand-in for io.ktor:ktor-serialization-kotlinx-cbor, which the registry does not serve: the one
// registration function the app calls, handing the work on to the served
// KotlinxSerializationConverter (ktor-serialization-kotlinx) with a kotlinx.serialization Cbor format.
package io.ktor.serialization.kotlinx.cbor

import io.ktor.http.ContentType
import io.ktor.serialization.Configuration
import io.ktor.serialization.kotlinx.KotlinxSerializationConverter
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.cbor.Cbor

/** Registers [cbor] as the converter for [contentType] (application/cbor by default). */
@OptIn(ExperimentalSerializationApi::class)
fun Configuration.cbor(
    cbor: Cbor = Cbor,
    contentType: ContentType = ContentType.Application.Cbor,
) {
    register(contentType, KotlinxSerializationConverter(cbor))
}
