/*
 * Hands every service creation to ServiceFactory, so any interface passed in gets that factory's
 * configuration.
 */
package com.mitalia.player

import app.service.ServiceFactory

/**
 * Builds the courseware services: they live on the xyai host with the same interceptors, so
 * ServiceFactory's client serves them.
 */
object OCSApiFactory {
    fun <T> create(service: Class<T>): T {
        return ServiceFactory.createService(service)
    }
}
