/*
 * Response wrapper whose data is a nullable ConnectionDto, used by connect and whoami.
 */
package com.e_i.presse.webservice.user

import com.e_i.presse.core.webservice.JsonResponseBase

class ConnectResponse : JsonResponseBase<ConnectionDto?>()
