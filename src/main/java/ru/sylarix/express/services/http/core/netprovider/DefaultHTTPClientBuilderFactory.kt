package ru.sylarix.express.services.http.core.netprovider

import okhttp3.OkHttpClient

/**
 * Фабрика готового билдера для OKHTTP клиента.
 * Создает билдер с applied HTTPS сертификатами, Fingerprint стратегией и TimeOut'ами для транспорта данных.
 */
interface DefaultHTTPClientBuilderFactory {

    /**
     * Предоставляет OkHttpClient.Builder с настроенными параметрами по умолчанию.
     *
     * Builder включает:
     * - Закрепление HTTPS сертификатов
     * - Fingerprint стратегию для имитации браузерных запросов
     * - Настроенные таймауты для соединения и чтения/записи данных
     * - Настройки диспетчера для контроля параллельных запросов
     *
     * @return Настроенный OkHttpClient.Builder для создания HTTP клиента общего назначения
     */
    fun getBuilder(): OkHttpClient.Builder
}
