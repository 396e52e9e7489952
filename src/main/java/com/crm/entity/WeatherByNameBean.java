package com.crm.entity;

import java.io.Serializable;

/**
 * Weather reply; only passed on to the listener.
 */
public class WeatherByNameBean implements Serializable {
}
