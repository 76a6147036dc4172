package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the push registration; no field is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationMessage {

}
