package com.ei.webservices.reactive

import java.io.Serializable

/**
 * Base class of all reactiveStreamResults
 */
abstract class ReactiveStreamResult : Serializable
