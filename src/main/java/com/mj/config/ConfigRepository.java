/*
 * An empty class: it has no fields and no methods.
 */
package com.mj.config;

public class ConfigRepository {
}
