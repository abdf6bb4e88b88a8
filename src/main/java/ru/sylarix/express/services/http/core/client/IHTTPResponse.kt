/*
 * Marker type shared by every response an HTTP request can produce.
 */
package ru.sylarix.express.services.http.core.client

interface IHTTPResponse
